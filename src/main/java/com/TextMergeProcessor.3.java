package com;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * 
 * @category <code>TextMergeProcessor</code> provides a client API for processing merge of objects.
 *           
 */
public class TextMergeProcessor {

	/**
     * 
     * The <code>downloadWorkflows</code> method downloads workflows info from the database.  
     * @param prm_sCstOldDB_DS  database data source string (customized old version environment).
     * @param prm_sStdOldDB_DS  database data source string (base old version environment).
     * @param prm_sStdNewDB_DS  database data source string (base new version environment).
     * @param prm_sCstOldDir    output directory for old files with custom data.
     * @param prm_sStdOldDir    output directory for old files with base data.
     * @param prm_sStdNewDir    output directory for new files with base data.
     * @param v_inumObj         flag to determine either download ALL workflows info (0) or only the selected ones (non-zero).
     * @param prm_obToMerge     collection of workflow names selected for merging with base.
	 * @return  <code>boolean</code> indicating the operation result.
	 *
	 */	
	private boolean downloadWorkflows(String prm_sCstOldDB_DS, 
									  String prm_sStdOldDB_DS, 
 									  String prm_sStdNewDB_DS, 
									  String prm_sCstOldDir, 
									  String prm_sStdOldDir, 
									  String prm_sStdNewDir, 
									  int v_inumObj,
									  ArrayList<String> prm_obToMerge
									  ) {
		Connection v_conStdOldDBCon = null;
		Connection v_conStdNewDBCon = null;
		Connection v_conCstOldDBCon = null;

		try {
			Statement
				v_stmCstOld       //statement used to fetch from customized old version environment.
				;
			
			PreparedStatement
				v_stmStdOld,  //pre-compiled statement used to fetch from base old version environment.
				v_stmStdNew   //pre-compiled statement used to fetch from base new version environment.
				;

			ResultSet 
				v_resCstOld,       //result set containing data from customized old version environment. 
				v_resStdOld,       //result set containing data from base old version environment.
				v_resStdNew		   //result set containing data from base new version environment.
				;
						
			// Connections open in this order. If one fails, the finally block closes only those
			// already opened, because the rest are still null.
			v_conCstOldDBCon = DriverManager.getConnection(prm_sCstOldDB_DS);
			v_conStdOldDBCon = DriverManager.getConnection(prm_sStdOldDB_DS);
			v_conStdNewDBCon = DriverManager.getConnection(prm_sStdNewDB_DS);

			v_stmCstOld = v_conCstOldDBCon.createStatement();
			v_stmStdOld = v_conStdOldDBCon.prepareStatement("SELECT wrkflw, wrkflwspec FROM wrkflw WHERE wrkflwefddt is null and wrkflw = ? ");
			v_stmStdNew = v_conStdNewDBCon.prepareStatement("SELECT wrkflw, wrkflwspec FROM wrkflw WHERE wrkflwefddt is null and wrkflw = ? ");
			
			String v_sSelQuery = "SELECT wrkflw, wrkflwspec " +
								 "FROM wrkflw " +
								 "WHERE wrkflwefddt is null and rtyp = 'C'";
			// A zero flag keeps the query on every current custom workflow; any other value limits
			// it to the names in prm_obToMerge.
			if(v_inumObj != 0){
				StringBuilder v_sb = new StringBuilder(); 
				v_sb.append(" and wrkflw in(");
				for (String temp : prm_obToMerge) {
					//quotes in names are doubled so they stay inside the SQL literal
					v_sb.append("'" + String.valueOf(temp).replace("'", "''") + "',");
				}
				// Swaps the trailing comma for the closing parenthesis, so names a and b give "
				// and wrkflw in('a','b')".
				v_sb.replace(v_sb.length()-1, v_sb.length(), ")");
				v_sSelQuery += v_sb.toString();				
			}
			
			//fetch selected elements data from the customized old version environment
			v_resCstOld = v_stmCstOld.executeQuery(v_sSelQuery);
			
			int numWorkflows = 0;
			
			while (v_resCstOld.next()) {
				String v_sObjName = v_resCstOld.getString(1);

				// Rows without a name still count toward the total, but no files are written for
				// them.
				if(v_sObjName == null){
					//no name
					numWorkflows ++;
					continue;
				}
				
				String v_sObj = v_resCstOld.getString(2);
				String v_sObjCh = v_sObj;
				// Rows with empty custom data are counted and skipped, so base files are only
				// written for names that also have a custom file.
				if (v_sObj == null||v_sObj.isEmpty()){
					//empty workflow data
					numWorkflows ++;
					continue;
				}
				
				//store file with the customer source data
				if (!writeObject(prm_sCstOldDir+"Workflow_"+v_sObjName+".txt",v_sObj)){
					return false;
				}
				
				//fetch respective element data from the base old version environment
				v_stmStdOld.setString(1, v_sObjName);
				// Running the prepared statement again closes the previous result set, so one
				// statement serves every row of the outer loop.
				v_resStdOld = v_stmStdOld.executeQuery(); 
				//store file with the base old version data
				if (v_resStdOld.next()) {
					// v_sObj now holds the base old data. It is compared below with v_sObjCh,
					// which still holds the custom data.
					v_sObj=v_resStdOld.getString(2); 
					if (v_sObj!=null && !v_sObj.isEmpty()) {
						if (!writeObject(prm_sStdOldDir+"Workflow_"+v_sObjName+".txt",v_sObj)) {
							return false;
						}
					}
				} else {
					//no base old version data to compare with
					v_sObj = null;
				}
				
				// The SAME message is logged only when the custom data equals non-empty base old
				// data. In every other case the files are kept without a log entry.
				if (v_sObj == null || v_sObj.isEmpty()
						|| v_sObjCh == null || v_sObjCh.isEmpty() || !v_sObjCh.equals(v_sObj)) {
					//workflow changed,
				} else {
					//log warning - same workflow data
					getLogger().logComment("SAME Workflow DATA: ["+v_sObjName+"]");
				}
				
				//fetch respective element data from the base new version environment
				v_stmStdNew.setString(1, v_sObjName);
				v_resStdNew = v_stmStdNew.executeQuery(); 				
				//store file with the base new version data
				if (v_resStdNew.next()) {
					// Overwriting v_sObj here is harmless because the comparison above has already
					// used it.
					v_sObj=v_resStdNew.getString(2); 
					if (v_sObj!=null && !v_sObj.isEmpty()) {
						if (!writeObject(prm_sStdNewDir+"Workflow_"+v_sObjName+".txt",v_sObj)) {
							return false;
						}
					}
				}
				
				// The count covers every custom row read, including skipped ones, not just those
				// that produced files.
				numWorkflows ++;				
			}

			// Reached only when every row was handled without error.
			getLogger().logComment("  [numWorkflows]      " + numWorkflows);			
			return true;
		} catch (Exception ee) {
			getLogger().logError("ERROR: Download Workflow", ee);
		} finally {
			// Errors while closing are swallowed so they cannot replace the result already chosen.
			try {
				if(v_conCstOldDBCon != null) v_conCstOldDBCon.close();
				if(v_conStdOldDBCon != null) v_conStdOldDBCon.close();
				if(v_conStdNewDBCon != null) v_conStdNewDBCon.close();
			} catch(Exception ff) {}
		}
		// Reached only after an exception has been logged.
		return false;
	}	

    /**
     * 
     * The <code>downloadScripts</code> method downloads scripts info from the database.  
     * @param prm_sCstOldDB_DS  database data source string (customized old version environment).
     * @param prm_sStdOldDB_DS  database data source string (base old version environment).
     * @param prm_sStdNewDB_DS  database data source string (base new version environment).
     * @param prm_sCstOldDir    output directory for old files with custom data.
     * @param prm_sStdOldDir    output directory for old files with base data.
     * @param prm_sStdNewDir    output directory for new files with base data.
     * @param v_inumObj         flag to determine either download ALL scripts info (0) or only the selected ones (non-zero).
     * @param prm_obToMerge     collection of script names selected for merging with base.
	 * @return  <code>boolean</code> indicating the operation result.
	 *
	 */	
	private boolean downloadScripts(String prm_sCstOldDB_DS, 
		 							String prm_sStdOldDB_DS, 
		 							String prm_sStdNewDB_DS, 
		 							String prm_sCstOldDir, 
		 							String prm_sStdOldDir, 
		 							String prm_sStdNewDir, 
		 							int v_inumObj,
		 							ArrayList<String> prm_obToMerge
		 							) {
		Connection v_conStdOldDBCon = null;
		Connection v_conStdNewDBCon = null;
		Connection v_conCstOldDBCon = null;

		try {
			Statement
				v_stmCstOld       //statement used to fetch from customized old version environment.
				;
			
			PreparedStatement
				v_stmStdOld,  //pre-compiled statement used to fetch from base old version environment.
				v_stmStdNew   //pre-compiled statement used to fetch from base new version environment.
				;

			ResultSet 
				v_resCstOld,       //result set containing data from customized old version environment. 
				v_resStdOld,       //result set containing data from base old version environment.
				v_resStdNew		   //result set containing data from base new version environment.
				;
			
			v_conCstOldDBCon = DriverManager.getConnection(prm_sCstOldDB_DS);
			v_conStdOldDBCon = DriverManager.getConnection(prm_sStdOldDB_DS);
			v_conStdNewDBCon = DriverManager.getConnection(prm_sStdNewDB_DS);

			v_stmCstOld = v_conCstOldDBCon.createStatement();
			v_stmStdOld = v_conStdOldDBCon.prepareStatement("SELECT Scr, ScrPrp FROM Scr WHERE ScrEfddt is null and Scr = ? ");
			v_stmStdNew = v_conStdNewDBCon.prepareStatement("SELECT Scr, ScrPrp FROM Scr WHERE ScrEfddt is null and Scr = ? ");
			
			String v_sSelQuery = "SELECT scr, scrprp FROM scr WHERE screfddt is null and rtyp = 'C'";
			if(v_inumObj != 0){
				StringBuilder v_sb = new StringBuilder(); 
				v_sb.append(" and scr in(");
				for (String temp : prm_obToMerge) {
					//quotes in names are doubled so they stay inside the SQL literal
					v_sb.append("'" + String.valueOf(temp).replace("'", "''") + "',");
				}
				// Swaps the trailing comma for the closing parenthesis, so names a and b give "
				// and scr in('a','b')".
				v_sb.replace(v_sb.length()-1, v_sb.length(), ")");
				v_sSelQuery += v_sb.toString();				
			}
			
			//fetch selected elements data from the customized old version environment
			v_resCstOld = v_stmCstOld.executeQuery(v_sSelQuery);
			
			int v_iNumScripts = 0;
			
			while (v_resCstOld.next()) {
				String v_sObjName = v_resCstOld.getString(1);
				
				if(v_sObjName == null){
					//no name
					v_iNumScripts ++;
					continue;
				}
				
				String v_sObj = v_resCstOld.getString(2);
				String v_sObjCh = v_sObj;
				if (v_sObj == null || v_sObj.isEmpty()){
					//empty script data
					v_iNumScripts ++;
					continue;
				}
				
				//store file with the customer source data
				if (!writeObject(prm_sCstOldDir+"Script_"+v_sObjName+".txt",v_sObj)){
					return false;
				}
				
				//fetch respective element data from the base old version environment
				v_stmStdOld.setString(1, v_sObjName);
				v_resStdOld = v_stmStdOld.executeQuery(); 
				//store file with the base old version data
				if (v_resStdOld.next()) {
					v_sObj=v_resStdOld.getString(2); 
					if (v_sObj!=null && !v_sObj.isEmpty()) {
						if (!writeObject(prm_sStdOldDir+"Script_"+v_sObjName+".txt",v_sObj)) {
							return false;
						}
					}
				} else {
					//no base old version data to compare with
					v_sObj = null;
				}
				
				// The SAME message is logged only when the custom script equals non-empty base old
				// data.
				if (v_sObj == null || v_sObj.isEmpty()
						|| v_sObjCh == null || v_sObjCh.isEmpty() || !v_sObjCh.equals(v_sObj)) {
					//script changed,
				} else {
					//log warning - same script data
					getLogger().logComment("SAME Script DATA: ["+v_sObjName+"]");
				}
				
				//fetch respective element data from the base new version environment
				v_stmStdNew.setString(1, v_sObjName);
				v_resStdNew = v_stmStdNew.executeQuery(); 				
				//store file with the base new version data
				if (v_resStdNew.next()) {
					v_sObj=v_resStdNew.getString(2); 
					if (v_sObj!=null && !v_sObj.isEmpty()) {
						if (!writeObject(prm_sStdNewDir+"Script_"+v_sObjName+".txt",v_sObj)) {
							return false;
						}
					}
				}				
				
				// Counts every custom row read, including rows skipped above.
				v_iNumScripts ++;	
			}

			getLogger().logComment("  [numScripts]      " + v_iNumScripts);			
			return true;
		} catch (Exception ee) {
			getLogger().logError("ERROR: Download Scripts", ee);
		} finally {
			try {
				if(v_conCstOldDBCon != null) v_conCstOldDBCon.close();
				if(v_conStdOldDBCon != null) v_conStdOldDBCon.close();
				if(v_conStdNewDBCon != null) v_conStdNewDBCon.close();
			} catch(Exception ff) {}
		}
		return false;
	}	


	/**
	 * 
	 * The <code>downloadFormControls</code> method downloads form controls info from the database.  
	 * @param prm_sCstOldDB_DS  database data source string (customized old version environment).
	 * @param prm_sStdOldDB_DS  database data source string (base old version environment).
	 * @param prm_sStdNewDB_DS  database data source string (base new version environment).
	 * @param prm_sCstOldDir    output directory for old files with custom data.
	 * @param prm_sStdOldDir    output directory for old files with base data.
	 * @param prm_sStdNewDir    output directory for new files with base data.
	 * @param v_inumObj         not used; all custom form controls are downloaded.
	 * @param prm_obToMerge     not used; all custom form controls are downloaded.
	 * @return  <code>boolean</code> indicating the operation result.
	 *
	 */	
	private boolean downloadFormControls(String prm_sCstOldDB_DS, 
										 String prm_sStdOldDB_DS,
										 String prm_sStdNewDB_DS, 
										 String prm_sCstOldDir, 
										 String prm_sStdOldDir,
										 String prm_sStdNewDir,
										 int v_inumObj,
										 ArrayList<String> prm_obToMerge
										 ) {
		Connection v_conStdOldDBCon = null;
		Connection v_conStdNewDBCon = null;
		Connection v_conCstOldDBCon = null;
	
		try {
			Statement   
				v_stmCstOld   //statement used to fetch from customized old version environment.
				;
			PreparedStatement
				v_stmStdOld,  //pre-compiled statement used to fetch from base old version environment.
				v_stmStdNew   //pre-compiled statement used to fetch from base new version environment.
				;
			ResultSet 
				v_resCstOld,       //result set containing data from customized old version environment. 
				v_resStdOld,       //result set containing data from base old version environment.
				v_resStdNew		   //result set containing data from base new version environment.
				;
			String
				v_sFrm, v_sCtl, v_sMde, v_sPfl, v_sTitle,
				v_sStdOldCtl, v_sStdNewCtl, v_sCstOldCtl, v_sFileName;
			
			int 
				v_iNumFrmCtl = 0,
				v_iNumSavedFrmCtl = 0
				;
				
			v_conCstOldDBCon = DriverManager.getConnection(prm_sCstOldDB_DS);
			v_conStdOldDBCon = DriverManager.getConnection(prm_sStdOldDB_DS);
			v_conStdNewDBCon = DriverManager.getConnection(prm_sStdNewDB_DS);

			v_stmCstOld = v_conCstOldDBCon.createStatement();
			v_stmStdOld  = v_conStdOldDBCon.prepareStatement("SELECT Frm, Ctl, Mde, Pfl, Typ, Len, Lbl, Tip, Fmt, Fld, Rqr, Prp, Def, Val FROM frmctl WHERE frmctlefddt is null and Frm=? and Ctl=? and Mde=? and Pfl=?");
			v_stmStdNew  = v_conStdNewDBCon.prepareStatement("SELECT Frm,Ctl,Mde,Pfl,Typ,Fld,Val,Len,Fmt,Rqr,Def,Lbl,Tip,Prp FROM frmctl WHERE frmctlefddt is null and Frm=? and Ctl=? and Mde=? and Pfl=?");
			
			// There is no name filter here, so every current custom form control is read whatever
			// v_inumObj and prm_obToMerge hold.
			String v_sSelQuery = "SELECT Frm,Ctl,Mde,Pfl,Typ,Fld,Val,Len,Fmt,Rqr,Def,Lbl,Tip,Prp FROM frmctl WHERE frmctlefddt is null and rtyp = 'C'";
			v_resCstOld = v_stmCstOld.executeQuery(v_sSelQuery);
			while (v_resCstOld.next()) {
				v_sFrm = v_resCstOld.getString(1);
				v_sCtl = v_resCstOld.getString(2);
				v_sMde = v_resCstOld.getString(3);
				v_sPfl = v_resCstOld.getString(4);
				// The title is built from the four key columns and is written before the data in
				// the custom and base new files.
				v_sTitle = 
						"controls: \n\n"
					  + "FORM:     "+v_sFrm+"\n"
					  + "CONTROL:  "+v_sCtl+"\n"
					  + "MODE:     "+v_sMde+"\n"
					  + "PROFILE:  "+v_sPfl+"\n\n\n";
				// Reset for each row so values left from the previous control cannot leak into
				// this one when a base row is missing.
				v_sStdOldCtl="";
				v_sStdNewCtl="";
				v_sCstOldCtl = fetchParams(v_resCstOld, 4);		
				// An empty result from fetchParams aborts the whole download rather than skipping
				// the control.
				if (v_sCstOldCtl.isEmpty()){ return false; }
				
				// Counted only after the custom parameters were read, so this is the number of
				// custom controls processed.
				v_iNumFrmCtl ++;
				
				//fetch respective element data from the base old version environment
				v_stmStdOld.setString(1, v_sFrm);
				v_stmStdOld.setString(2, v_sCtl);
				v_stmStdOld.setString(3, v_sMde);
				v_stmStdOld.setString(4, v_sPfl);
				v_resStdOld = v_stmStdOld.executeQuery(); 
				if (v_resStdOld.next()) {
					v_sStdOldCtl = fetchParams(v_resStdOld, 4) ;
					if (v_sStdOldCtl.isEmpty()){ return false; }
				}
				
				//fetch respective element data from the base new version environment
				v_stmStdNew.setString(1, v_sFrm);
				v_stmStdNew.setString(2, v_sCtl);
				v_stmStdNew.setString(3, v_sMde);
				v_stmStdNew.setString(4, v_sPfl);
				v_resStdNew = v_stmStdNew.executeQuery(); 
				if (v_resStdNew.next()) {
					v_sStdNewCtl = fetchParams(v_resStdNew, 4);
					if (v_sStdNewCtl.isEmpty()){ return false; }
				}
				
				// Only controls whose custom data differs from base new, ignoring case, get files.
				// If base new has no row, the empty string differs from any non-empty custom data,
				// so the control is saved.
				if(v_sCstOldCtl.compareToIgnoreCase(v_sStdNewCtl) != 0){
					//form control changed, store that in number of saved changed objects
					v_iNumSavedFrmCtl ++;
					
					// Underscores inside each key part become %, leaving "_" only as the
					// separator. For example, form A_B, mode V and control C give
					// "Form_Control_A%B_V_C".
					v_sFileName = "Form_Control_"+v_sFrm.replace("_","%")+"_"+v_sMde.replace("_","%")+"_"+v_sCtl.replace("_","%");
					//store file with the customer source data
					if (!writeObject(prm_sCstOldDir+v_sFileName+".txt", v_sTitle+v_sCstOldCtl)){
						return false;
					}
					//store file with the base old version data
					if (!v_sStdOldCtl.isEmpty()) {
						// The base old file is written without the title, unlike the other two
						// files.
						if (!writeObject(prm_sStdOldDir+v_sFileName+".txt",v_sStdOldCtl)) {
							return false;
						}
					}
					
					//store file with base new version data
					if (!v_sStdNewCtl.isEmpty()) {
						if (!writeObject(prm_sStdNewDir+v_sFileName+".txt",v_sTitle+v_sStdNewCtl)) {
							return false;
						}
					}
				}

			}		
			// The first count covers all custom controls read. The second counts only those with
			// files written.
			getLogger().logComment("  [numFormControls ]          " + v_iNumFrmCtl);			
			getLogger().logComment("  [numSavedFormControls ]     " + v_iNumSavedFrmCtl);			
			return true;
		} catch (Exception ee) {
			getLogger().logError("ERROR: Download FrmCtl", ee);
		} finally {
			try {
				if(v_conCstOldDBCon != null) v_conCstOldDBCon.close();
				if(v_conStdOldDBCon != null) v_conStdOldDBCon.close();
				if(v_conStdNewDBCon != null) v_conStdNewDBCon.close();
			} catch(Exception ff) {}
		}
		return false;
	}
}
