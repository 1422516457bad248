package com;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;

public class TextMergeProcessor {

	TextMergeLogger nu_logger = null;

	// reads the config.properties file
	private boolean readIniFile(int prm_inumObj[], ArrayList<String> prm_objToMerge[], String prm_sRootDir){
		String v_sIniFileName = prm_sRootDir + "config.properties";
		FileInputStream v_fis = null;
		Properties v_props = null;
		
		try{
			// This test never fails because the name always ends with "config.properties". Any
			// exception, such as a missing file, is only logged, and the method still returns true
			// with the arrays left unfilled.
			if ((v_sIniFileName!=null)&&(!(v_sIniFileName.isEmpty()))){
				v_fis = new FileInputStream(v_sIniFileName);				
				v_props = new Properties();
				v_props.load(v_fis);

				String v_sForms = v_props.getProperty("Forms", "all");
				String v_sTables = v_props.getProperty("Tables", "all");
				String v_sAgents = v_props.getProperty("Agents", "all");
				String v_sWorkflow = v_props.getProperty("Workflows", "all");
				String v_sScripts = v_props.getProperty("Scripts", "all");
				String v_sFormControls = v_props.getProperty("FormControls", "all");
				String v_sProperties = v_props.getProperty("Properties", "all");
				String v_sMenus = v_props.getProperty("Menus", "all");
				String v_sTableFields = v_props.getProperty("TableFields", "all");

				// Slots 0 to 8 hold forms, tables, agents, workflows, scripts, form controls,
				// properties, menus and table fields. Both arrays must have at least 9 elements,
				// and printToConfirm reads them in this same order.
				prm_inumObj[0] = -2; // number of forms
				prm_objToMerge[0] = new ArrayList<String>();
				prm_inumObj[0] = this.fetchIni(v_sForms, prm_objToMerge[0]);
				if (prm_inumObj[0] == -2){
					getLogger().logComment("ERROR: READ properties file: forms");
					return false;
				} 
				prm_inumObj[1] = -2;// number of tables, 0 means all
				prm_objToMerge[1] = new ArrayList<String>();
				prm_inumObj[1] = this.fetchIni(v_sTables, prm_objToMerge[1]);
				if (prm_inumObj[1] == -2){
					getLogger().logComment("ERROR: READ properties file: tables");
					return false;
				} 		
				prm_inumObj[2] = -2; // number of agents
				prm_objToMerge[2] = new ArrayList<String>();
				prm_inumObj[2] = this.fetchIni(v_sAgents, prm_objToMerge[2]);
				if (prm_inumObj[2] == -2){
					getLogger().logComment("ERROR: READ properties file: Agents");
					return false;
				} 			
				prm_inumObj[3] = -2; // number of workflows
				prm_objToMerge[3] = new ArrayList<String>();
				prm_inumObj[3] = this.fetchIni(v_sWorkflow, prm_objToMerge[3]);
				if (prm_inumObj[3] == -2){
					getLogger().logComment("ERROR: READ properties file: workflow");
					return false;
				} 		
				prm_inumObj[4] = -2; // number of scripts
				prm_objToMerge[4] = new ArrayList<String>();
				prm_inumObj[4] = this.fetchIni(v_sScripts, prm_objToMerge[4]);
				if (prm_inumObj[4] == -2){
					getLogger().logComment("ERROR: READ properties file: scripts");
					return false;
				}
				prm_inumObj[5] = -2; // number of formcontrols
				prm_objToMerge[5] = new ArrayList<String>();
				prm_inumObj[5] = this.fetchIni(v_sFormControls, prm_objToMerge[5]);
				if (prm_inumObj[5] == -2){
					getLogger().logComment("ERROR: READ properties file: formcontrols");
					return false;
				} 
				prm_inumObj[6] = -2; // number of properties
				prm_objToMerge[6] = new ArrayList<String>();
				prm_inumObj[6] = this.fetchIni(v_sProperties, prm_objToMerge[6]);
				if (prm_inumObj[6] == -2){
					getLogger().logComment("ERROR: READ properties file: properties");
					return false;
				} 
				prm_inumObj[7] = -2; // number of menus
				prm_objToMerge[7] = new ArrayList<String>();
				prm_inumObj[7] = this.fetchIni(v_sMenus, prm_objToMerge[7]);
				if (prm_inumObj[7] == -2){
					getLogger().logComment("ERROR: READ properties file: menus");
					return false;
				} 
				prm_inumObj[8] = -2; // number of tablefields
				prm_objToMerge[8] = new ArrayList<String>();
				prm_inumObj[8] = this.fetchIni(v_sTableFields, prm_objToMerge[8]);
				if (prm_inumObj[8] == -2){
					getLogger().logComment("ERROR: READ properties file: tablefields");
					return false;
				} 
			}
			// This line is skipped when an earlier check returns false or an exception is thrown,
			// so the stream stays open in those cases.
			v_fis.close();
		} catch (Exception ee)	{
			getLogger().logError("Error in reading Properties file", ee );	
		}
		return true;
	}

	// parses a property value and returns # of elements listed in it (0 means all, -1 means none)
    private int fetchIni(String prm_sKey, ArrayList<String> prm_objToMerge){
		// -2 is never returned, since split never gives null or an empty array here. The -2 checks
		// in readIniFile therefore never fire.
		int v_inumObj = -2;
		String[] v_sResult = (String[])null;
		v_sResult = prm_sKey.split(",");
		if((v_sResult)!=null){
			// When a value starts with a comma, for example ",a", the first element is empty, so
			// the whole list counts as none. An empty value also means none, because split on ""
			// returns one empty element.
			if ((v_sResult[0].equalsIgnoreCase("no"))|(v_sResult[0].isEmpty())){
				v_inumObj = -1;
			} else if ((v_sResult[0].equalsIgnoreCase("yes"))||(v_sResult[0].equalsIgnoreCase("all"))){
				v_inumObj = 0;
			} else {
				// The count is the number of comma-separated entries, empty ones included. For
				// "a,,b" it is 3, and an empty name is added to the list.
				v_inumObj = v_sResult.length;
				for (String part : v_sResult) {
					prm_objToMerge.add(part.trim());
				}
			}
		}
		return v_inumObj;
	}

	// prints out the the number of and names of all object about to be processed
	private void printToConfirmType(int prm_inumObj, ArrayList<String> prm_objToMerge){
		if (prm_inumObj == 0) {
			System.out.println("   ALL  ");
		} else if (prm_inumObj != -1) {
			for (String objName : prm_objToMerge) {
				System.out.println("   " + objName);
				}
		} else {
			System.out.println("   NO  ");
		}
	}

	private boolean printToConfirm(int[] prm_inumObj, ArrayList<String>[] prm_objToMerge){
	System.out.println("OBJECTS TO MERGE:");
	System.out.println("FORMS:  ");
	printToConfirmType(prm_inumObj[0], prm_objToMerge[0]);
	System.out.println("TABLES:  ");
	printToConfirmType(prm_inumObj[1], prm_objToMerge[1]);
	System.out.println("AGENTS:  ");
	printToConfirmType(prm_inumObj[2], prm_objToMerge[2]);
	System.out.println("WORKFLOWS:  ");
	printToConfirmType(prm_inumObj[3], prm_objToMerge[3]);
	System.out.println("SCRIPTS:  ");
	printToConfirmType(prm_inumObj[4], prm_objToMerge[4]);
	System.out.println("FORMCONTROLS:  ");
	printToConfirmType(prm_inumObj[5], prm_objToMerge[5]);
	System.out.println("PROPERTIES:  ");
	printToConfirmType(prm_inumObj[6], prm_objToMerge[6]);
	System.out.println("MENUS:  ");
	printToConfirmType(prm_inumObj[7], prm_objToMerge[7]);
	System.out.println("TABLE FIELDS:  ");
	printToConfirmType(prm_inumObj[8], prm_objToMerge[8]);
	System.out.println("Please Check and Confirm You Want To Merge Objects: [Y/N]?");
		int v_iSym=0;
		// waits until the user enters one of Y, y, N, n
		do {
			try{
				v_iSym=System.in.read();
			} catch(Exception e){
			}
		} while ((v_iSym!='Y')&&(v_iSym!='y')&&(v_iSym!='N')&&(v_iSym!='n'));
		if ((v_iSym=='N')||(v_iSym=='n')){
			return false;
		}
		return true;
	}

     // reads the file content in the return type string and returns the string
	private String readFile(String prm_sFileName)
	{
	    StringBuilder v_sbOut = new StringBuilder();
        BufferedReader v_brInp = null;	
		try {
			File v_fInpFile = new File(prm_sFileName);
			// A missing file produces an empty string, not an error. Line endings are changed to
			// the platform separator, and a final separator is always added.
			if(v_fInpFile.exists()){
				v_brInp = new BufferedReader(new FileReader(v_fInpFile));
				String v_sline = null;
				while ((v_sline=v_brInp.readLine())!= null) {
					v_sbOut.append(v_sline);
					v_sbOut.append(System.getProperty("line.separator"));
				}
			}
			
			return v_sbOut.toString();
		} catch (Exception ee) {
			getLogger().logError(new StringBuilder("ERROR: Unable to read file: [").append(prm_sFileName).append("]").toString(), ee);
			return "";
		} finally {
			try {
				if(v_brInp != null) {
					v_brInp.close();
				}
			} catch (Exception e) {
			}
		}
	}


	// in this method, parameter prm_dir is directory names and prm_filename is file name
	// when the file exists under the directory, generate a backup filename with a number as extension
	// e.g. .1, .2, .3, .4 ...
	private String createBackupFilename(String prm_dir, String prm_filename)
	{
		int ii = 1;
		while ( true ) 
		{
			// For example, with CmdLine.xml.1 and CmdLine.xml.2 present, this returns
			// CmdLine.xml.3. prm_dir has to end with a separator, because it is joined to the name
			// directly.
			String backupFilename = prm_dir + prm_filename + "." + ii;
			File temp = new File(backupFilename);
			// when the file backupFilename does not exist under the directory
			if ( !temp.exists() ) 
			{
				return backupFilename;
			}
			ii = ii + 1;
		}
	}



	// writes the table and form rebuild settings into CmdLine.xml, and then
	// restores cmdline.xml file with it's original content.
    public boolean rebuild(String prm_sysFilesDir, String prm_dbName, String prm_dbPrefix, String prm_dbUser, String prm_dbPassword){

		String v_sCmdLineFilename = prm_sysFilesDir + "CmdLine.xml";
		// The backup name is chosen before anything is written, so an existing numbered backup is
		// never overwritten.
		String v_sCmdLineBackupFilename = this.createBackupFilename(prm_sysFilesDir, "CmdLine.xml");
		if ( !this.copyFile(v_sCmdLineFilename, v_sCmdLineBackupFilename) )
		{
   	       return false;
		}
		String v_sCmdLineFile = this.readFile(v_sCmdLineFilename);
		// An empty result stands for both a missing file and a read error, since readFile returns
		// "" in both cases. An empty but present CmdLine.xml aborts the same way.
		if ( v_sCmdLineFile.isEmpty() )
		{
			return false;
		}

	    // Each tag pattern uses a greedy .* without DOTALL, so it only matches a tag whose value
	    // sits on one line, and with two such tags on one line it spans from the first opening tag
	    // to the last closing tag. quoteReplacement keeps a '$' or '\' in the user, password, name
	    // or prefix from being read as a group reference.
	    v_sCmdLineFile = v_sCmdLineFile.replaceAll("\\<User\\>.*\\</User\\>", Matcher.quoteReplacement("<User>" + prm_dbUser + "</User>"));
		v_sCmdLineFile = v_sCmdLineFile.replaceAll("\\<Pswd\\>.*\\</Pswd\\>", Matcher.quoteReplacement("<Pswd>" + prm_dbPassword + "</Pswd>"));
		v_sCmdLineFile = v_sCmdLineFile.replaceAll("\\<DbName\\>.*\\</DbName\\>", Matcher.quoteReplacement("<DbName>" + prm_dbName + "</DbName>"));	
		v_sCmdLineFile = v_sCmdLineFile.replaceAll("\\<Prefix\\>.*\\</Prefix\\>", Matcher.quoteReplacement("<Prefix>" + prm_dbPrefix + "</Prefix>"));
	
		// the password is masked in the log
		getLogger().logComment("[" + "cmdLine.xml" + "]: [\n" + v_sCmdLineFile.replaceAll("\\<Pswd\\>.*\\</Pswd\\>", "<Pswd>****</Pswd>") + "]\n");

		String v_sParams[] = new String[1];
		v_sParams[0] =  "xmlfile=file://"+ prm_sysFilesDir;

		// Any existing controls block on a single line is removed before a new one is added, so
		// the file never carries two controls blocks.
		v_sCmdLineFile = v_sCmdLineFile.replaceAll("\\<controls\\>.*\\</controls\\>", "");
		// The controls block is put in front of every "</settings>" occurrence, not just the
		// first, because replace() substitutes all matches.
		String rebuildTablesFile = v_sCmdLineFile.replace("</settings>",
			"<controls><ctl name=\"F_Flow\">Bld</ctl><ctl name=\"N_type\">Table</ctl><ctl name=\"N_start\"></ctl><ctl name=\"N_end\"></ctl></controls>\n</settings>\n");
		if ( !this.writeObject(v_sCmdLineFilename, rebuildTablesFile) )
		{
   	       return false;
		}

		// The same step runs again so the forms block replaces the tables block rather than being
		// appended after it. The tables block was only written to disk and never stored in
		// v_sCmdLineFile.
		v_sCmdLineFile = v_sCmdLineFile.replaceAll("\\<controls\\>.*\\</controls\\>", "");
		String v_sRebuildFormsFile = v_sCmdLineFile.replace("</settings>",
			  "<controls><ctl name=\"F_Flow\">Bld</ctl><ctl name=\"N_type\">Form</ctl><ctl name=\"N_start\"></ctl><ctl name=\"N_end\"></ctl></controls>\n</settings>\n");
		if ( !this.writeObject(v_sCmdLineFilename, v_sRebuildFormsFile) )
		{
			return false;
		}

		// The backup is copied back over CmdLine.xml to restore its content from before the
		// rebuild settings were written.
		if ( !this.copyFile(v_sCmdLineBackupFilename, v_sCmdLineFilename) )
		{
			return false;
		}
		// The backup name is now taken again by a renamed copy of the restored file, so after each
		// run CmdLine.xml is gone and its content sits at the numbered name.
		new File(v_sCmdLineFilename).renameTo(new File(v_sCmdLineBackupFilename));
		return true;
	}





	// this function read a parameter info from a file
	// params in parameters are pairs:
	// first part of a pair is parameter name, second part - parameter value 
	// example in file 
	//<___urlstagingdir___>
	//REPLACE THIS TEXT WITH STAGING DIR URL
	//<\___urlstagingdir___>
	// null is returned when error happens
	private ArrayList<String> readParamFromFile(String prm_sFileName){
		BufferedReader v_brInp = null;
        ArrayList<String> v_asParams = new ArrayList<String>();

		try {
			File v_fInpFile = new File(prm_sFileName);
			v_brInp = new BufferedReader(new FileReader(v_fInpFile));
			String v_sLine = null;
			boolean v_bStartTag = false;
			int v_iIdx1, v_iIdx2;
			String v_sParamName = "";
			StringBuilder v_sbParamValue = new StringBuilder();
			while ((v_sLine=v_brInp.readLine())!= null) {
				if (v_bStartTag){
					// A closing tag has the form "<\___name___>". The index +2 skips "<\" and the
					// length of "___" skips the underscores, leaving just the name.
					v_iIdx1 = v_sLine.indexOf("<\\___");
					v_iIdx2 = v_sLine.indexOf("___>");
					if ((v_iIdx1 != -1)&&(v_iIdx2 != -1)){
						String temp = v_sLine.substring((v_iIdx1+2) + "___".length(), v_iIdx2);
						// A closing tag with a different name is dropped without being added to
						// the value. Value lines are joined with no separator between them.
						if (v_sParamName.trim().equalsIgnoreCase(temp.trim())){
							v_bStartTag = false;
				            // Each entry is stored as "name|value". The name is not trimmed here,
				            // although the comparison with the closing tag ignores case and
				            // surrounding spaces.
				            v_asParams.add(v_sParamName + "|" + v_sbParamValue.toString().toString());
							v_sbParamValue = new StringBuilder();
						}
					} else {
						v_sbParamValue.append(v_sLine);
					}
				} else {
					v_iIdx1 = v_sLine.indexOf("<___");
					v_iIdx2 = v_sLine.indexOf("___>");
					if ((v_iIdx1 != -1)&&(v_iIdx2 != -1)){
						// Only lines that contain both "<___" and "___>" start a parameter, and
						// any other text outside a tag is ignored.
						v_sParamName = v_sLine.substring((v_iIdx1+1) + "___".length(), v_iIdx2);
						v_bStartTag = true;
					}
				}

			}
			if (v_bStartTag){
				// Here the field is used directly instead of going through getLogger().
				nu_logger.logComment("ERROR: Can't find the end of parameter tag. Please check the file: [" + prm_sFileName+ "].");	
				return null;
			}
			return v_asParams;
		} catch (Exception ee) {
			getLogger().logComment("inside readParamFromFile.");
			getLogger().logError(new StringBuilder("ERROR: Unable to read param from file: [").append(prm_sFileName).append("] . Please check if the file is uploaded as RTM and is available at reset_to_master folder. ").toString(), ee);
			return null;
		} finally {
			try {
				if(v_brInp != null) {
					v_brInp.close();
				}
			} catch (Exception e) {
			}
		}
	}




	private boolean catchSqlException(SQLException prm_ee){
		String v_sMsg = prm_ee.getMessage();
		v_sMsg = v_sMsg.replace("[Microsoft]", "");
		v_sMsg = v_sMsg.replace("[ODBC SQL Server Driver]", "");
		v_sMsg = v_sMsg.replace("[SQLServer 2000 Driver for JDBC]","");
		v_sMsg = v_sMsg.replace("[SQL Server]","");
		v_sMsg = v_sMsg.replace("[SQLServer]", "");
		// A message starting with "Id:" is logged as a successful update, and it is treated as
		// handled only when it also contains a "-".
		if (v_sMsg.startsWith("Id:")){
			getLogger().logError(new StringBuilder("Record updated successfully on ").append((new Date()).toString()).toString());
		}

		if (v_sMsg.startsWith("Id:")){
			int v_iPos = v_sMsg.indexOf("-");
			if (v_iPos >= 0){
				 return true;
			}
		}

		if (v_sMsg.startsWith("@@NESTLEVEL")){
			return true;
		}
		return false;
	}



	 private String getSystemVersion(Connection prm_con){
	    String v_sQuery = "select configValues from cfg where cfg = 'systemversion' and cfgefddt is null";
		try{
			Statement v_stm = prm_con.createStatement();	
			ResultSet v_res = v_stm.executeQuery(v_sQuery );
			// An empty result set, a handled exception and a failed query all give "", so callers
			// can't tell them apart.
			if (!v_res.next()){
				return "";
			}
			String v_sVersion = v_res.getString(1);		
			return v_sVersion;
		} catch (SQLException ee){
			if (catchSqlException(ee)){
				return "";
			}
			getLogger().logError("ERROR: Can't get system version. Query: [" + v_sQuery	+ "]" , ee);
			return "";
		}
	}





	/**
	 * reset the files in old customized directories which are have difference with std customized maintain folder
	 * into reset_to_master to restaore them into standard OOB. 
	 * this functions uses comparefiles() for comparing files .
	 *@param prm_sCstOldDir
	 *@ param prm_sStdOldDir
	 *@ param prm_sStdNewDir
	 *@ param prm_sCstNewDir
	 *@ param prm_sConflictDir
	*/
	public boolean resetToMaster(String prm_sCstOldDir, String prm_sStdOldDir, String prm_sStdNewDir,
		String prm_sCstNewDir, String prm_sConflictDir,	String prm_sResetToMaster) {

		File v_fDir = new File(prm_sStdOldDir);
		String[] v_sFiles = (String[])null;
		v_sFiles = v_fDir.list();// contains names of files of one type
		
		boolean v_Return = true;
		int v_iNumofFiles = 0;
		
		byte buf[] = new byte[1024]; // buffer for contents in input stream
		int len=0;
		getLogger().logComment("Comparing files :");
		try {
			// list() returns null when prm_sStdOldDir is not a readable directory. The resulting
			// exception is caught below and leads to a false return. Directory arguments must end
			// with a separator.
			for (int ii = 0;ii<v_sFiles.length;ii++){
				String v_sStdOldFileName = prm_sStdOldDir + v_sFiles[ii];// standard old customized object file name
				String v_sCstOldFileName = prm_sCstOldDir + v_sFiles[ii];//  old customized object file name
				
				int v_return = this.compareFiles(v_sStdOldFileName, v_sCstOldFileName);
				
				// Only a return value of 1 from compareFiles leads to a copy. The customized old
				// file is then copied unchanged into the reset_to_master directory.
				if (v_return == 1) {
					String v_sNewFileName = prm_sResetToMaster + v_sFiles[ii];				
					OutputStream v_fNewFile = new FileOutputStream(new File(v_sNewFileName));
					InputStream v_fcstmOldFn = new FileInputStream(new File(v_sCstOldFileName)); 		
					// If read or write throws, both streams stay open, and the remaining files in
					// the loop are skipped.
					while((len = v_fcstmOldFn.read(buf)) > 0) {// write into the new file
						v_fNewFile.write(buf,0,len);
					}
					v_fcstmOldFn.close();	
					v_fNewFile.close(); 
					v_iNumofFiles++;
					getLogger().logComment("."); // to indicate that comparing is in progress
				} 
			}
			this.resetToMasterforTables(prm_sCstNewDir, prm_sConflictDir, prm_sResetToMaster);
		} catch (Exception ee) {
			getLogger().logError("ERROR: Reset to master ", ee);
			ee.printStackTrace();
			v_Return = false;
		}

		getLogger().logComment( "[ numFilesToReset ] " + v_iNumofFiles);
		return v_Return;
	}


}
