/*
 * Opens a SQL Server connection through the jTDS driver, using the server, port, database, user
 * and password that ReadProperties reads from config.properties. The values pass through static
 * fields shared by all instances into the URL built by getDBConnUrl; any failure is printed and
 * yields null.
 */
package com.selmero.util;

import java.sql.Connection;
import java.sql.DriverManager;

public class DBConnection {
	private static String g_sClientDBServer=null ;
	private static String g_sClientDBPort =null ;
	private static String g_sClientDBName =null ;
	private static String g_sClientUserName=null ;
	private static String g_sClientPassword =null;
	
	ReadProperties readConfig = new ReadProperties();


	public Connection getConnectionToDB(String configFileLocation){

		Connection con =null;
		
			try{			
				// The location is prepended as it is, so it needs a trailing separator: "conf/"
				// gives "conf/config.properties".
				readConfig.initProperties(configFileLocation+"config.properties");
				
				g_sClientDBServer= readConfig.getCntDBServer();
				g_sClientDBPort = readConfig.getCntDBPort(); 
				g_sClientDBName = readConfig.getCntDBName(); 
				g_sClientUserName = readConfig.getCntUserName();
				g_sClientPassword = readConfig.getCntPassword();
				
				Class.forName("net.sourceforge.jtds.jdbc.Driver");
				
				String clientOldDBString = getDBConnUrl(g_sClientDBServer,
						g_sClientDBPort, g_sClientDBName,
						g_sClientUserName, g_sClientPassword);

				con = DriverManager.getConnection(clientOldDBString);
			}catch(Exception ee){
				ee.printStackTrace();
			}
			
	return con;
	}
	
	private String getDBConnUrl(String prm_sServer, String prm_sPort,
			String prm_sDBName, String prm_sUserName, String prm_sPassword) {

		String v_Return = "";
		// Database "abSales" and user "reader" give user=Sales_reader.
		v_Return = "jdbc:jtds:sqlserver://" + prm_sServer + ":" + prm_sPort
				+ "/" + prm_sDBName
				+ ";TDS=8.0;appName=SelmeRo_Merge;user="
				+ getPrefix(prm_sDBName) + "_" + prm_sUserName + ";password="
				+ prm_sPassword;
		return v_Return;
	}

	// The user name prefix is the database name without its first two characters.
	private static String getPrefix(String prm_sDBName) {
		String v_Return = "";
		// A null name or a one-character name throws here; getConnectionToDB catches this and
		// returns null.
		v_Return = prm_sDBName.substring(2);
		return v_Return;
	}
}
