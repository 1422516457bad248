package com;

import java.util.Scanner;

public class UpgradeMain {

	/**
	 * Prints a numbered menu, reads the chosen line and runs that TextMerge mode for the root
	 * folder given as the argument. A choice not on the menu, or no root, gets TextMerge's usage.
	 */
	public static void main(String[] args) {
		
		System.out.println("Contoso Upgrade");
		System.out.println("Choose the options");
		System.out.println("1. Download ");
		System.out.println("2. Automatic ");
		System.out.println("3. Manual ");
		System.out.println("4. Upload ");		
		System.out.println("5. Upload ");
		
		Scanner scan = new Scanner(System.in);
		
		String v_sChoice = scan.nextLine().trim();
		String v_sMode = "menu choice " + v_sChoice;
		String[] v_sModes = {"download", "automatic", "manual", "upload", "upload"};
		for (int ii = 0; ii < v_sModes.length; ii++) {
			if (v_sChoice.equals(String.valueOf(ii + 1))) {
				v_sMode = v_sModes[ii];
			}
		}
		if (args.length < 1) {
			TextMerge.main(new String[0]);
		}
		TextMerge.main(new String[] {v_sMode, args[0]});

	}

}
