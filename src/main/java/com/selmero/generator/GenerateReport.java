/*
 * Builds a merge-matrix CSV for one client. It lists each file in the custom_old folder and
 * compares it with its standard_old counterpart to set an action. For forms and tables it also
 * reads a module name and menu path from the client SQL Server database. executeMain drives the
 * run: it loads config.properties into static fields, opens one jTDS connection, turns each file
 * name into a CSVBean, closes the connection and hands the beans to writeToCsv. Every step reads
 * the shared static settings, so initProperties must succeed first. Fatal failures end the process
 * with exit code 1 (settings), 3 (driver) or 2 (connection or write).
 */
package com.selmero.generator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * All settings live in static fields, so initProperties must run before any method that builds
 * paths, URLs or CSV text; executeMain does that first.
 */
public class GenerateReport {

	/**
	 * Filled from config.properties by initProperties; a missing key leaves its field null, and
	 * string joins then write the text "null" into paths and the report.
	 */
	static String Client_Name;
	static String Current_Version;
	static String Target_Version;
	static String Performed_By;
	static String Merge_Folder_Location;
	static String Csv_File_Location;
	static String Desc_RTM;
	static String Desc_SMALL;
	static String Desc_LARGE;
	static String Desc_CUSTOM;
	
	//Database information
	public static String g_sClientDBServer;
	public static String g_sClientDBPort;
	public static String g_sClientDBName;
	public static String g_sClientUserName;
	public static String g_sClientPassword;
	
	public static String g_sOldStandardDBServer;
	public static String g_sOldStandardDBPort;
	public static String g_sOldStandardDBName;
	public static String g_sOldStandardUserName;
	public static String g_sOldStandardPassword;
	
	public static String g_sNewStandardDBServer;
	public static String g_sNewStandardDBPort;
	public static String g_sNewStandardDBName;
	public static String g_sNewStandardUserName;
	public static String g_sNewStandardPassword;
	
	//beyond compare tool location
	public static String g_sBeyondCompareLoc;
	
	/**
	 * Subfolder names joined under MergeFolderLocation; each ends in '/' so a file name can follow
	 * directly.
	 */
	public static String g_sCstOldDir = "custom_old/";
	public static String g_sStdOldDir = "standard_old/";
	
	public void executeMain(String configFileLocation) {
	// The stamp has only day resolution, and FileWriter truncates, so a second run on the same day
	// overwrites the earlier report.
	SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
	final Date date = new Date();
	String currentTime = sdf.format(date);
	
	// The argument must end in a path separator, since the file name is appended directly. Without
	// the settings there is no report to write: exit code 1, as for a missing argument.
	if (!initProperties(configFileLocation + "config.properties")) {
		System.exit(1);
	}
	
	// For example, CsvFileLocation "/reports" and ClientName "demo" give
	// "/reports/demo_MergeMatrix_" plus the MMddyyyy stamp and ".csv".
	final String fullyQualifiedCsvFileName = Csv_File_Location + "/" + 
											 Client_Name + "_" + 
											 "MergeMatrix" + "_" + 
											 currentTime + "." + "csv";
	
	// clientAction is never assigned, so the Client Action column is always blank; moduleName and
	// menuNavigation are set in every branch below, so no value carries over from one file to the
	// next.
	String action = null;
	String clientAction = null;
	String moduleName = null;
	String menuNavigation = null;
	String objectName = null;
	String objectType = null;
		
	//get list of all file names in Custom Old folder
	List<String> fileNameList = getFileNameList(Merge_Folder_Location + g_sCstOldDir);
	
	
	//create list to add CSV beans
	List<CSVBean> csvBeanList = new ArrayList<CSVBean>();
		
	try
		{
		//Load the JDBC MS SQL Server driver
		Class.forName("net.sourceforge.jtds.jdbc.Driver");
		}
		catch (Exception ee)
		{
		System.out.println("Unable to initialize ODBC-JDBC driver.\n");
		System.exit(3);
		}
		
	String clientOldDBString = getDBConnUrl(g_sClientDBServer,
			g_sClientDBPort,
			g_sClientDBName,
			g_sClientUserName,
			g_sClientPassword);
	
	// One connection serves every database lookup in the loop below and is closed only after the
	// loop.
	Connection con = null;
	try {
		// If the connection fails, no report is written and the exit code is 2.
		con = DriverManager.getConnection(clientOldDBString);
		} catch (SQLException e) {
		System.out.println("Unable to connect to DB");
		e.printStackTrace();
		System.exit(2);
	}
	
		
	//loop through all file names 
	//parse file name to get object type and object name 
	for (String fileNameToParse : fileNameList) {
		// Excluded kinds come back as two nulls and fail the checks below, so they produce no bean
		// and no report line.
		String[] objectTypeAndObject = parseObjectTypeAndObject(fileNameToParse);
		objectType = objectTypeAndObject[0];
		objectName = objectTypeAndObject[1];
		CSVBean csvBean = null;
		
		// The text "null" in any case counts as missing, as it does everywhere else in this class.
		if(objectType != null && !objectType.isEmpty() && !objectType.equalsIgnoreCase("null")){
			if(objectName != null && !objectName.isEmpty() && !objectName.equalsIgnoreCase("null")){
				
				String[] moduleNameAndMenuNavigation = new String[2];
				
				// Only forms and tables are looked up in the database; Agent, Workflow and Script
				// get the fixed module "System", and every other type gets blanks.
				if(objectType.equalsIgnoreCase("Form") || objectType.equalsIgnoreCase("Table")){
					
					moduleNameAndMenuNavigation = getModuleNameAndMenuNavigation(con,objectType,objectName);
					moduleName = moduleNameAndMenuNavigation[0];
					menuNavigation = moduleNameAndMenuNavigation[1];
				}else if(objectType.equalsIgnoreCase("Agent") || objectType.equalsIgnoreCase("Workflow") || objectType.equalsIgnoreCase("Script")){
					moduleName = "System";
					menuNavigation = "System";
				}else{
					moduleName = "";
					menuNavigation ="";
					
				}
				
				//Prepare action
				
				action = prepareAction(objectType, objectName);
			
				
				//now prepare CSVBean
				csvBean = prepareCSVBean(action, clientAction, moduleName, menuNavigation, objectName, objectType);
				
				//now add CSVBean in List
				csvBeanList.add(csvBean);
			}
		}
	}
	// A failure on close is only reported; the report is still written from the beans already
	// built.
	try {
		con.close();
	} catch (SQLException e1) {
		System.out.println("Loss in DB Connection. \nPlease Generate Report Once Again.");
		e1.printStackTrace();
	}
	
	try {
		//write to CSV
	writeToCsv(fullyQualifiedCsvFileName, csvBeanList);
		
	} catch (IOException e) {
		e.printStackTrace();
		System.exit(2);
	}
	
}

/**
 * Writes four legend rows, a blank line, the six-column header and then one line per bean. Each
 * legend row has six fields plus a trailing comma: report facts in columns 2 and 3, the action
 * label in column 5 and its description from the properties in column 6.
 */
public void writeToCsv(String fullyQualifiedCsvFileName, List<CSVBean> csvBeanList) throws IOException{
	//Write the csv report file
	final String commaSeparator = ",";
	String clientNameCsv = "Client: " + Client_Name;
	String currentVersionCsv = "Current Version: " + Current_Version;
	String targetversionCsv = "Target Version: " + Target_Version ;
	String performedByCsv = "Performed By: " + Performed_By;
	String objectType = "Object Type";
	String object = "Object";
	String action = "Action";
	String clientAction = "Client Action";
	String modules = "Modules";
	String menuNavigation = "Menu Navigation";
	
	FileWriter fw = new FileWriter(fullyQualifiedCsvFileName);
	
	PrintWriter pw = new PrintWriter(fw);
	pw.print("");
	pw.print(commaSeparator);
	pw.print(clientNameCsv);
	pw.print(commaSeparator);
	pw.print("");
	pw.print(commaSeparator);
	pw.print("");
	pw.print(commaSeparator);
	pw.print("RTM");
	pw.print(commaSeparator);
	pw.print(Desc_RTM);
	pw.println(commaSeparator);
	
	pw.print("");
	pw.print(commaSeparator);
	pw.print(currentVersionCsv);
	pw.print(commaSeparator);
	pw.print(targetversionCsv);
	pw.print(commaSeparator);
	pw.print("");
	pw.print(commaSeparator);
	pw.print("Small");
	pw.print(commaSeparator);
	pw.print(Desc_SMALL);
	pw.println(commaSeparator);
	
	pw.print("");
	pw.print(commaSeparator);
	pw.print(performedByCsv);
	pw.print(commaSeparator);
	pw.print("");
	pw.print(commaSeparator);
	pw.print("");
	pw.print(commaSeparator);
	pw.print("Large");
	pw.print(commaSeparator);
	pw.print(Desc_LARGE);
	pw.println(commaSeparator);
	
	pw.print("");
	pw.print(commaSeparator);
	pw.print("");
	pw.print(commaSeparator);
	pw.print("");
	pw.print(commaSeparator);
	pw.print("");
	pw.print(commaSeparator);
	pw.print("Custom");
	pw.print(commaSeparator);
	pw.print(Desc_CUSTOM);
	pw.println(commaSeparator);
	pw.println();
	pw.print(objectType);
	pw.print(commaSeparator);
	pw.print(object);
	pw.print(commaSeparator);
	pw.print(action);
	pw.print(commaSeparator);
	pw.print(clientAction);
	pw.print(commaSeparator);
	pw.print(modules);
	pw.print(commaSeparator);
	pw.println(menuNavigation);
	
	for(CSVBean csvBean :csvBeanList){
		// This skip matters because generateCSVRecord returns null for such a bean, and println
		// would then write the text "null" as a line.
		if(csvBean.getObjectType() == null || csvBean.getObjectType().isEmpty() || csvBean.getObjectType().equalsIgnoreCase("null")){
			continue;
		}
		final String csvRecord = generateCSVRecord(csvBean);
		pw.println(csvRecord);
	}
		// Closing the PrintWriter also closes fw, so the later fw.close() has nothing left to do.
		pw.flush();
		pw.close();
		fw.close();
}

/**
 * Returns bare names, without a path, of regular files only; subfolders are ignored, and rows
 * follow the order File.listFiles returns, which is not sorted.
 */
private List<String> getFileNameList(String fQFolderPath) {
	List<String> results = new ArrayList<String>();

	File[] files = new File(fQFolderPath).listFiles();

	for (File file : files) {
	    if (file.isFile()) {
	        results.add(file.getName());
	    }
	}

	return results;
}

/**
 * The split on runs of '_' and '.' only serves to test the first one or two tokens; the name is
 * cut from the raw string, from just after the type and one separator up to the last dot.
 * "Table_Order_Line.txt" gives type "Table" and name "Order_Line"; "Form_Control_X.txt" gives two
 * nulls.
 */
private String[] parseObjectTypeAndObject(final String fileNameToParse) {
	String[] parsedObjectTypeAndObject = new String[2];
	String delims = "[_.]+";
	String objectType = null;
	String objectName = null;
	String[] token = fileNameToParse.split(delims);
	
		//form controls, menus, properties and table fields are left out
		if(!((token[0].equalsIgnoreCase("Form") && token[1].equalsIgnoreCase("Control"))
				|| token[0].equalsIgnoreCase("Menu")
				|| token[0].equalsIgnoreCase("Property")
				|| (token[0].equalsIgnoreCase("Table") && token[1].equalsIgnoreCase("Field")))){
			objectType = token[0];
			objectName = fileNameToParse.substring(token[0].length()+1,fileNameToParse.lastIndexOf("."));
		}
		
		parsedObjectTypeAndObject[0] = objectType;
		parsedObjectTypeAndObject[1] = objectName;
		
	return parsedObjectTypeAndObject;
}

//prepare imp CSVBean
private CSVBean prepareCSVBean(String action, String clientAction, String modules, String menuNavigation,
							   String object, String objectType) {
	CSVBean csvBean = new CSVBean();
	csvBean.setAction(action);
	csvBean.setClientAction(clientAction);
	csvBean.setModules(modules);
	csvBean.setMenuNavigation(menuNavigation);
	csvBean.setObject(object);
	csvBean.setObjectType(objectType);
	return csvBean;
}


/**
 * Blank, null or "null" fields are set to empty strings on the bean itself, then joined in header
 * order. Type "Form", object "X", action "RTM", client action null, module "Sales" and navigation
 * "Sales>>Orders" give "Form,X,RTM,,Sales,Sales>>Orders". A blank type yields null instead of a
 * line.
 */
private String generateCSVRecord(CSVBean csvBean) {
	String result = null;
	if(csvBean.getAction() == null || csvBean.getAction().isEmpty() || csvBean.getAction().equalsIgnoreCase("null")){
		csvBean.setAction("");
	}
	if(csvBean.getClientAction() == null || csvBean.getClientAction().isEmpty() || csvBean.getClientAction().equalsIgnoreCase("null")){
		csvBean.setClientAction("");
	}
	if(csvBean.getModules() == null || csvBean.getModules().isEmpty() || csvBean.getModules().equalsIgnoreCase("null")){
		csvBean.setModules("");
	}
	if(csvBean.getMenuNavigation() == null || csvBean.getMenuNavigation().isEmpty() || csvBean.getMenuNavigation().equalsIgnoreCase("null") ){
		csvBean.setMenuNavigation("");
	}
	if(csvBean.getObject() == null || csvBean.getObject().isEmpty() || csvBean.getObject().equalsIgnoreCase("null") ){
		csvBean.setObject("");
	}
	
	if(csvBean.getObjectType() == null || csvBean.getObjectType().isEmpty() || csvBean.getObjectType().equalsIgnoreCase("null") ){
		csvBean.setObjectType("");
	}else{
		result = csvBean.getObjectType()+","+csvBean.getObject()+
				 ","+csvBean.getAction()+","+
	   csvBean.getClientAction()+","+
				csvBean.getModules()+","+csvBean.getMenuNavigation();
	
	}
	
	return result;
}


/**
 * Both entries stay null when the query returns no row or fails; generateCSVRecord later turns
 * those into empty cells.
 */
private String[] getModuleNameAndMenuNavigation(Connection con, String objectType, String objectName) {
	String[] result = new String[2];
	String[] parsedModuleNameAndMenuNavigation = new String[2];
		
	String queryString = getQueryString(objectType,objectName);
	System.out.println("Query executed menu navigation : "+queryString);
	String resultFromQueryExecute = executeQuery(con,queryString);
	if(resultFromQueryExecute != null && !resultFromQueryExecute.isEmpty()){
		parsedModuleNameAndMenuNavigation = parseModuleNameAndMenuNavigation(resultFromQueryExecute);
	}
			
	result[0] = parsedModuleNameAndMenuNavigation[0];
	result[1] = parsedModuleNameAndMenuNavigation[1];
	return result;
	
}

private String getQueryString(String objectType, String objectName) {
	String result = null;
	result = getQueryStringForMenuNavigation(objectType,objectName);
	
	return result;
}

/**
 * This overload opens and closes a connection of its own for one lookup, and returns null, not a
 * two-element array, when connecting fails.
 */
private String[] getModuleNameAndMenuNavigation(String objectType,
		String objectName) {
	String[] result = null;
	String clientOldDBString = getDBConnUrl(g_sClientDBServer,
											g_sClientDBPort,
											g_sClientDBName,
											g_sClientUserName,
											g_sClientPassword);
	
	Connection con = null;
	try {
		con = DriverManager.getConnection(clientOldDBString);
		result = getModuleNameAndMenuNavigation(con,objectType,objectName);
		con.close();
	} catch (SQLException e) {
		
		System.out.println("Unable to connect to DB");
		e.printStackTrace();
		
	}
	return result;
	
}

private String[] parseModuleNameAndMenuNavigation(String resultFromQueryExecute) {
	String[] result = new String[2];
	// Only the ">>" separators split the path, so a menu name keeps its '_' and '.'.
	String delims = ">>";
	String[] token = resultFromQueryExecute.split(delims);
	String menuNavigationString = null;
	String moduleName = null;
	int count = 0;
	
		//skip leading "null"/"top" menu levels; each level is followed by a ">>" separator
		for(String stringToken : token){
			if(stringToken.equalsIgnoreCase("null") || stringToken.equalsIgnoreCase("top")){
				int length = stringToken.length();
				// For "null>>null>>Top>>Sales>>Orders" the skipped prefix is 6+6+5 = 17
				// characters, so the module is "Sales" and the navigation "Sales>>Orders". If
				// every level is skipped, both results stay null.
				count = count + length + 2;
			}else{
				moduleName = stringToken;
				menuNavigationString = resultFromQueryExecute.substring(count);
				break;
			}
		}
			
		
	
	result[0] = moduleName;
	result[1] = menuNavigationString;
	return result;
}

/**
 * Returns true only when the file is read without any exception; a missing key does not fail, it
 * just leaves its field null. A null or empty name prints a message to stderr, and any exception
 * is printed; both return false.
 */
private static boolean initProperties(final String prm_sPropFileName) {

	boolean v_Return = false;
	FileInputStream v_fis = null;
	Properties v_props = null;
	
	try {		
		if ((prm_sPropFileName != null) && (!prm_sPropFileName.isEmpty())) {			
			//Read properties file
									
			v_fis = new FileInputStream(prm_sPropFileName);
			v_props = new Properties();
			v_props.load(v_fis);
			
			Client_Name = v_props.getProperty("ClientName");
			Current_Version = v_props.getProperty("CurrentVersion");
			Target_Version = v_props.getProperty("TargetVersion");
			Performed_By = v_props.getProperty("PerformedBy");
			Merge_Folder_Location = v_props.getProperty("MergeFolderLocation");
			Csv_File_Location = v_props.getProperty("CsvFileLocation");
			Desc_RTM = v_props.getProperty("RTM");
			Desc_SMALL = v_props.getProperty("Small");
			Desc_LARGE = v_props.getProperty("Large");
			Desc_CUSTOM = v_props.getProperty("Custom");
			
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
			
			v_fis.close();
			v_Return = true;
		} else {
			System.err.println("Please pass in a correct property file location as a command line parameter");
			
		}
	} catch (Exception ex) {
		ex.printStackTrace();
	}
	return v_Return;
}

/**
 * Rebuilds the names as type_name.txt, so only files named exactly that way are matched. The
 * result is "RTM" when both files have the same bytes, "Custom" when no standard file exists, and
 * null (a blank cell) when both exist but differ, when only the standard file exists, or when the
 * comparison fails.
 */
public String prepareAction(String objectType, String objectName){
	 String result = null;
	 String fQCustomOldFileName = Merge_Folder_Location + "/"+
	 		g_sCstOldDir+objectType+"_"+objectName+"."+"txt";
	 		
	 String fQStandardOldFileName = Merge_Folder_Location + "/"+
	         		g_sStdOldDir+objectType+"_"+objectName+"."+"txt";
	 
	 String resultFromCompareFiles = null;
	resultFromCompareFiles = compareFiles(fQCustomOldFileName,fQStandardOldFileName);
	if((resultFromCompareFiles != null) && (resultFromCompareFiles.equalsIgnoreCase("="))){
		result = "RTM";

	}else if((resultFromCompareFiles != null) && (resultFromCompareFiles.equalsIgnoreCase(">"))){
		result = "Custom";
	}
	return result;
}

/**
 * An IOException is reported as a wrong MergeFolderLocation and becomes a null result.
 */
private String compareFiles(String fQCustomOldFileName, String fQStandardOldFileName) {
	String result = null;
	try {
		result = compareFilesUsingStringComparison(fQCustomOldFileName,fQStandardOldFileName);
	} catch (IOException e) {
		System.out.println("Error in MergeFolderLocation. \nPlease provide correct path in "+
							"config.properties" +" file.");
		e.printStackTrace();
		
	}
	return result;
}

private String compareFilesUsingBeyondCompare(String beyondCompareLocation, String fQCustomOldFileName, String fQStandardOldFileName) {
	String result = null;
	
	return result;

}

/**
 * Returns ">" when the standard file is missing, whatever the state of the custom file; "=" when
 * both exist with equal contents; otherwise null.
 */
private String compareFilesUsingStringComparison(String fQCustomOldFileName,
		String fQStandardOldFileName) throws IOException {
	String result = null;
	File customOldFile = new File(fQCustomOldFileName);
	File standardOldFile = new File(fQStandardOldFileName);
	if(customOldFile != null){
		if(!standardOldFile.exists()){
			result = ">";
		}else if(standardOldFile.exists() && customOldFile.exists()){
			boolean compareResult = FileUtils.contentEquals(customOldFile, standardOldFile);
			if(compareResult){
				result = "=";
			}
		}
	}
	
	return result;
}

/**
 * Returns null both when no row matches and when the query fails, so callers treat the two alike.
 */
private String executeQuery(Connection con,String queryString) {
	String result = null;
		// The statement, and with it the result set, is closed on every path.
		try (Statement stmt = con.createStatement()) {
			ResultSet rs = stmt.executeQuery(queryString);
			if(rs.next()) {
				// Column 2 is the concatenated M1..M5 menu path; with several rows the first one
				// read wins, as the query sorts active menus first.
				result = (rs.getString(2));
				}
			return result;
		} catch (SQLException e) {
			System.out.println("Error in QueryString. Please check....");
			e.printStackTrace();
		}
		return result;
}

/**
 * Builds a jTDS SQL Server URL that carries the credentials. The login is the database name minus
 * its first two characters, an underscore and the configured user: database "ABshop" and user
 * "rep" give user=shop_rep.
 */
private String getDBConnUrl(String prm_sServer, 
		String prm_sPort,
		String prm_sDBName,
		String prm_sUserName,
		String prm_sPassword) 
{
	String v_Return = "";
	
	v_Return = "jdbc:jtds:sqlserver://" + prm_sServer + ":" 
	+ prm_sPort + "/" 
	+ prm_sDBName
	+ ";TDS=8.0;appName=SelmeRo_Merge;user=" 
	+ getPrefix(prm_sDBName) + "_" 
	+ prm_sUserName + ";password=" 
	+ prm_sPassword; 
			
	return v_Return;
}

/**
 * Needs a non-null name of at least two characters; a one-character name throws
 * StringIndexOutOfBoundsException.
 */
private static String getPrefix(String prm_sDBName) 
{
	String v_Return = "";
	v_Return = prm_sDBName.substring(2);
	
	return v_Return;
}


/**
 * The query starts from menu object rows of type 'N' whose menu M5 clicks the given type and item,
 * and climbs up to four parent menus. Every level must have no MnuEfdDt. Column 2 joins the names
 * from M1 down to M5 with ">>" and writes "null" for a missing level. Active menus are sorted
 * first.
 */
public  String getQueryStringForMenuNavigation(String objectType, String objectName){
	
	// Tables are looked up as forms. A name ending in _Del, _Ins or _Upd loses its first two
	// characters and the four-character suffix, so "abOrders_Upd" becomes "Orders".
	if(objectType.equalsIgnoreCase("Table")){
		objectType = "Form";
		if(objectName.endsWith("_Del") || objectName.endsWith("_Ins")
				|| objectName.endsWith("_Upd")){
			
			objectName = objectName.substring(2, objectName.length()-4);
		}
	}
	//quote literals are doubled so the values stay inside the SQL strings
	String result = 
	  		"SELECT M5.ClickItem as ClickItem,IsNull(M1.MnuName,'null')+'>>'+IsNull(M2.MnuName,'null')+'>>'+IsNull(M3.MnuName,'null')+'>>'+IsNull(M4.MnuName,'null')+'>>'+IsNull(M5.MnuName,'null'),M5.active AS IS_Menu_Active,M5.alwaysOpen AS IS_Menu_AlwaysOpen " +
	  		"FROM Obj AS MenuObj " +
	  		"INNER JOIN Mnu M5 ON MenuObj.Obj = M5.Mnu AND MenuObj.ObjTyp = 'N' AND M5.MnuEfdDt IS NULL " +
	  		"LEFT JOIN Obj AS FormObj ON FormObj.ObjEfdDt IS NULL AND FormObj.Obj = M5.ClickItem AND FormObj.objtyp = 'F' " +
	  		"LEFT JOIN Mnu M4 ON M5.ParentMnu = M4.Mnu and M4.MnuEfdDt IS NULL " +
	  		"LEFT JOIN Mnu M3 ON M4.ParentMnu = M3.Mnu and M3.MnuEfdDt IS NULL " + 
	  		"LEFT JOIN Mnu M2 ON M3.ParentMnu = M2.Mnu and M2.MnuEfdDt IS NULL " + 
	  		"LEFT JOIN Mnu M1 ON M2.ParentMnu = M1.Mnu and M1.MnuEfdDt IS NULL " + 
	  		"WHERE   MenuObj.ObjEfdDt is NULL AND MenuObj.ObjTyp = 'N' AND M5.MnuEfdDt IS NULL AND M4.MnuEfdDt IS NULL AND M3.MnuEfdDt IS NULL AND M2.MnuEfdDt IS NULL AND M1.MnuEfdDt IS NULL AND M5.ClickAction = '"+objectType.replace("'", "''")+"' AND M5.ClickItem in ('"+objectName.replace("'", "''")+"') ORDER BY IS_Menu_Active Desc";
	return result;
}

}
