/*
 * Reads connection settings from config.properties, turns the working-folder names into absolute
 * paths, loads the jTDS driver, and then passes those paths and connection URLs to one
 * TextMergeProcessor method chosen by the mode argument. All of this works through static fields
 * that main changes in a fixed order. The properties load first, then the root prefix is added,
 * and only then does the processor run. Any failure ends the JVM through System.exit with a code
 * that shows which stage stopped. The upload mode also catches exceptions thrown by the processor.
 */
package com;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * Command-line entry point: reads config.properties from the root directory, turns the
 * working-folder names into absolute paths, then runs one mode (download, automatic, manual or
 * upload).
 */
public class TextMerge {
	/**
	 * Directory constants end in a slash so file names can be appended to them directly once
	 * the root is prefixed in main.
	 */
	static String g_sUsage = "\nv_sUsage: java TextMerge mode root_dir\n mode: download,automatic,manual,upload\n";
	static String g_sCstOldDir = "custom_old/";
	static String g_sStdOldDir = "standard_old/";
	static String g_sStdNew = "standard_new/";
	static String g_sCstNew = "custom_new/";
	static String g_sConflictDir = "conflict/";
	static String g_sCstNewCopy = "custom_new_copy/";
	static String g_sResetToMaster = "reset_to_master/";
	static String g_sResetToMasterClient = "reset_to_master_client/";
	static String g_sLogDownload = "download.log";
	static String g_sLogUpload = "upload.log";
	static String g_sLogManual = "manual.log";
	static String g_sLogAutomatic = "automatic.log";

	/**
	 * Filled by initProperties, and each is null when its key is missing from the file. String
	 * concatenation then puts the text "null" into the connection URL, except for the database
	 * name, where getPrefix throws.
	 */
	static String g_sClientDBServer;
	static String g_sClientDBPort;
	static String g_sClientDBName;
	static String g_sClientUserName;
	static String g_sClientPassword;
	static String g_sOldStandardDBServer;
	static String g_sOldStandardDBPort;
	static String g_sOldStandardDBName;
	static String g_sOldStandardUserName;
	static String g_sOldStandardPassword;
	static String g_sNewStandardDBServer;
	static String g_sNewStandardDBPort;
	static String g_sNewStandardDBName;
	static String g_sNewStandardUserName;
	static String g_sNewStandardPassword;
	static String g_sBeyondCompareLoc;

	/**
	 * @return the custom new folder
	 */
	static String getCstNew() {
		// Returns the root-prefixed path only after main has prefixed it; before that it is the
		// bare relative name.
		return g_sCstNew;
	}

	/**
	 * Exit codes are 1 for bad arguments, a root without a readable config.properties or an
	 * unknown mode, 3 when the jTDS driver cannot be loaded, and 2 when the selected step reports
	 * failure.
	 */
	public static void main(String[] prm_sArgs) {
		// Arguments after the second are ignored.
		if (prm_sArgs.length < 2){
			System.out.println("Invalid program arguments.\n" + g_sUsage);
			System.exit(1);
		}
		String v_sMode = prm_sArgs[0];
		// The root is joined to names without a separator, so it must end in one. For example,
		// "/merge/" gives "/merge/config.properties".
		String v_sRoot = prm_sArgs[1];
		
		System.out.println("v_sMode : " + v_sMode);
		System.out.println("v_sRoot : " + v_sRoot);
		
		//Read config.properties before do anything.
		if (!initProperties(v_sRoot + "config.properties")) {
			// initProperties returns false for a missing or unreadable file, so the run stops with
			// exit 1 before any folder path is built.
			System.out.println("Invalid program arguments.\n" + g_sUsage);
			System.exit(1);
		}
		
		// Form the file path
		g_sCstOldDir = v_sRoot + g_sCstOldDir;
		// Each line rebinds a static field, so calling main a second time in the same JVM would
		// add the root twice. For example, "/m/" would turn "/m/standard_old/" into
		// "/m//m/standard_old/".
		g_sStdOldDir = v_sRoot + g_sStdOldDir;
		g_sStdNew = v_sRoot + g_sStdNew;
		g_sCstNew = v_sRoot + g_sCstNew;
		g_sConflictDir = v_sRoot + g_sConflictDir;
		g_sCstNewCopy = v_sRoot + g_sCstNewCopy;
		g_sResetToMaster = v_sRoot + g_sResetToMaster;
		g_sResetToMasterClient = v_sRoot + g_sResetToMasterClient;
		g_sLogDownload = v_sRoot + g_sLogDownload;
		g_sLogUpload = v_sRoot + g_sLogUpload;
		g_sLogManual = v_sRoot + g_sLogManual;
		g_sLogAutomatic = v_sRoot + g_sLogAutomatic;

		try {
			// Loading the class by name registers the jTDS driver with DriverManager, so the
			// jdbc:jtds URLs built below can be opened.
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
		} catch (Exception ee) {
			System.out.println("Unable to initialize ODBC-JDBC driver.\n");
			System.exit(3);
		}

		// Modes are matched without regard to case. Each branch opens its own append-mode log file
		// and hands that logger to the processor, so one mode's messages share one log.
		if (v_sMode.equalsIgnoreCase("automatic")) {
			// Automatic merging
			TextMergeLogger v_tmlLogger = new TextMergeLogger(g_sLogAutomatic);
			TextMergeProcessor v_tmpProc = new TextMergeProcessor(v_tmlLogger);
			v_tmlLogger.logComment("Automatic...");
			

			// Besides the four input folders, the automatic merge is given the conflict and
			// reset-to-master folders. A false result is logged and ends the run with exit 2.
			if (!v_tmpProc.mergeAutomatic(g_sCstOldDir, g_sStdOldDir,
					g_sStdNew, g_sCstNew, g_sConflictDir, g_sResetToMaster)) {
				v_tmlLogger.logComment("Automatic: Fail.");
				System.exit(2);
			}
			v_tmlLogger.logComment("Automatic: Ok.");
		} else if (v_sMode.equalsIgnoreCase("manual")) {
			// Manual merging of the files left in the conflict folder
			TextMergeLogger v_tmlLogger = new TextMergeLogger(g_sLogManual);
			TextMergeProcessor v_tmpProc = new TextMergeProcessor(v_tmlLogger);
			v_tmlLogger.logComment("Manual...");
			// Takes the same folders as the automatic merge but not the reset-to-master folder.
			if (!v_tmpProc.mergeManual(g_sCstOldDir, g_sStdOldDir,
					g_sStdNew, g_sCstNew, g_sConflictDir)) {
				v_tmlLogger.logComment("Manual: Fail.");
				System.exit(2);
			}
			v_tmlLogger.logComment("Manual: Ok.");
		} else if (v_sMode.equalsIgnoreCase("download")) {
			// Download
			TextMergeLogger v_tmlLogger = new TextMergeLogger(g_sLogDownload);
			TextMergeProcessor v_tmpProc = new TextMergeProcessor(v_tmlLogger);
			
			// URLs for the client, old standard and new standard databases; download also receives
			// the root itself.
			String v_sCstOldDBDS = getDBConnUrl(g_sClientDBServer,g_sClientDBPort,g_sClientDBName,g_sClientUserName,g_sClientPassword);
			String v_sStdOldDBDS = getDBConnUrl(g_sOldStandardDBServer,g_sOldStandardDBPort,g_sOldStandardDBName,g_sOldStandardUserName,g_sOldStandardPassword);
			String v_sStdNewDBDS = getDBConnUrl(g_sNewStandardDBServer,g_sNewStandardDBPort,g_sNewStandardDBName,g_sNewStandardUserName,g_sNewStandardPassword);
			v_tmlLogger.logComment("Download...");
			if (!v_tmpProc.download(v_sCstOldDBDS, v_sStdOldDBDS,
					v_sStdNewDBDS, g_sCstOldDir, g_sStdOldDir, g_sStdNew, v_sRoot)) {
				v_tmlLogger.logComment("Download: Fail.");
				System.exit(2);
			}
			v_tmlLogger.logComment("Download: Ok.");
		} else if (v_sMode.equalsIgnoreCase("upload")) {
			// Upload
			TextMergeLogger v_tmlLogger = new TextMergeLogger(g_sLogUpload);
			TextMergeProcessor v_tmpProc = new TextMergeProcessor(v_tmlLogger);
			
			// All three upload URLs are built from the client settings.
			String v_sCstNewDB_DS = getDBConnUrl(g_sClientDBServer,g_sClientDBPort,g_sClientDBName,g_sClientUserName,g_sClientPassword);
			String v_sRstToMstrDB_DS = getDBConnUrl(g_sClientDBServer,g_sClientDBPort,g_sClientDBName,g_sClientUserName,g_sClientPassword);
			String v_sRstToMstrClntDB_DS = getDBConnUrl(g_sClientDBServer,g_sClientDBPort,g_sClientDBName,g_sClientUserName,g_sClientPassword);
			v_tmlLogger.logComment("Upload...");
			// Only upload is wrapped in a try block. A thrown exception ends with the same exit
			// code 2 as a false result, after its text is logged and its stack trace is printed.
			try {
				if (!v_tmpProc.upload(g_sStdNew, v_sCstNewDB_DS,
						g_sCstNew, g_sCstNewCopy, g_sResetToMaster, v_sRstToMstrDB_DS,
						g_sResetToMasterClient, v_sRstToMstrClntDB_DS)) {
					v_tmlLogger.logComment("Upload: Fail.");
					System.exit(2);
				}
				v_tmlLogger.logComment("Upload: Ok.");
			} catch (Exception e) {
				v_tmlLogger
						.logError("Error in upload process. Please compare uploaded files."
								+ e);
				e.printStackTrace();
				System.exit(2);
			}
		} else {
			System.out.println("Invalid program v_sMode.\n" + g_sUsage);
			System.exit(1);
		}

	}

	/**
	 * Returns true only when the file opens and loads. A null or empty name prints a message and
	 * returns false, and any exception from opening or loading is printed and also yields false. A
	 * missing key does not fail here; it leaves its field null.
	 */
	private static boolean initProperties(String prm_sPropFileName) {
		boolean v_Return = false;
		FileInputStream v_fis = null;
		Properties v_props = null;
		
		try {
			if (prm_sPropFileName != null && !prm_sPropFileName.isEmpty()) {
				v_fis = new FileInputStream(prm_sPropFileName);
				v_props = new Properties();
				v_props.load(v_fis);
				
				//Read in properties into variables
				g_sClientDBServer = v_props.getProperty("ClientDBServer");
				g_sClientDBPort = v_props.getProperty("ClientDBPort");
				g_sClientDBName = v_props.getProperty("ClientDBName");
				g_sClientUserName = v_props.getProperty("ClientUserName");
				g_sClientPassword = v_props.getProperty("ClientPassword");
				
				g_sOldStandardDBServer = v_props.getProperty("OldStandardDBServer");
				g_sOldStandardDBPort = v_props.getProperty("OldStandardDBPort");
				g_sOldStandardDBName = v_props.getProperty("OldStandardDBName");
				g_sOldStandardUserName = v_props.getProperty("OldStandardUserName");
				g_sOldStandardPassword = v_props.getProperty("OldStandardPassword");
				
				g_sNewStandardDBServer = v_props.getProperty("NewStandardDBServer");
				g_sNewStandardDBPort = v_props.getProperty("NewStandardDBPort");
				g_sNewStandardDBName = v_props.getProperty("NewStandardDBName");
				g_sNewStandardUserName = v_props.getProperty("NewStandardUserName");
				g_sNewStandardPassword = v_props.getProperty("NewStandardPassword");
				
				g_sBeyondCompareLoc = v_props.getProperty("BeyondCompareLocation");
				
				//Close the FileInputStream
				v_fis.close();
				//Everything is ok
				v_Return = true;
			} else {
				System.err.println("Please pass in a correct property file as a command line parameter");
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return v_Return;
	}
	
	private static String getDBConnUrl(String prm_sServer, String prm_sPort, String prm_sDBName, String prm_sUserName, String prm_sPassword){
		String v_Return = "";
		// The login user is the database-name prefix joined to the configured user name
		v_Return = "jdbc:jtds:sqlserver://" + prm_sServer + ":" + prm_sPort + "/" +
				prm_sDBName + ";TDS=8.0;appName=Contoso_Merge;user=" + getPrefix(prm_sDBName) + "_" + prm_sUserName
				+ ";password=" + prm_sPassword;
		return v_Return;
	
	}
	
	private static String getPrefix(String prm_sDBName){
		String v_Return = "";
		// Drops the first two characters, so "xySales" gives "Sales". A name shorter than two
		// characters throws StringIndexOutOfBoundsException and a null name throws
		// NullPointerException; main catches neither.
		v_Return = prm_sDBName.substring(2);
		return v_Return;
	}

}
