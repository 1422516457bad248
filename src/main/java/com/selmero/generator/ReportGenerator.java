package com.selmero.generator;

import java.io.IOException;

/**
 * Entry point: the single argument is the folder holding config.properties, ending in a separator.
 */
public class ReportGenerator {
	static String g_sUsage = "Please provide root direcotry.\n";
	
	public static void main (final String[] prm_sArgs) throws IOException
	{
		// Exit code 1 when no folder is given or it holds no readable config.properties, 2 when
		// the database does not answer or the report can't be written.
		if (prm_sArgs.length < 1)		
		{
			System.out.println ("Invalid program arguments.\n" + g_sUsage);			
			System.exit(1);
		}
		else
		{
			System.out.println ("Start of generating report...");
			GenerateReport generateReport = new GenerateReport();
			final String configFileLocation = prm_sArgs[0];
			System.out.println("configFileLocation : "+configFileLocation);
			generateReport.executeMain(configFileLocation);
			System.out.println ("End of generating report...");
		}		
	}
}
