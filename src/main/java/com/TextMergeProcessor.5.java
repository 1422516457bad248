package com;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class TextMergeProcessor 
{
	/**
	 * Uploads a single modified object to the target database, choosing the update statements by object type.
	 */
	private boolean uploadObjectModified(String prm_sCstNewDir, String prm_sCstNew,String tName,List<String> fileSet,String prm_sResetToMasterDir)
	{
		/* Variable declarations */
		Connection 		v_conSel 				= null;
		Connection 		v_conUpd 				= null;
		File v_fResetToMaster=new File(fileSet.get(0));
		// These are spliced into the SQL as literals with their quotes already included. They are
		// not bound parameters.
		String v_sChgRsn="'Merge for upgrades by merge program.'";
		String v_sUpdField="'Merge Program'";
		String 		v_sQuery_411 = "";
		
		// versions 4.10/4.11/4.12/4.13 use the statements in v_sQuery_411

		String		v_sQuery = "";
		boolean		v_Return 		= false;
		boolean 	v_bUpdated 		= false;

		try
		{
	        // Selects and updates run on separate connections to the same URL. Both are closed in
	        // finally even when a branch returns early.
	        v_conSel = DriverManager.getConnection(prm_sCstNew);
			v_conUpd = DriverManager.getConnection(prm_sCstNew);
			// The object name is the first file name up to ".txt". indexOf returns -1 when ".txt"
			// is missing, so substring throws, and that exception is not caught here.
			String v_sObj=fileSet.get(0).substring(0, fileSet.get(0).indexOf(".txt"));
			
			getLogger().logComment("Obj Custom : " + v_sObj);

			String customVer = getSystemVersion(v_conUpd);

			if(v_sObj.startsWith("Workflow_"))
			{
				// Keeps everything after the first underscore, so "Workflow_My_Flow" gives
				// "My_Flow" and inner underscores survive.
				String v_sObjStr=v_sObj.substring(v_sObj.indexOf("_"), v_sObj.length());
				v_sObjStr = v_sObjStr.replaceFirst("^_", "");
				// Only the row with a NULL effective date is matched. When there is no such row,
				// the upload is a no-op that still counts as success.
				v_sQuery = "SELECT WrkflwID FROM ZZWrkflw WHERE wrkflw=?"+ " and wrkflwEfdDt is NULL";
				getLogger().logComment(v_sQuery);
				String v_sObjFileData=readFile(prm_sCstNewDir+fileSet.get(0));
			
				PreparedStatement v_prepSel = v_conSel.prepareStatement(v_sQuery);
				v_prepSel.setString(1, v_sObjStr);
				ResultSet v_sRes = v_prepSel.executeQuery();
				if(v_sRes.next())
				{
					int id = v_sRes.getInt(1);
				
					// The reset-to-master variant also sets RTyp='M' and a fixed date. It is
					// chosen only when the first file exists relative to the working directory and
					// its name equals fileSet.get(0) ignoring case.
					if(v_fResetToMaster.exists() && v_fResetToMaster.getName().equalsIgnoreCase(fileSet.get(0)))
					{
						v_sQuery = "UPDATE zzwrkflw SET WrkFlwSpec=?, " +
								"RTyp='M', WrkFlwDt = '18000101 0:02:08', ChgRsn = "
								+ v_sChgRsn + ", Upd = " + v_sUpdField +
								" FROM wrkflw WHERE wrkflwId=?";
					
						v_sQuery_411 =  "UPDATE zzwrkflw SET WrkFlwSpec=?, RTyp='M', " +
								"WrkFlwDt = '18000101 0:02:08'  WHERE wrkflwId=?"; 
					
					}
					else
					{
						v_sQuery = "UPDATE zzwrkflw SET WrkFlwSpec=? ,ChgRsn =" + v_sChgRsn
								+ ", Upd = " + v_sUpdField +" WHERE wrkflwId=?";	

							
						v_sQuery_411 = "UPDATE zzwrkflw SET WrkFlwSpec=?  WHERE wrkflwId=?";
					
					}
				
					getLogger().logComment(v_sQuery);
					
					PreparedStatement v_prepStm;
					// Versions 4.10 to 4.13 take the v_sQuery_411 form, which leaves out ChgRsn
					// and Upd. The comparison is an exact string match, so a version such as
					// "4.10.1" falls through to the full statement.
					if(customVer.equals("4.10")||customVer.equals("4.11")||customVer.equals("4.12")||customVer.equals("4.13")){
					v_prepStm = v_conUpd.prepareStatement(v_sQuery_411);
					}
					else
						v_prepStm = v_conUpd.prepareStatement(v_sQuery);
				
					v_prepStm.setString(1, v_sObjFileData);	
					v_prepStm.setInt(2, id);
					v_prepStm.executeUpdate();	

				}
				v_Return = true;
			}
			if(v_sObj.startsWith("Script_"))
			{
				String v_sObjStr=v_sObj.substring(v_sObj.indexOf("_"), v_sObj.length());
				v_sObjStr = v_sObjStr.replaceFirst("^_", "");
				v_sQuery = "SELECT ScrId FROM zzScr WHERE Scr=?"+ " and ScrEfdDt is NULL";
				getLogger().logComment(v_sQuery);
				String v_sObjFileData=readFile(prm_sCstNewDir+fileSet.get(0));
				PreparedStatement v_prepSel = v_conSel.prepareStatement(v_sQuery);
				v_prepSel.setString(1, v_sObjStr);
				ResultSet v_res = v_prepSel.executeQuery();
				if(v_res.next())
				{
					int v_iId = v_res.getInt(1);
					if(v_fResetToMaster.exists() && v_fResetToMaster.getName().equalsIgnoreCase(fileSet.get(0)))
					{
						v_sQuery = "UPDATE zzScr SET ScrPrp=?, RTyp='M',  Upd = "+v_sUpdField+", ScrDt = '18000101 0:02:08' WHERE ScrId=?";
					}
					else
					{
						v_sQuery = "UPDATE zzScr SET ScrPrp=?,  Upd = "+v_sUpdField+" WHERE ScrId=?";
					}
					getLogger().logComment(v_sQuery);
					PreparedStatement v_prepStm = v_conUpd.prepareStatement(v_sQuery);
					v_prepStm.setString(1, v_sObjFileData);	
					v_prepStm.setInt(2, v_iId);
					v_prepStm.executeUpdate();
				}
				v_Return = true;
			}
			if(v_sObj.startsWith("Agent_"))
			{
				String v_sObjStr=v_sObj.substring(v_sObj.indexOf("_"), v_sObj.length());
				v_sObjStr = v_sObjStr.replaceFirst("^_", "");
				v_sQuery = "SELECT AgtID FROM zzAgt WHERE Agt=?"+ " and AgtEfdDt is NULL";
				String v_sObjFileData=readFile(prm_sCstNewDir+fileSet.get(0));
				PreparedStatement v_prepSel = v_conSel.prepareStatement(v_sQuery);
				v_prepSel.setString(1, v_sObjStr);
				ResultSet v_res = v_prepSel.executeQuery();
				getLogger().logComment(v_sQuery);
				if (v_res.next())
				{
					int v_iId = v_res.getInt(1);
					if(v_fResetToMaster.exists() && v_fResetToMaster.getName().equalsIgnoreCase(fileSet.get(0)))
					{
						v_sQuery =   "UPDATE zzAgt SET AgtPrg=?, RTyp='M', AgtDt = '18000101 0:02:08', ChgRsn ="+
								v_sChgRsn + ", Upd = " + v_sUpdField + " WHERE AgtId=?";	

							
						v_sQuery_411 =  
						"UPDATE zzAgt SET AgtPrg=?, RTyp='M', AgtDt = '18000101 0:02:08' WHERE AgtId=?";
					
					}
					else
					{
						v_sQuery = "UPDATE zzAgt SET AgtPrg=? ,ChgRsn =" + v_sChgRsn
								+ ", Upd = " + v_sUpdField +"  WHERE AgtId=?";	

							
						v_sQuery_411 = "UPDATE zzAgt SET AgtPrg=?  WHERE AgtId=?";

					}
					
					PreparedStatement v_prepStm;
					
					if(customVer.equals("4.10")||customVer.equals("4.11")||customVer.equals("4.12")||customVer.equals("4.13")){
						v_prepStm = v_conUpd.prepareStatement(v_sQuery_411);
						getLogger().logComment(v_sQuery_411);
						}
						else
						{
					v_prepStm = v_conUpd.prepareStatement(v_sQuery);
					getLogger().logComment(v_sQuery);
						}
					v_prepStm.setString(1, v_sObjFileData);	
					v_prepStm.setInt(2, v_iId);
					v_prepStm.executeUpdate();
				}
				// Unlike the other branches, this returns straight away, so no later prefix check
				// runs for Agent_ objects.
				return true;
			}
			/*-----------Start table:	ZZ<Table name>_Ins.txt, ZZ<Table name>_Upd.txt, ZZ<Table name>_Del.txt */
			if(v_sObj.startsWith("Table_"))
			{
				// Names starting with "Table_Field_" are left to the controls branch below.
				// Because this check uses contains, any table name holding "Field_" is skipped
				// here as well.
				if (!v_sObj.contains("Field_")) // filter out ZZTbl_Field objects
				{
					v_sObj=v_sObj.replace("Table_", "");
					// After "Table_" is removed, the name is expected to look like "ZZ<name>_Ins".
					// The first two characters are dropped and the text is cut at the next
					// underscore, so "ZZCust_Ins" gives "Cust". A table name with its own
					// underscore is cut short, and a name without one throws
					// StringIndexOutOfBoundsException.
					String v_sObjStr=v_sObj.substring(2, v_sObj.indexOf("_"));	
					
					v_sQuery = "SELECT ObjID FROM ZZObj WHERE obj=?"+ " and ObjTyp = 't' and ObjEfdDt is NULL";
			
					getLogger().logComment(v_sQuery);
					PreparedStatement v_prepSel = v_conSel.prepareStatement(v_sQuery);
					v_prepSel.setString(1, v_sObjStr);
					ResultSet v_res = v_prepSel.executeQuery();
				
					String v_sObjFileData_ins = "";
					String v_sObjFileData_upd = "";
					String v_sObjFileData_del = "";
					String v_sObjFileData_ins_rtm = "";
					String v_sObjFileData_upd_rtm = "";
					String v_sObjFileData_del_rtm = "";
					String tbl_ins_path = "Table_ZZ" + v_sObjStr + "_Ins.txt";
					String tbl_upd_path = "Table_ZZ" + v_sObjStr + "_Upd.txt";
					String tbl_del_path = "Table_ZZ" + v_sObjStr + "_Del.txt";
				
					if(new File(prm_sResetToMasterDir + tbl_ins_path).exists())
					{
						v_sObjFileData_ins_rtm = readFile(prm_sResetToMasterDir + tbl_ins_path);
					}
					if(new File(prm_sResetToMasterDir + tbl_upd_path).exists())	
					{
						v_sObjFileData_upd_rtm = readFile(prm_sResetToMasterDir + tbl_upd_path);
					}
					if(new File(prm_sResetToMasterDir + tbl_del_path).exists())
					{
						v_sObjFileData_del_rtm = readFile(prm_sResetToMasterDir + tbl_del_path);
					}

					// The reset-to-master scripts act as defaults. Any _Ins, _Upd or _Del file in
					// fileSet then replaces its own part, and a part with neither source stays an
					// empty string.
					v_sObjFileData_ins = v_sObjFileData_ins_rtm;
					v_sObjFileData_upd = v_sObjFileData_upd_rtm;
					v_sObjFileData_del = v_sObjFileData_del_rtm;
					
					for (String fileName:fileSet)
					{
						if (fileName.contains("_Ins")==true) // _Ins.txt files
						{
							v_sObjFileData_ins = "";
							v_sObjFileData_ins = readFile(prm_sCstNewDir + fileName);
						}
						
						else if (fileName.contains("_Upd")==true) // _Upd.txt files
						{
							v_sObjFileData_upd = "";
							v_sObjFileData_upd = readFile(prm_sCstNewDir +fileName);
						}
						
						else if (fileName.contains("_Del")==true) // _Del.txt files
						{
							v_sObjFileData_del = "";
							v_sObjFileData_del = readFile(prm_sCstNewDir + fileName);
						}
					}
					// All files are read before the id is looked up, so a missing object still
					// costs the reads. When no row matches, nothing is updated but the method
					// still returns true.
					if(v_res.next())
					{
						int v_iId = v_res.getInt(1);
					
						if(v_fResetToMaster.exists() && v_fResetToMaster.getName().equalsIgnoreCase(fileSet.get(0)))
						{
							// Every UPDATE in this method writes the object text as parameter 1
							// (or 1 to 3 here) and the id as the last parameter. Keep the
							// placeholder order in step with the setString/setInt calls below.
							v_sQuery = "UPDATE zzObj SET ObjInsPrc=?, ObjUpdPrc=?,"+
									"ObjDelPrc=?, RTyp='M' ,ObjDt = '18000101 0:02:08'," +
									"ChgRsn =" + v_sChgRsn + ", Upd = " + v_sUpdField +
									"WHERE ObjId=?";

							v_sQuery_411 = "UPDATE zzObj SET ObjInsPrc=?, ObjUpdPrc=?,"+
									 "ObjDelPrc=?, RTyp='M' ,ObjDt = '18000101 0:02:08', " +
									  "Upd = " + v_sUpdField +
									"WHERE ObjId=?";
							
						}
						else
						{
							v_sQuery = "UPDATE zzObj SET ObjInsPrc=?, ObjUpdPrc=?,ObjDelPrc=?,ChgRsn ="
									+ v_sChgRsn + ", Upd = " + v_sUpdField
									+"WHERE ObjId=?";
							
							
							v_sQuery_411 = "UPDATE zzObj SET ObjInsPrc=?, ObjUpdPrc=?,"+
									"ObjDelPrc=?, "+
									 "Upd = " + v_sUpdField+" WHERE ObjId=?";
						}
					
						PreparedStatement v_prepStm;
						if(customVer.equals("4.10")||customVer.equals("4.11")||customVer.equals("4.12")||customVer.equals("4.13")){
						v_prepStm = v_conUpd.prepareStatement(v_sQuery_411);
						getLogger().logComment("v_sQuery_411");
						}
						else
						{
						v_prepStm = v_conUpd.prepareStatement(v_sQuery);
						getLogger().logComment("v_sQuery");
						}
						getLogger().logComment(v_sQuery);
					
						v_prepStm.setString(1, v_sObjFileData_ins);		
						v_prepStm.setString(2, v_sObjFileData_upd);		
						v_prepStm.setString(3, v_sObjFileData_del);								
						v_prepStm.setInt(4, v_iId);
						v_prepStm.executeUpdate();
					}
				}
				
				v_Return = true;
			}
			/*-----------End table:	ZZ<Table name>_Ins.txt, ZZ<Table name>_Upd.txt, ZZ<Table name>_Del.txt-----*/
			
			/*-----------Start Controls:	Form_Control_, Property_, Table_Field_ and Menu_ objects------*/
			if(v_sObj.startsWith("Form_Control_") || v_sObj.startsWith("Property_") 
											|| v_sObj.startsWith("Table_Field_")  || v_sObj.startsWith("Menu_"))
			{
				// This concatenates the directory string with the File's path (File.toString), and
				// fileSet.get(0) is a relative name, so the check looks for that same file name
				// under the reset-to-master directory.
				File FileWithRTMLocation = new File(prm_sResetToMasterDir +  v_fResetToMaster);
				// Control, property, table field and menu objects with no reset-to-master copy go
				// through uploadNewType and return its result at once. Otherwise execution
				// continues, and a name starting with "Form_Control_" also matches the Form_ check
				// below only if it lacks "Control_", so it is skipped there.
				if(!FileWithRTMLocation.exists())
				{
					String v_sTyp=null;
					if(v_sObj.startsWith("Form_Control_"))
						v_sTyp="ctl";
					else if(v_sObj.startsWith("Property_"))
						v_sTyp="prp";
					else if(v_sObj.startsWith("Table_Field_"))
						v_sTyp="tfd";
					else if(v_sObj.startsWith("Menu_"))
						v_sTyp="mnu";
					v_bUpdated = uploadNewType(prm_sCstNewDir, v_sObj, v_sTyp, v_conSel, v_conUpd, fileSet);
					return v_bUpdated;
				}
				else
				{
					getLogger().logComment("The File " + v_fResetToMaster.toString() + " is uploaded as RTM and should exist in reset_to_master.");
				}
			}
			/*-----------End Controls:	Form_Control_, Property_, Table_Field_ and Menu_ objects------*/
			/*----------Start Form: Form_<Form Name>.txt-----------*/
			if (v_sObj.startsWith("Form_") && !v_sObj.contains("Control_"))
			{
				v_sObj=v_sObj.replace("Form_", "");
				String v_sObjStr = v_sObj;
				v_sQuery = "SELECT ObjID FROM zzobj WHERE obj=?"+ " and ObjTyp='f' and ObjEfdDt is NULL" ;
				String v_sObjFileData=readFile(prm_sCstNewDir+fileSet.get(0));
				PreparedStatement v_prepSel = v_conSel.prepareStatement(v_sQuery);
				v_prepSel.setString(1, v_sObjStr);
				ResultSet v_res = v_prepSel.executeQuery();
				getLogger().logComment(v_sQuery);
			
				if(v_res.next())
				{
					int v_iId = v_res.getInt(1);
					if(v_fResetToMaster.exists() && v_fResetToMaster.getName().equalsIgnoreCase(fileSet.get(0)))
					{
						v_sQuery = "UPDATE zzObj SET ObjProps=?, RTyp='M',"
								+ "ObjDt = '18000101 0:02:08',"
								+"ChgRsn =" + v_sChgRsn + ", Upd = " + v_sUpdField
								+ " WHERE ObjId=?" ;
						
						v_sQuery_411 = "UPDATE zzObj SET ObjProps=?, RTyp='M',"
								+ "ObjDt = '18000101 0:02:08', Upd = " + v_sUpdField
								+ "WHERE ObjId=?" ;
					
					}
					else
					{
						v_sQuery = "UPDATE zzObj SET ObjProps=? ,ChgRsn =" + v_sChgRsn
								+ ", Upd = " + v_sUpdField
								+" WHERE ObjId=?";

						
						v_sQuery_411 = "UPDATE zzObj SET ObjProps=?, Upd = " + v_sUpdField
								+ " WHERE ObjId=?";

					}
					
					PreparedStatement v_prepStm;

					if(customVer.equals("4.10")||customVer.equals("4.11")||customVer.equals("4.12")||customVer.equals("4.13")){
					v_prepStm = v_conUpd.prepareStatement(v_sQuery_411);
					getLogger().logComment(v_sQuery_411);
					}
					else{
						v_prepStm = v_conUpd.prepareStatement(v_sQuery);
						getLogger().logComment(v_sQuery);
					}
					
					v_prepStm.setString(1, v_sObjFileData);	
					v_prepStm.setInt(2, v_iId);
					
					
					v_prepStm.executeUpdate();
				}
				v_Return = true;
			}

		}
		catch (SQLException ee)
		{
			// A SQLException that catchSqlException accepts counts as success. Otherwise, when the
			// reset-to-master file exists, the error is only logged as info and the method falls
			// through to return v_Return, which may still be false if the failure came before any
			// branch set it.
			if(catchSqlException(ee) == true)
			{
				return true;
			}
			else
			{
				if (v_fResetToMaster.exists()){
					getLogger().logComment("INFO : Object [" + v_sQuery + "] is uploaded as Master Object.");
				}
				else {
					getLogger().logError("ERROR: Object cannot be uploaded. Query: [" + v_sQuery + "]", ee);
					return false;
				}
			}
		}
		finally
		{
			// Close failures are swallowed so they cannot override the result already decided
			// above.
			try
			{
				if(v_conSel != null)
				{					
					v_conSel.close();
				}
				if(v_conUpd != null)
				{
					v_conUpd.close();
				}
			}
			catch(Exception e)
			{
			}
		}
		
		return v_Return;
	}	
}
