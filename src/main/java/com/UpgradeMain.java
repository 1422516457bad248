package com;

import java.io.IOException;

public class UpgradeMain {

	/**
	 * Prints a numbered menu, reads the chosen line and runs that TextMerge mode for the root
	 * folder given as the argument. A choice not on the menu, or no root, gets TextMerge's usage.
	 */
	public static void main(String[] args) throws IOException {
		
		System.out.println("Contoso Upgrade");
		System.out.println("Choose the options");
		System.out.println("1. Download ");
		System.out.println("2. Automatic ");
		System.out.println("3. Manual ");
		System.out.println("4. Upload ");		
		System.out.println("5. Upload ");
		
		// Only the choice line is taken from standard input, so the answers that follow it reach
		// the chosen step.
		StringBuilder v_sbChoice = new StringBuilder();
		int v_iSym;
		while ((v_iSym = System.in.read()) != -1 && v_iSym != '\n') {
			v_sbChoice.append((char) v_iSym);
		}
		String v_sChoice = v_sbChoice.toString().trim();
		String v_sMode = "menu choice " + v_sChoice;
		String[] v_sModes = {"download", "automatic", "manual", "upload", "upload"};
		for (int ii = 0; ii < v_sModes.length; ii++) {
			if (v_sChoice.equals(String.valueOf(ii + 1))) {
				v_sMode = v_sModes[ii];
			}
		}
		if (args.length < 1) {
			TextMerge.main(new String[0]);
		} else {
			TextMerge.main(new String[] {v_sMode, args[0]});
		}

	}

}
