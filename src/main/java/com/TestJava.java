package com;

public class TestJava {

	public static void main(String[] args) throws Exception{
		// The options are padded with spaces because they are joined directly between the quoted
		// executable path and the file names.
		String v_sOptions = " /automerge ";
		String command = "\"C:\\Program Files (x86)\\Beyond Compare 4\\bcomp.exe\" " + v_sOptions + " 1.txt 2.txt";
		Process v_proc = Runtime.getRuntime().exec(command);
		// This blocks until the compare tool exits, so exitValue() below cannot throw for a
		// running process.
		v_proc.waitFor();
		System.out.println("Success:: " + v_proc.exitValue());
	}
}
