package com.selmero.excelcomp;

import com.selmero.util.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ExcecuteSQL {

	/**
	 * Looks up the Rtyp of an object by type and name, counting only rows whose effective-date
	 * column is null. If several rows match, the last one read wins; if none match, or the type is
	 * none of Form, Table, Script, Agent and Workflow, null is returned.
	 */
	public static String executeSQL(String objectType,String object,String configFileLocation) throws Exception {
		String v_sSql=null,db_Rtyp=null,v_sParam=null;
		DBConnection dbConnection = new DBConnection();

		if(objectType.equalsIgnoreCase("Form")) {
			v_sSql="SELECT Rtyp FROM Obj WHERE Obj = ? AND ObjTyp='F' AND ObjEfdDt IS NULL";
			v_sParam=object;
		}
		else if(objectType.equalsIgnoreCase("Table")) {
			v_sSql="SELECT Rtyp FROM Obj WHERE Obj = ? AND ObjTyp='T' AND ObjEfdDt IS NULL";
			// A table name is expected to have a two-character prefix and an underscore, and the
			// lookup key is the text between them. For example, "ZZOrders_Ins" gives "Orders".
			v_sParam=object.substring(2,object.indexOf("_"));
		}
		else if(objectType.equalsIgnoreCase("Script")) {//Script
			v_sSql="SELECT Rtyp FROM Scr WHERE Scr = ? AND ScrEfdDt IS NULL";
			v_sParam=object;
		}
		else if (objectType.equalsIgnoreCase("Agent")) {//Agent
			v_sSql="SELECT Rtyp FROM Agt WHERE Agt = ? AND AgtEfdDt IS NULL";
			v_sParam=object;
		}
		else if (objectType.equalsIgnoreCase("Workflow")) {//workflow
			v_sSql="SELECT Rtyp FROM WrkFlw WHERE WrkFlw = ? AND WrkFlwEfdDt IS NULL";
			v_sParam=object;
		}
		// An objectType outside the five listed has no query, so its row gets no database Rtyp.
		else {
			return db_Rtyp;
		}

		Connection con = dbConnection.getConnectionToDB(configFileLocation);
		PreparedStatement st = con.prepareStatement(v_sSql);
		st.setString(1, v_sParam);
		ResultSet rs = st.executeQuery();
		while(rs.next())
		{
			db_Rtyp = rs.getString(1);
		}
		// Closing the connection also closes its statement and result set.
		con.close();

		return db_Rtyp;

	}

}
