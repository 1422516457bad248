package com;

public class TestJava {

	public static void main(String[] args) throws Exception{
		// The tool's location is the first argument when one is given. Each part of the command
		// is its own array element, so a path with spaces stays one argument.
		String v_sTool = (args.length > 0) ? args[0] : "C:\\Program Files (x86)\\Beyond Compare 4\\bcomp.exe";
		String v_sOptions = "/automerge";
		String[] command = {v_sTool, v_sOptions, "1.txt", "2.txt"};
		Process v_proc = Runtime.getRuntime().exec(command);
		// This blocks until the compare tool exits, so exitValue() below cannot throw for a
		// running process.
		v_proc.waitFor();
		System.out.println("Success:: " + v_proc.exitValue());
	}
}
