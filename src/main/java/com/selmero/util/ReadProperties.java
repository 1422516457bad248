/*
 * Loads a Java properties file and holds six string settings from it: five database connection
 * values and the path of an Excel file. initProperties must run before the getters return anything
 * but null; DBConnection calls it and then reads the database values. initProperties also stores
 * each key through the setters.
 */
package com.selmero.util;

import java.io.FileInputStream;
import java.util.Properties;

public class ReadProperties {
	private String cntDBServer = null;
	private String cntDBPort = null;
	private String cntDBName = null;
	private String cntUserName = null;
	private String cntPassword = null;
	private String excelFileToBeRead = null;


	/**
	 * Returns true only when the name is non-empty and the file loads. Otherwise the error is
	 * printed and the fields keep their previous values.
	 */
	public boolean initProperties(String prm_sPropFileName) {
		boolean v_Return = false;
		FileInputStream v_fis = null;
		Properties v_props = null;

		try {
			if (prm_sPropFileName != null && !prm_sPropFileName.isEmpty()) {
				v_fis = new FileInputStream(prm_sPropFileName);
				v_props = new Properties();
				v_props.load(v_fis);

				// Keys are case-sensitive. A missing key stores null and replaces any earlier
				// value.
				this.setCntDBServer(v_props.getProperty("ClientDBServer"));
				this.setCntDBPort(v_props.getProperty("ClientDBPort"));
				this.setCntDBName(v_props.getProperty("ClientDBName"));
				this.setCntUserName(v_props.getProperty("ClientUserName"));
				this.setCntPassword(v_props.getProperty("ClientPassword"));
				this.setExcelFileToBeRead(v_props.getProperty("excelFileToBeRead"));

				v_fis.close();

				v_Return = true;
			}

			else {
				System.err
						.println("Please pass in a correct property file location as a command line parameter");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return v_Return;
	}

	public String getCntDBServer() {
		return cntDBServer;
	}

	public void setCntDBServer(String cntDBServer) {
		this.cntDBServer   = cntDBServer;
	}

	public String getCntDBPort() {
		return cntDBPort;
	}

	public void setCntDBPort(String cntDBPort) {
		this.cntDBPort   = cntDBPort;
	}

	public String getCntDBName() {
		return cntDBName;
	}

	public void setCntDBName(String cntDBName) {
		this.cntDBName   = cntDBName;
	}

	public String getCntUserName() {
		return cntUserName;
	}

	public void setCntUserName(String cntUserName) {
		this.cntUserName   = cntUserName;
	}

	public String getCntPassword() {
		return cntPassword;
	}

	public void setCntPassword(String cntPassword) {
		this.cntPassword   = cntPassword;
	}
	
	public String getExcelFileToBeRead() {
		return excelFileToBeRead;
	}

	public void setExcelFileToBeRead(String excelFileToBeRead) {
		this.excelFileToBeRead   = excelFileToBeRead;
	}
	
}
