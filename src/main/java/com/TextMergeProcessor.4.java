package com;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * Exports properties, menus and table fields from the customer and standard databases into
 * text files, and groups file names by table.
 */
public class TextMergeProcessor {
    
    // Extract Properties
    private boolean downloadProperties(String prm_sCstOldDB_DS, String prm_sStdOldDB_DS, String prm_sStdNewDB_DS,
    		String prm_sCstOldDir, String prm_sStdOldDir, String prm_sStdNewDir, int v_inumObj, ArrayList<String> prm_objToMerge){
    	
    	Connection v_conStdNewDBCon = null;
		Connection v_conCstOldDBCon = null;
		Connection v_conStdOldDBCon = null;

		try {
			v_conCstOldDBCon = DriverManager.getConnection(prm_sCstOldDB_DS);			
			v_conStdOldDBCon = DriverManager.getConnection(prm_sStdOldDB_DS);
			v_conStdNewDBCon = DriverManager.getConnection(prm_sStdNewDB_DS);
			
			Statement v_stmCstOld = v_conCstOldDBCon.createStatement();
			PreparedStatement v_stmStdOld = v_conStdOldDBCon.prepareStatement("SELECT ObjTyp,Pfl,Obj,Prp,PrpTitle,PrpVal FROM ObjPrp WHERE " +
		              "ObjPrpEfddt is null and ObjTyp=? and Pfl=? and Obj=? and Prp=? and PrpTitle=?");
			PreparedStatement v_stmStdNew = v_conStdNewDBCon.prepareStatement("SELECT ObjTyp,Pfl,Obj,Prp,PrpTitle,PrpDesc,PrpVal,inUse FROM ObjPrp WHERE " +
		              "ObjPrpEfddt is null and ObjTyp=? and Pfl=? and Obj=? and Prp=? and PrpTitle=?");
			// smaller query for 4.11
			PreparedStatement stmS414_411 = v_conStdNewDBCon.prepareStatement("SELECT ObjTyp,Pfl,Obj,Prp,PrpTitle,PrpVal FROM ObjPrp WHERE " +
		              "ObjPrpEfddt is null and ObjTyp=? and Pfl=? and Obj=? and Prp=? and PrpTitle=?");

			String v_sSelQuery = "SELECT ObjTyp,Pfl,Obj,Prp,PrpTitle,PrpDesc,PrpVal,inUse FROM ObjPrp WHERE "+
				"ObjPrpEfddt is null and not obj like 'ss%'  and rtyp = 'C'";

			String selQuery_411 = "SELECT ObjTyp,Pfl,Obj,Prp,PrpTitle,PrpVal FROM ObjPrp WHERE "+
					"ObjPrpEfddt is null and not obj like 'ss%' and rtyp = 'C'";

			
			String customVer = getSystemVersion(v_conCstOldDBCon);
			String standardVer = getSystemVersion(v_conStdNewDBCon);

			// Custom databases at 4.10 or 4.11 are read with the shorter column list (no PrpDesc,
			// no inUse), so their text can differ from a longer standard row on those columns
			// alone.
			if(customVer.equals("4.10") || customVer.equals("4.11"))
				v_sSelQuery = selQuery_411;
			
			ResultSet v_resCstOld = v_stmCstOld.executeQuery(v_sSelQuery);

			int v_iNumPrp = 0;
			int v_iNumSavedPrp = 0;
			while (v_resCstOld.next()) {

				String v_sTyp = v_resCstOld.getString(1);
				String v_sPfl = v_resCstOld.getString(2);
				String v_sObj = v_resCstOld.getString(3);

				/**
				 * To check for null values in the case of records which are
				 * corrupted
				 */
				String v_sPrp = v_resCstOld.getString(4);
				if (v_sPrp == null) {
					v_sPrp = "";
				}

				String v_sTtl = v_resCstOld.getString(5);
				if (v_sTtl == null) {
					v_sTtl = "";
				}

				String v_sTitle = new StringBuilder("properties:    \n\n")
						.append("OBJECT:        ").append(v_sObj).append("\n")
						.append("PROPERTY:      ").append(v_sPrp).append("\n")
						.append("PPOPERTY_NAME: ").append(v_sTtl).append("\n")
						.append("OBJECT_TYPE:   ").append(v_sTyp).append("\n")
						.append("PROFILE:       ").append(v_sPfl).append("\n\n\n")
						.toString();

				String v_sStdOldCtl = "";
				String v_sStdNewCtl = "";

				// fetch all the column values in the query
				String v_sCstOldCtl = fetchParams(v_resCstOld, 5);
				// An empty result from fetchParams is treated as a failure and ends the whole
				// export with false, and the remaining rows are not processed.
				if (v_sCstOldCtl.isEmpty())
					return false;
				v_iNumPrp++;

				v_stmStdOld.setString(1, v_sTyp);
				v_stmStdOld.setString(2, v_sPfl);
				v_stmStdOld.setString(3, v_sObj);
				// A null property or title was already replaced by "", so the lookup binds an
				// empty string, not SQL NULL, and matches only rows whose column holds an empty
				// string.
				v_stmStdOld.setString(4, v_sPrp);
				v_stmStdOld.setString(5, v_sTtl);

				ResultSet v_resStdOld = v_stmStdOld.executeQuery();
				// Only the first matching standard row is used; an absent row leaves the text
				// empty, and then no standard-old file is written.
				if (v_resStdOld.next()) {
					v_sStdOldCtl = fetchParams(v_resStdOld, 4);
					if (v_sStdOldCtl.isEmpty())
						return false;
				}

				// Once the standard version is "4.11", the shorter statement replaces the full one
				// for this and every later row, and fetchParams then reads the shorter column
				// list.
				if (standardVer.equals("4.11"))
					v_stmStdNew = stmS414_411;
				v_stmStdNew.setString(1, v_sTyp);
				v_stmStdNew.setString(2, v_sPfl);
				v_stmStdNew.setString(3, v_sObj);
				v_stmStdNew.setString(4, v_sPrp);
				v_stmStdNew.setString(5, v_sTtl);
				ResultSet v_resStdNew = v_stmStdNew.executeQuery();
				if (v_resStdNew.next()) {
					v_sStdNewCtl = fetchParams(v_resStdNew, 4);
					if (v_sStdNewCtl.isEmpty())
						return false;
				}

				// A property is written out only when the custom text differs from the new
				// standard text, ignoring case; a property with no row in the new standard
				// compares against "" and so is always written.
				if (v_sCstOldCtl.compareToIgnoreCase(v_sStdNewCtl) != 0) {
					// custom old: v_sCstOldCtl
					// standard new: v_sStdNewCtl
					v_iNumSavedPrp++;

					String v_sFileName = new StringBuilder("Property_")
							.append(v_sObj.replace("_", "%"))
							.append("_")
							.append(v_sTyp.replace("_", "%"))
							.append("_")
							.append(v_sPrp.replace("_", "%"))
							.append("_")
							.append(v_sPfl.replace("_", "%"))
							.append("_")
							.append(v_sTtl.trim().replace("_", "%")).toString();

					// The order of these replaces matters: underscores inside each key part were
					// already turned into "%", so "_" stays the separator between parts, and "*"
					// becomes "__" only after that step.
					v_sFileName = v_sFileName.replace("*", "__");
					// This drops a trailing "_" together with any whitespace after it, so an empty
					// title does not leave the name ending in a separator.
					v_sFileName = v_sFileName.replaceAll("_\\s*$", "");

					// The same file name is used in all three directories, so matching files can
					// be compared side by side; the custom file is always written, while a
					// standard file is written only when its text is not empty.
					if (!writeObject(
							new StringBuilder(String.valueOf(prm_sCstOldDir)).append(
									v_sFileName).append(".txt").toString(),
							new StringBuilder(String.valueOf(v_sTitle)).append(v_sCstOldCtl)
									.toString()))
						return false;
					if (!v_sStdNewCtl.isEmpty()
							&& !writeObject(new StringBuilder(String.valueOf(prm_sStdNewDir))
									.append(v_sFileName).append(".txt")
									.toString(), new StringBuilder(String.valueOf(v_sTitle))
									.append(v_sStdNewCtl).toString()))
						return false;
					if (!v_sStdOldCtl.isEmpty()
							&& !writeObject(new StringBuilder(String.valueOf(prm_sStdOldDir))
									.append(v_sFileName).append(".txt")
									.toString(), new StringBuilder(String.valueOf(v_sTitle))
									.append(v_sStdOldCtl).toString()))
						return false;
				}
			}

			// The totals are logged only when every row has been processed; an early return false
			// skips them.
			getLogger().logComment(
					new StringBuilder("  [numProperties ]          ").append(
							v_iNumPrp).toString());
			getLogger().logComment(
					new StringBuilder("  [numSavedProperties ]     ").append(
							v_iNumSavedPrp).toString());
		} catch (Exception ee) {
			ee.printStackTrace();
			getLogger().logError("ERROR: Download Properties", ee);
			return false;
		} finally {
			try {
				if (v_conCstOldDBCon != null)
					v_conCstOldDBCon.close();
				if (v_conStdOldDBCon != null)
					v_conStdOldDBCon.close();
				if (v_conStdNewDBCon != null)
					v_conStdNewDBCon.close();
			} catch (Exception e) {
			}
		}

		return true;
    }

   // Menus download
	private boolean downloadMenus(String prm_sCstOldDB_DS, String prm_sStdOldDB_DS, String prm_sStdNewDB_DS,
    		String prm_sCstOldDir, String prm_sStdOldDir, String prm_sStdNewDir, int v_inumObj, ArrayList<String> prm_obToMerge){
		
		Connection v_conStdNewDBCon = null;
		Connection v_conCstOldDBCon = null;
		Connection v_conStdOldDBCon = null;

		try {

			v_conCstOldDBCon = DriverManager.getConnection(prm_sCstOldDB_DS);			
			v_conStdOldDBCon = DriverManager.getConnection(prm_sStdOldDB_DS);
			v_conStdNewDBCon = DriverManager.getConnection(prm_sStdNewDB_DS);
			
			Statement v_stmCstOld = v_conCstOldDBCon.createStatement();
			PreparedStatement v_stmStdOld = v_conStdOldDBCon.prepareStatement("SELECT Mnu,MnuName,ParentMnu,MnuDesc,Active,AlwaysOpen," +
					"ParentOrder,ClickAction,ClickItem,ClickData FROM Mnu WHERE MnuEfddt is null and Mnu=?");
			PreparedStatement v_stmStdNew = v_conStdNewDBCon.prepareStatement("SELECT Mnu,MnuName,ParentMnu,MnuDesc,Active,AlwaysOpen," +
					"ParentOrder,ClickAction,ClickItem,ClickData FROM Mnu WHERE MnuEfddt is null and Mnu=?");

			String v_sSelQuery = "SELECT Mnu,MnuName,ParentMnu,MnuDesc,Active,AlwaysOpen,"+
					"ParentOrder,ClickAction,ClickItem,ClickData FROM Mnu WHERE MnuEfddt is null and rtyp = 'C'";
				
			ResultSet v_resCstOld = v_stmCstOld.executeQuery(v_sSelQuery);

			int v_iNumMnu = 0;
			int v_iNumSavedMnu = 0;
			while (v_resCstOld.next()) {

				String v_sMnu = v_resCstOld.getString(1);
				String v_sNam = v_resCstOld.getString(2);
				String v_sPmnu = v_resCstOld.getString(3);
				// the parent menu can be null
				if (v_sPmnu == null) {
					v_sPmnu = "";
					// log the problem
					getLogger().logComment(
							new StringBuilder("WARNING: [")
									.append(v_sMnu).append("] : ParentMnu is NULL")
									.toString());
				}
				String title = new StringBuilder("menus:         \n\n")
						.append("MENU:          ").append(v_sMnu).append("\n")
						.append("MENU_NAME:     ").append(v_sNam).append("\n")
						.append("PARENT_MENU    ").append(v_sPmnu)
						.append("\n\n\n").toString();
				String v_sStdNewCtl = "";
				String v_sStdOldCtl = "";

				// fetch all the column values in the query
				String v_sCstOldCtl = fetchParams(v_resCstOld, 3);
				if (v_sCstOldCtl.isEmpty())
					return false;
				v_iNumMnu++;

				v_stmStdOld.setString(1, v_sMnu);
				ResultSet v_resStdOld = v_stmStdOld.executeQuery();
				if (v_resStdOld.next()) {
					v_sStdOldCtl = fetchParams(v_resStdOld, 3);
					if (v_sStdOldCtl.isEmpty())
						return false;
				}

				v_stmStdNew.setString(1, v_sMnu);
				ResultSet v_resStdNew = v_stmStdNew.executeQuery();
				if (v_resStdNew.next()) {
					v_sStdNewCtl = fetchParams(v_resStdNew, 3);
					if (v_sStdNewCtl.isEmpty())
						return false;

				}

				// A menu with no row in the new standard is always written, because its custom
				// text is compared against "".
				if (v_sCstOldCtl.compareToIgnoreCase(v_sStdNewCtl) != 0) {
					// custom old: v_sCstOldCtl
					// standard new: v_sStdNewCtl
					v_iNumSavedMnu++;
					
					// Slashes become "@@@" and underscores become "%", so "/" no longer appears
					// when the next replace runs.
					String v_sFileName = new StringBuilder("Menu_").append(
							v_sMnu.replace("/", "@@@").replace("_", "%"))
							.toString();
					v_sFileName = v_sFileName.replace("/", "__");

					if (!writeObject(
							new StringBuilder(String.valueOf(prm_sCstOldDir)).append(
									v_sFileName).append(".txt").toString(),
							new StringBuilder(String.valueOf(title)).append(v_sCstOldCtl)
									.toString()))
						return false;
					if (!v_sStdNewCtl.isEmpty()
							&& !writeObject(new StringBuilder(String.valueOf(prm_sStdNewDir))
									.append(v_sFileName).append(".txt")
									.toString(), new StringBuilder(String.valueOf(title))
									.append(v_sStdNewCtl).toString()))
						return false;
					if (!v_sStdOldCtl.isEmpty()
							&& !writeObject(new StringBuilder(String.valueOf(prm_sStdOldDir))
									.append(v_sFileName).append(".txt")
									.toString(), new StringBuilder(String.valueOf(title))
									.append(v_sStdOldCtl).toString()))
						return false;
				}
			}

			getLogger().logComment(
					new StringBuilder("  [numMenu ]          ").append(
							v_iNumMnu).toString());
			getLogger().logComment(
					new StringBuilder("  [numSavedMenu ]     ").append(
							v_iNumSavedMnu).toString());
		} catch (Exception ee) {
			getLogger().logError("ERROR: Download Menus", ee);
			return false;
		} finally {
			try {
				if (v_conCstOldDBCon != null)
					v_conCstOldDBCon.close();
				if (v_conStdOldDBCon != null)
					v_conStdOldDBCon.close();
				if (v_conStdNewDBCon != null)
					v_conStdNewDBCon.close();
			} catch (Exception e) {
			}
		}
		
		return true;
	}
		
	/*Table field downloads*/
	private boolean downloadTblFld(String prm_sCstOldDB_DS, String prm_sStdOldDB_DS, String prm_sStdNewDB_DS,
    		String prm_sCstOldDir, String prm_sStdOldDir, String prm_sStdNewDir, int v_inumObj, ArrayList<String> prm_obToMerge){

		Connection v_conStdNewDBCon = null;
		Connection v_conCstOldDBCon = null;
		Connection v_conStdOldDBCon = null;

		try {

			v_conCstOldDBCon = DriverManager.getConnection(prm_sCstOldDB_DS);			
			v_conStdOldDBCon = DriverManager.getConnection(prm_sStdOldDB_DS);
			v_conStdNewDBCon = DriverManager.getConnection(prm_sStdNewDB_DS);			

			Statement v_stmCstOld = v_conCstOldDBCon.createStatement();
			PreparedStatement v_stmStdOld = v_conStdOldDBCon.prepareStatement(
					"Select Obj, ObjFld, OldNam, FldTyp, DefVal,FldReq, FldHst, IsSensitive, LstAutoNum, FldPrp " +
					"From ObjFld where Obj=? and ObjFld = ? and not Obj like 'ss%' and ObjFldEfddt is null");
			PreparedStatement v_stmStdNew = v_conStdNewDBCon.prepareStatement(
					"SELECT Obj,ObjFld,OldNam,CtlTyp,FldTyp,DefVal,FldReq,FldHst,IsSensitive,LstAutoNum,FldPrp,CtlPrp " +
					"FROM ObjFld WHERE (ObjFldEfddt is null) and (not obj like 'ss%') and (Obj=? and ObjFld =?)");

			String v_sSelQuery = "SELECT Obj,ObjFld,OldNam,CtlTyp,FldTyp,DefVal,FldReq,FldHst,IsSensitive,LstAutoNum,FldPrp,CtlPrp " +
					"FROM ObjFld WHERE ObjFldEfddt is null and not obj like 'ss%' and rtyp = 'C'";
			
			PreparedStatement stmS414_412 = v_conStdNewDBCon.prepareStatement(
					"SELECT Obj,ObjFld,OldNam,FldTyp,DefVal,FldReq,FldHst,IsSensitive,LstAutoNum,FldPrp " +
					"FROM ObjFld WHERE ObjFldEfddt is null and not obj like 'ss%' and Obj=? and ObjFld =?");

			String selQuery_412 = "SELECT Obj,ObjFld,OldNam,FldTyp,DefVal,FldReq,FldHst,IsSensitive,LstAutoNum,FldPrp " +
					"FROM ObjFld WHERE ObjFldEfddt is null and not obj like 'ss%' and rtyp = 'C'";

			
			String customVer = getSystemVersion(v_conCstOldDBCon);
			String standardVer = getSystemVersion(v_conStdNewDBCon);

			// Custom databases at 4.1, 4.11 or 4.12 are read with the shorter column list (no
			// CtlTyp, no CtlPrp).
			if(customVer.equals("4.12") ||customVer.equals("4.11") || customVer.equals("4.1"))
				v_sSelQuery = selQuery_412;
			
			
			ResultSet v_resCstOld = v_stmCstOld.executeQuery(v_sSelQuery);

			int v_iNumTblFld = 0;
			int v_iNumSavedTblFld = 0;
			while (v_resCstOld.next()) {

				String v_sTbl = v_resCstOld.getString(1);
				String v_sFld = v_resCstOld.getString(2);

				String v_sTitle = new StringBuilder("table fields: \n\n")
						.append("TABLE:        ").append(v_sTbl).append("\n")
						.append("FIELD:        ").append(v_sFld)
						.append("\n\n\n").toString();

				String v_sStdNewCtl = "";
				String v_sStdOldCtl = "";
				
				String v_sCstOldCtl = fetchParams(v_resCstOld, 2);
				if (v_sCstOldCtl.isEmpty())
					return false;
				v_iNumTblFld++;

				v_stmStdOld.setString(1, v_sTbl);
				v_stmStdOld.setString(2, v_sFld);

				ResultSet v_resStdOld = v_stmStdOld.executeQuery();
				if (v_resStdOld.next()) {
					v_sStdOldCtl = fetchParams(v_resStdOld, 2);
					if (v_sStdOldCtl.isEmpty())
						return false;
				}

				/*older standard versions need the smaller query*/
				if("4.12".equals(standardVer) || "4.11".equals(standardVer) || "4.1".equals(standardVer)){
					v_stmStdNew = stmS414_412;
				}
				
				v_stmStdNew.setString(1, v_sTbl);
				v_stmStdNew.setString(2, v_sFld);
				ResultSet v_resStdNew = v_stmStdNew.executeQuery();
				if (v_resStdNew.next()) {
					v_sStdNewCtl = fetchParams(v_resStdNew, 2);
					if (v_sStdNewCtl.isEmpty())
						return false;
				}

				if (v_sCstOldCtl.compareToIgnoreCase(v_sStdNewCtl) != 0) {
					// custom old: v_sCstOldCtl
					// standard new: v_sStdNewCtl
					v_iNumSavedTblFld++;

					// Underscores inside table and field names become "%", so the "_" characters
					// in the file name only separate its parts, which is what getList depends on.
					String fileName = new StringBuilder("Table_Field_")
							.append(v_sTbl.replace("_", "%")).append("_")
							.append(v_sFld.replace("_", "%")).toString();

					if (!writeObject(
							new StringBuilder(String.valueOf(prm_sCstOldDir)).append(fileName)
									.append(".txt").toString(),
							new StringBuilder(String.valueOf(v_sTitle)).append(v_sCstOldCtl)
									.toString()))
						return false;
					
					if (!v_sStdNewCtl.isEmpty()
							&& !writeObject(new StringBuilder(String.valueOf(prm_sStdNewDir))
									.append(fileName).append(".txt")
									.toString(), new StringBuilder(String.valueOf(v_sTitle))
									.append(v_sStdNewCtl).toString()))
						return false;
					
					if (!v_sStdOldCtl.isEmpty()
							&& !writeObject(new StringBuilder(String.valueOf(prm_sStdOldDir))
									.append(fileName).append(".txt").toString(),
									new StringBuilder(String.valueOf(v_sTitle))
									.append(v_sStdOldCtl).toString()))
						return false;
				}
			}

			getLogger().logComment(
					new StringBuilder("  [numTblFld ]          ").append(
							v_iNumTblFld).toString());
			getLogger().logComment(
					new StringBuilder("  [numSavedTblFld ]     ").append(
							v_iNumSavedTblFld).toString());
		} catch (Exception ee) {
			getLogger().logError("ERROR: Download Table Fields", ee);
			return false;
		} finally {
			try {
				if (v_conCstOldDBCon != null)
					v_conCstOldDBCon.close();
				if (v_conStdOldDBCon != null)
					v_conStdOldDBCon.close();
				if (v_conStdNewDBCon != null)
					v_conStdNewDBCon.close();
			} catch (Exception e) {
			}
		}
		
		return true;		
	}
		
	// groups file names by the part between the first and the second underscore
	private HashMap<String, List<String>> getList(String[] files){

		HashMap<String, List<String>> hm = new HashMap<String, List<String>>();
		String tName = new String("");
		String subStr=new String("");
		int endPos=0;
		List<String> ls =null;
		List<String> ls1 =null;
		for(int i=0; i<files.length; i++)
		{
		   endPos = files[i].indexOf("_");
		   subStr = files[i].substring(endPos +1, files[i].length());
		   endPos = subStr.indexOf("_");
		   if(endPos!=-1)
		       tName = subStr.substring(0,endPos);
		   else
			   tName = subStr;
		   if((hm.containsKey(tName))){
			   ls = hm.get(tName);
			   ls.add(files[i]);
		   }else {
			   ls1 = new ArrayList<String>();
			   ls1.add(files[i]);
			   hm.put(tName,ls1);
		   }
		}
		
		return hm;
	}
	
}
