package com;

import java.util.Scanner;

public class UpgradeMain {

	/**
	 * Prints a numbered menu and reads one line of input. The line that is read is not used.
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
		
		scan.nextLine();
		

	}

}
