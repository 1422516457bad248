package com;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;

public class TextMergeProcessor {
	TextMergeLogger m_logger = null;

	// Return status codes of the merge executable
	private static int g_iMrgSuccess = 0;
	private static int g_iMrgUnknownError = 100;
	/**
	 * 101 means the merge executable found conflicts, and the file needs a manual merge.
	 */
	private static int g_iMrgConflictsDetected = 101;
	private static int g_iMergeCopyError = 200;

	public TextMergeProcessor(TextMergeLogger logger) {
		m_logger = logger;
	}

	private TextMergeLogger getLogger() {
		return m_logger;
	}

	public boolean mergeManual(String prm_sCstOldDir, String prm_sStdOldDir,
			String prm_sStdNewDir, String prm_sCstNewDir, String prm_sConflictDir) {
		try {
			// File.list() returns null when the path is not a directory or cannot be read; that
			// case is reported as nothing to merge and counts as success.
			File v_fDir = new File(prm_sConflictDir);
			String v_fFiles[] = v_fDir.list();
			if (v_fFiles == null) {
				getLogger().logComment(
						"MANUAL MERGE: no files to merge: Is ready to load to the database.");
				return true;
			}
			int v_iNumCustom = v_fFiles.length;
			int v_iNumMerged = 0;
			int v_iNumNoStandard = 0;
			int v_iNumFailures = 0;
			// Directory arguments are joined to file names by plain concatenation, so each must
			// already end with a path separator.
			for (int ii = 0; ii < v_fFiles.length; ii++) {
				String v_sStdOldFileName = prm_sStdOldDir + v_fFiles[ii];
				String v_sConflictFileName = prm_sConflictDir + v_fFiles[ii];
				String v_sStdNewFileName = prm_sStdNewDir + v_fFiles[ii];
				String v_sCstNewFileName = prm_sCstNewDir + v_fFiles[ii];
				// The conflict file stands in for the old custom version, so the merge starts from
				// what the automatic pass could not resolve.
				int v_iMergeResult = runMergeExec(v_sConflictFileName, // sFileNameCustomOld
						v_sStdNewFileName, // sFileNameStandardNew
						v_sStdOldFileName, // sFileNameStandardOld
						v_sCstNewFileName, // sFileNameOutput
						false); // autoFlag = false for manual
				getLogger().logComment(
						" [" + v_fFiles[ii] + "]. [" + v_iMergeResult + "].");
				// A resolved file is deleted from the conflict folder, so a later run only
				// revisits the files still unresolved.
				if (v_iMergeResult == g_iMrgSuccess) {
					// A failed delete stops the whole manual run with false, leaving the remaining
					// files unprocessed.
					if (deleteFile(v_sConflictFileName) == false) {
						return false;
					}
					v_iNumMerged++;
				} else {
					v_iNumFailures++;
				}
				System.out
						.println("Do you want to continue manual files processing [Y/N]?");
				int v_iSym = 0;
				// Bytes are read one at a time until a Y or N arrives, so the newline and any
				// other keys typed are skipped. The end of the input (-1) stops like N.
				do {
					try {
						v_iSym = System.in.read();
					} catch (Exception e) {
					}
				} while (v_iSym != -1 && v_iSym != 'Y' && v_iSym != 'y' && v_iSym != 'N'
						&& v_iSym != 'n');
				if (v_iSym == 'Y' || v_iSym == 'y') {
					continue;
				}
				// Any answer other than Y ends the loop, but the totals are still logged and the
				// method still returns true.
				break;
			}
			getLogger()
					.logComment("  [numCustom]      " + v_iNumCustom);
			getLogger()
					.logComment("  [numNoStandard]  " + v_iNumNoStandard);
			getLogger().logComment("  [numMerged]      " + v_iNumMerged);
			getLogger().logComment("  [numFailures]    " + v_iNumFailures);
			return true;
		} catch (Exception ee) {
			getLogger().logError("ERROR: Manual merge.", ee);
			return false;
		}
	}

	public boolean mergeAutomatic(String prm_sCstOldDir, String prm_sStdOldDir,
			String prm_sStdNewDir, String prm_sCstNewDir,
			String prm_sConflictDir, String prm_sResetToMaster) {
		boolean v_Return = true;
		try {
			File v_fDir = new File(prm_sCstOldDir);
			String v_fFiles[] = v_fDir.list();
			if (v_fFiles == null) {
				getLogger().logError("ERROR: no files to merge.", null);
				v_Return = false;
			}
			if (prepareDir(prm_sCstNewDir) == false) {
				v_Return = false;
			}
			if (prepareDir(prm_sConflictDir) == false) {
				v_Return = false;
			}
			// The merge loop runs only when the reset-to-master folder could be prepared;
			// otherwise the method returns false.
			if (prepareDir(prm_sResetToMaster)) {
			int v_iNumMerged = 0;
			int v_iNumCopied = 0;
			int v_iNumCustom = v_fFiles.length;
			int v_iNumConflicts = 0;
			for (int ii = 0; ii < v_fFiles.length; ii++) {
				String v_sStdOldFileName = prm_sStdOldDir + v_fFiles[ii];
				String v_sCstOldFileName = prm_sCstOldDir + v_fFiles[ii];
				String v_sStdNewFileName = prm_sStdNewDir + v_fFiles[ii];
				String v_sCstNewFileName = prm_sCstNewDir + v_fFiles[ii];
				String v_sConflictFileName = prm_sConflictDir + v_fFiles[ii];
				File v_fStdNewTemp = new File(v_sStdNewFileName);
				// Names starting with Form_Control_, Property_, Table_Fields_ or Menu_ never go
				// through the merge executable. They are either copied to conflict or copied
				// unchanged.
				if (!(v_sCstOldFileName.startsWith(prm_sCstOldDir
						+ "Form_Control_"))
						&& !(v_sCstOldFileName.startsWith(prm_sCstOldDir
								+ "Property_"))
						&& !(v_sCstOldFileName.startsWith(prm_sCstOldDir
								+ "Table_Fields_"))
						&& !(v_sCstOldFileName.startsWith(prm_sCstOldDir
								+ "Menu_"))) {

					if (v_fStdNewTemp.exists()) {
						// Starts as the unknown-error code, so a result that was never set counts
						// as neither merged nor conflict.
						int v_iMergeResult = g_iMrgUnknownError;
						File v_fStdOldTemp = new File(v_sStdOldFileName);
						if (v_fStdOldTemp.exists()) {
							v_iMergeResult = runMergeExec(v_sCstOldFileName,
									v_sStdNewFileName, v_sStdOldFileName,
									v_sCstNewFileName, true); // autoFlag = true for
																// automatic
							getLogger().logComment(
									" [" + v_fFiles[ii]
											+ "] is merged between three versions. ["
											+ v_iMergeResult + "].");
						} else {
							// Without a standard old file, the old custom file is passed as both
							// the custom and the base version, so the merge runs between old
							// custom and standard new only.
							v_iMergeResult = runMergeExec(v_sCstOldFileName,
									v_sStdNewFileName, v_sCstOldFileName,
									v_sCstNewFileName, true); // autoFlag = true for
																// automatic

							getLogger().logComment(
									" [" + v_fFiles[ii]
											+ "] does not exist in standard old version"
											+ ". It is merged between old custom and standard new version. ["
											+ v_iMergeResult + "].");
						}

						// On conflicts the untouched old custom file goes to the conflict folder
						// for manual merge. Result codes other than 0 and 101 are only logged.
						if (v_iMergeResult == g_iMrgConflictsDetected) {
							v_iNumConflicts++;
							if (copyFile(v_sCstOldFileName, v_sConflictFileName) == false) {
								v_Return = false;
							}
						} else if (v_iMergeResult == g_iMrgSuccess) {
							v_iNumMerged++;
						}
					} else {
						// A file the new standard no longer has is carried over unchanged.
						if (copyFile(v_sCstOldFileName, v_sCstNewFileName) == false) {
							v_Return = false;
						}
						v_iNumCopied++;
						getLogger().logComment(
								" [" + v_fFiles[ii]
										+ "] does not exist in standard new version. It is copied to custom new version.");
					}
				} else {
					// One of these prefixed objects that also exists in the new standard is always
					// sent to manual merge rather than merged automatically.
					if (v_fStdNewTemp.exists()) {
						if (copyFile(v_sCstOldFileName, v_sConflictFileName) == false) {
							v_Return = false;
						}
						v_iNumConflicts++;
						getLogger()
								.logComment(
										" ["
												+ v_fFiles[ii]
												+ "] form control/property exists in standard new version."
												+ " It is copied to conflict for manual merge.");
					} else {
						if (copyFile(v_sCstOldFileName, v_sCstNewFileName) == false) {
							v_Return = false;
						}
						v_iNumCopied++;
						getLogger()
								.logComment(
										" ["
												+ v_fFiles[ii]
												+ "] form control/property does not exist in standard new version."
												+ " It is copied to custom new version.");
					}
				}
			}
			// These steps run in this order after every file has been sorted: reset to master,
			// clean the conflict folder, copy standard new into custom new, then collect unmerged
			// files. An exception here is logged, and the counts and the result of the sorting
			// still follow: false when a folder could not be prepared or a file not copied.
			boolean v_bSorted = v_Return;
			try {
				boolean result = resetToMaster(prm_sCstOldDir,prm_sStdOldDir,prm_sStdNewDir,prm_sCstNewDir,prm_sConflictDir,prm_sResetToMaster);
				if(result){
					v_Return = true;
				}
				result = deleteFromConflicts(prm_sConflictDir,prm_sResetToMaster);
				if(result){
					v_Return = true;
				}
				result = copyFromSNtoCN(prm_sResetToMaster,prm_sCstNewDir,prm_sStdNewDir);
				if(result){
					v_Return = true;
				}
				// Send the files which could not be merged to the conflict folder for manual merge
				mergeConflicts(prm_sStdOldDir,prm_sCstNewDir,prm_sStdNewDir,prm_sConflictDir);
			} catch (Exception ee){
				getLogger().logError("ERROR: Error while restting/deleting/merging", ee);
				ee.printStackTrace();
			}
			getLogger().logComment("  [numCustom]      " + v_iNumCustom);
			getLogger().logComment("  [numMerged]      " + v_iNumMerged);
			getLogger().logComment("  [numCopied]      " + v_iNumCopied);
			getLogger()
					.logComment("  [numConflicts]   " + v_iNumConflicts);
			v_Return = v_bSorted;
			return v_Return;
			}
			v_Return = false;
		} catch (Exception ee) {
			getLogger().logError("ERROR: Automatic merge.", ee);
			v_Return = false;
		}
		return v_Return;
	}

	public boolean upload(String prm_sStdNewDir,String prm_sCstNew, String prm_sCstNewDir, String prm_sCstNewDirCpy, String prm_sResetToMasterDir, String prm_sResetToMaster, String prm_sResetToMasterClientDir, String prm_sResetToMasterClient) throws Exception{
		boolean v_return = true;
        try 
        {

                // Both folders are listed before standard new objects are copied into
                // reset-to-master, so the reset-to-master upload covers only the files present at
                // that moment.
                File v_fDir = new File(prm_sCstNewDir);
                File v_fRTMDir = new File(prm_sResetToMasterDir);
                String[] v_fFiles = v_fDir.list();
                if(v_fFiles == null || v_fFiles.length == 0){
					getLogger().logError("No custom objects to upload.", null);
				}
				else
				{
					int count = 0;
					getLogger().logComment("*********************Start of fetching list of files inside custom_new folder*********************");
					for(String v_fFilesString:v_fFiles){
						getLogger().logComment(v_fFilesString);
						count ++;
					}
					getLogger().logComment("*********************End of fetching list of files inside custom_new folder*********************");
					getLogger().logComment("No of files available in Custom new folder :"+count);
				}
				String[] v_fRTMFiles = v_fRTMDir.list();
                if(v_fRTMFiles == null){
					getLogger().logError("No master objects to upload.", null);
				}
				else
				{
					int count = 0;
					getLogger().logComment("*********************Start of fetching list of files inside reset_to_master folder*********************");
					for(String v_sRTMFile:v_fRTMFiles){
						getLogger().logComment(v_sRTMFile);
						count ++;
					}
					getLogger().logComment("*********************End of fetching list of files inside reset_to_master folder*********************");
					getLogger().logComment("No of files available in reset_to_master folder :"+count);
				}
				getLogger().logComment("*********************Start of copying Standard new objects to RTM folder.*********************");
				copyFromSNtoRTM(prm_sResetToMasterDir, prm_sStdNewDir);
				getLogger().logComment("*********************End of copying Standard new objects to RTM folder.*********************");
				HashMap<String, List<String>> v_hRTM = null;
                // getList groups file names under keys, and each group is uploaded as one unit.
                v_hRTM = getList(v_fRTMFiles);
                List<String> v_lRTM = new ArrayList<String>(v_hRTM.keySet());
                List<String> v_lRTMFiles = null;
                getLogger().logComment("*********************Start of uploading RTM Objects to DB.*********************");
                for(String obj:v_lRTM){
					v_lRTMFiles = v_hRTM.get(obj);
					uploadRTM(v_lRTMFiles,prm_sResetToMasterDir,prm_sResetToMaster,prm_sCstNewDir );
				}
				getLogger().logComment("*********************End of uploading RTM Objects to DB.*********************");
				// Files are cleared from custom new before its upload, and custom new is listed again
				// afterwards, so the objects uploaded as reset-to-master are not uploaded twice.
				deleteFromCustomNew(prm_sCstNewDir,prm_sResetToMasterDir);
				makeDir(prm_sCstNewDirCpy);
				HashMap<String, List<String>> v_hCstNew = getList(v_fDir.list());
				List<String> v_lCstNew = new ArrayList<String>(v_hCstNew.keySet());
				List<String> v_lFiles = null;
				getLogger().logComment("*********************Start of uploading CustomNew Objects to DB.*********************");
				for(String obj:v_lCstNew){
					v_lFiles = v_hCstNew.get(obj);
					uploadObjectModified(prm_sCstNewDir,prm_sCstNew,obj,v_lFiles,prm_sResetToMasterDir	);
					String v_sCopyFileName = "";
					File v_fRTMPath;
					// After its group is uploaded, each custom new file without a reset-to-master
					// counterpart is moved to the copy folder by a copy followed by a delete.
					for(String fileName : v_lFiles){
						v_fRTMPath = new File(prm_sResetToMasterDir+fileName);
                        if(!v_fRTMPath.exists()){
                            v_sCopyFileName = prm_sCstNewDirCpy + fileName;
                            if(copyFile(prm_sCstNewDir+fileName, v_sCopyFileName) == false){ 
								v_return = false;
                            }
                            if(deleteFile(prm_sCstNewDir+fileName) == false){ 
								v_return = false;
                            }
                        }
					}	
				}
				getLogger().logComment("*********************End of uploading CustomNew Objects to DB.*********************");
                return v_return;
                

        }catch (Exception ee){
			getLogger().logError("ERROR: Upload.", ee);
			v_return = false;
        }
        return v_return;
	}
    
	public boolean download(String prm_sCstOldDB_DS, String prm_sStdOldDB_DS,
			String prm_sStdNewDB_DS, String prm_sCstOldDir,
			String prm_sStdOldDir, String prm_sStdNewDir, String prm_sRootDir) {
		// There are nine slots, one per object type, in this order: forms, tables, agents,
		// workflows, scripts, form controls, properties, menus, table fields. readIniFile fills
		// the count and the name list for each slot.
		ArrayList[] v_alObjToMerge = new ArrayList[9];
		int[] v_inumObj = new int[9];
		boolean v_Return = true;

		// The ini read and the user's confirmation both come before any folder is prepared, so
		// declining leaves the folders untouched.
		if (readIniFile(v_inumObj, v_alObjToMerge, prm_sRootDir) == false) {
			v_Return = false;
			return false;
		}
		// show to user what you found
		if (printToConfirm(v_inumObj, v_alObjToMerge) == false) {
			v_Return = false;
			return false;
		}
		// All three target folders are prepared before the first download.
		if (prepareDir(prm_sCstOldDir) == false) {
			v_Return = false;
			return false;
		}
		if (prepareDir(prm_sStdOldDir) == false) {
			v_Return = false;
			return false;
		}
		if (prepareDir(prm_sStdNewDir) == false) {
			v_Return = false;
			return false;
		}
		// A count of -1 skips that object type. The first failing type stops the run, and types
		// already downloaded stay on disk.
		if ((v_inumObj[0] != -1)
				&& (downloadForms(prm_sCstOldDB_DS, prm_sStdOldDB_DS,
						prm_sStdNewDB_DS, prm_sCstOldDir, prm_sStdOldDir,
						prm_sStdNewDir, v_inumObj[0], v_alObjToMerge[0]) == false)) {
			v_Return = false;
			return false;
		}
		if ((v_inumObj[1] != -1)
				&& (downloadTables(prm_sCstOldDB_DS, prm_sStdOldDB_DS,
						prm_sStdNewDB_DS, prm_sCstOldDir, prm_sStdOldDir,
						prm_sStdNewDir, v_inumObj[1], v_alObjToMerge[1]) == false)) {
			v_Return = false;
			return false;
		}
		if ((v_inumObj[2] != -1)
				&& (downloadAgents(prm_sCstOldDB_DS, prm_sStdOldDB_DS,
						prm_sStdNewDB_DS, prm_sCstOldDir, prm_sStdOldDir,
						prm_sStdNewDir, v_inumObj[2], v_alObjToMerge[2]) == false)) {
			v_Return = false;
			return false;
		}
		if ((v_inumObj[3] != -1)
				&& (downloadWorkflows(prm_sCstOldDB_DS, prm_sStdOldDB_DS,
						prm_sStdNewDB_DS, prm_sCstOldDir, prm_sStdOldDir,
						prm_sStdNewDir, v_inumObj[3], v_alObjToMerge[3]) == false)) {
			v_Return = false;
			return false;
		}
		if ((v_inumObj[4] != -1)
				&& (downloadScripts(prm_sCstOldDB_DS, prm_sStdOldDB_DS,
						prm_sStdNewDB_DS, prm_sCstOldDir, prm_sStdOldDir,
						prm_sStdNewDir, v_inumObj[4], v_alObjToMerge[4]) == false)) {
			v_Return = false;
			return false;
		}
		if ((v_inumObj[5] != -1)
				&& (downloadFormControls(prm_sCstOldDB_DS, prm_sStdOldDB_DS,
						prm_sStdNewDB_DS, prm_sCstOldDir, prm_sStdOldDir,
						prm_sStdNewDir, v_inumObj[5], v_alObjToMerge[5]) == false)) {
			v_Return = false;
			return false;
		}
		if ((v_inumObj[6] != -1)
				&& (downloadProperties(prm_sCstOldDB_DS, prm_sStdOldDB_DS,
						prm_sStdNewDB_DS, prm_sCstOldDir, prm_sStdOldDir,
						prm_sStdNewDir, v_inumObj[6], v_alObjToMerge[6]) == false)) {
			v_Return = false;
			return false;
		}
		if ((v_inumObj[7] != -1)
				&& (downloadMenus(prm_sCstOldDB_DS, prm_sStdOldDB_DS,
						prm_sStdNewDB_DS, prm_sCstOldDir, prm_sStdOldDir,
						prm_sStdNewDir, v_inumObj[7], v_alObjToMerge[7]) == false)) {
			v_Return = false;
			return false;
		}
		if ((v_inumObj[8] != -1)
				&& (downloadTblFld(prm_sCstOldDB_DS, prm_sStdOldDB_DS,
						prm_sStdNewDB_DS, prm_sCstOldDir, prm_sStdOldDir,
						prm_sStdNewDir, v_inumObj[8], v_alObjToMerge[8]) == false)) {
			v_Return = false;
			return false;
		}
		return v_Return;
	}

	

	/*
	Java class executes merge operation of Text Oreint Objects and Files Text Definitions   
	*/

    /**
     * Downloads form definitions from the custom old, standard old and standard new databases
     * into the given directories.
     * @return true{success} ; false{failed} result
     */
    private boolean downloadForms(String prm_sCstOldDB_DS, String prm_sOldDB_DS, String prm_sNewDB_DS,
                                  String prm_sCstOldDir, String prm_sOldDir, String prm_sNewDir, int v_inumObj, ArrayList<String> prm_obToMerge) {
        Connection v_conOldDBCon = null;
        Connection v_conNewDBCon = null;
        Connection v_conCstOldDBCon = null;

        try {
            // The connections are opened in a fixed order (custom old, standard old, standard
            // new). If any open fails, the catch returns false and the finally closes whichever
            // ones were already opened.
            v_conCstOldDBCon = DriverManager.getConnection(prm_sCstOldDB_DS);
            v_conOldDBCon = DriverManager.getConnection(prm_sOldDB_DS);
            v_conNewDBCon = DriverManager.getConnection(prm_sNewDB_DS);

            // The standard-database lookups are prepared once and re-bound for each object name.
            // Unlike the custom query, they do not filter on rtyp, so any active form with the
            // same name matches.
            PreparedStatement v_stmOld = v_conOldDBCon.prepareStatement("SELECT obj, objtyp, objprops FROM obj WHERE objtyp = 'F' and objefddt is null and obj = ? ");
            PreparedStatement v_stmNew = v_conNewDBCon.prepareStatement("SELECT obj, objtyp, objprops FROM obj WHERE objtyp = 'F' and objefddt is null and obj = ? ");
            // The custom query takes only active rows (objefddt is null) of rtyp 'C'. The column
            // order obj, objtyp, objprops is why the text is read from index 3.
            String v_sSelQuery = "SELECT obj, objtyp, objprops FROM obj WHERE objtyp = 'F' and objefddt is null and rtyp = 'C'";

            // The IN filter is added only when v_inumObj is non-zero. The number of placeholders
            // comes from the list size, not from v_inumObj. For example, three names give " and
            // obj in(?,?,?)".
            if (v_inumObj != 0) {
                StringBuilder v_sb = new StringBuilder();
                v_sb.append(" and obj in(");

                for (int i = 0; i < prm_obToMerge.size(); i++) {
                    v_sb.append("?,");
                }

                //replacing last comma to ")"
                v_sb.replace(v_sb.length() - 1, v_sb.length(), ")");
                v_sSelQuery += v_sb.toString();
            }

            PreparedStatement v_stmCstOld = v_conCstOldDBCon.prepareStatement(v_sSelQuery);
            // This must use the same condition as the query build, so that the number of bound
            // values matches the number of placeholders. Indexes start at 1 as JDBC requires, and
            // the list order decides which name goes to which "?".
            if (v_inumObj != 0) {
                int v_iParam = 1;
                for (String temp : prm_obToMerge) {
                    v_stmCstOld.setString(v_iParam++, temp);
                }
            }

            // Only rows from the custom old database drive the loop. An object that exists only in
            // a standard database is never downloaded.
            ResultSet v_resCstOld = v_stmCstOld.executeQuery();
            int v_iNumForms = 0;

            while (v_resCstOld.next()) {
                String v_sObjName = v_resCstOld.getString(1); //object name
                if (v_sObjName != null) {
                    //download
                    String v_sObj = v_resCstOld.getString(3); //Object text content
                    // v_sObj is reused below for the standard texts, so the custom text is kept
                    // here for the equality check.
                    String v_sObjCh = v_sObj; //custom text to compare with

                    if (v_sObj != null && !v_sObj.isEmpty()) {
                        // Returning false from inside the try still runs the finally block, so the
                        // connections get closed. Files already written by earlier iterations stay
                        // on disk.
                        if (!writeObject(prm_sCstOldDir + "Form_" + v_sObjName + ".txt", v_sObj))
                            return false;

                        //download from Standard Old
                        v_stmOld.setString(1, v_sObjName);
                        ResultSet v_resOld = v_stmOld.executeQuery();
                        if (v_resOld.next()) {
                            v_sObj = v_resOld.getString(3);
                            if (v_sObj != null && !v_sObj.isEmpty())
                                if (!writeObject(prm_sOldDir + "Form_" + v_sObjName + ".txt", v_sObj))
                                    return false;
                        } else {
                            //no base old version data to compare with
                            v_sObj = null;
                        }

                        //Check is these objects are eqvivalent
                        if (v_sObj != null && !v_sObj.isEmpty()
                                && v_sObjCh != null && !v_sObjCh.isEmpty()
                                && v_sObjCh.equals(v_sObj)) {
                            // This log line is the only effect of the comparison. Files are
                            // written whether or not the texts match.
                            getLogger().logComment("SAME Form DATA : [" + v_sObjName + "]");
                        }

                        //download from Standard New
                        v_stmNew.setString(1, v_sObjName);
                        ResultSet v_resNew = v_stmNew.executeQuery();
                        if (v_resNew.next()) {
                            v_sObj = v_resNew.getString(3);
                            if (v_sObj != null && !v_sObj.isEmpty()) {
                                if (!writeObject(prm_sNewDir + "Form_" + v_sObjName + ".txt", v_sObj))
                                    return false;
                            }
                        }

                        // Only forms with non-empty custom text are counted. Rows with a null name
                        // or empty text are skipped silently.
                        v_iNumForms++;
                    }
                }
            }

            //Logging
            getLogger().logComment("  [numForms]      " + v_iNumForms);
        } catch (Exception ee) {
            getLogger().logError("ERROR: Download Forms", ee);
            return false;

        } finally {
            // Close failures are swallowed so that they cannot replace the method's return value.
            // Each connection is null-checked because a failed getConnection leaves the later ones
            // unopened.
            try {
                if (v_conCstOldDBCon != null) {
                    v_conCstOldDBCon.close();
                }
                if (v_conOldDBCon != null) {
                    v_conOldDBCon.close();
                }

                if (v_conNewDBCon != null) {
                    v_conNewDBCon.close();
                }
            } catch (Exception ee) {

            }
        }

        return true;
    }

    /**
     * Downloads table insert, update and delete triggers from the custom old, standard old and
     * standard new databases into the given directories.
     * @return true{success} ; false{failed} result
     */
    private boolean downloadTables(String prm_sCstOldDB_DS, String prm_sOldDB_DS, String prm_sNewDB_DS,
                                   String prm_sCstOldDir, String prm_sOldDir, String prm_sNewDir, int v_inumObj, ArrayList<String> prm_obToMerge) {
        Connection v_conOldDBCon = null;
        Connection v_conNewDBCon = null;
        Connection v_conCstOldDBCon = null;

        try {
            v_conCstOldDBCon = DriverManager.getConnection(prm_sCstOldDB_DS);
            v_conOldDBCon = DriverManager.getConnection(prm_sOldDB_DS);
            v_conNewDBCon = DriverManager.getConnection(prm_sNewDB_DS);

            // The column order is obj, objtyp, insert, update, delete. The trigger texts are
            // therefore read from indexes 3, 4 and 5, in both the custom and the standard result
            // sets.
            PreparedStatement v_stmOld = v_conOldDBCon.prepareStatement("SELECT obj, objtyp, objinsprc, objupdprc, objdelprc FROM obj WHERE objtyp = 'T' and objefddt is null and obj not like 'SS%' and obj = ? ");
            PreparedStatement v_stmNew = v_conNewDBCon.prepareStatement("SELECT obj, objtyp, objinsprc, objupdprc, objdelprc FROM obj WHERE objtyp = 'T' and objefddt is null and obj not like 'SS%' and obj = ? ");
            // Besides active rtyp 'C' rows, this query excludes every table whose name starts with
            // SS. The standard lookups apply the same SS exclusion.
            String v_sSelQuery = "SELECT obj, objtyp, objinsprc, objupdprc, objdelprc FROM obj WHERE objtyp = 'T' and objefddt is null and rtyp = 'C' and obj not like 'SS%'";

            if (v_inumObj != 0) {
                StringBuilder v_sb = new StringBuilder();
                v_sb.append(" and obj in(");

                for (int i = 0; i < prm_obToMerge.size(); i++) {
                    v_sb.append("?,");
                }

                //replacing last comma to ")"
                v_sb.replace(v_sb.length() - 1, v_sb.length(), ")");
                v_sSelQuery += v_sb.toString();
            }

            PreparedStatement v_stmCstOld = v_conCstOldDBCon.prepareStatement(v_sSelQuery);
            if (v_inumObj != 0) {
                int v_iParam = 1;
                for (String temp : prm_obToMerge) {
                    v_stmCstOld.setString(v_iParam++, temp);
                }
            }

            ResultSet v_resCstOld = v_stmCstOld.executeQuery();
            int v_iNumTables = 0;

            while (v_resCstOld.next()) {
                String v_sObjName = v_resCstOld.getString(1); //object name
                if (v_sObjName != null) {
                    // Standard existence is checked once per table, before any trigger is handled.
                    // v_resOld and v_resNew stay positioned on their row so that all three trigger
                    // columns can be read from them.
                    boolean v_bOldExist = false;
                    boolean v_bNewExist = false;

                    v_stmOld.setString(1, v_sObjName);
                    ResultSet v_resOld = v_stmOld.executeQuery();
                    if (v_resOld.next()) {
                        v_bOldExist = true;
                    }

                    v_stmNew.setString(1, v_sObjName);
                    ResultSet v_resNew = v_stmNew.executeQuery();
                    if (v_resNew.next()) {
                        v_bNewExist = true;
                    }

                    String v_sObj = v_resCstOld.getString(3); //"table_insert" trigger download
                    String v_sObjCh = v_sObj;

                    if (v_sObj != null && !v_sObj.isEmpty()) {
                        // The directory string is prefixed directly, so each directory argument
                        // has to end with a path separator. For example, table ABC gives
                        // Table_ZZABC_Ins.txt.
                        String v_sFileNameIns = "Table_ZZ" + v_sObjName + "_Ins";
                        if (!writeObject(prm_sCstOldDir + v_sFileNameIns + ".txt", v_sObj))
                            return false;

                        // A standard file is written only when that database has the table and the
                        // trigger text there is non-empty. Otherwise the directory has no file for
                        // this trigger.
                        if (v_bOldExist) {
                            v_sObj = v_resOld.getString(3);
                            if (v_sObj != null && !v_sObj.isEmpty())
                                if (!writeObject(prm_sOldDir + v_sFileNameIns + ".txt", v_sObj))
                                    return false;
                        }

                        //Check is these objects are eqvivalent
                        if (v_bOldExist && v_sObj != null && !v_sObj.isEmpty()
                                && v_sObjCh != null && !v_sObjCh.isEmpty()
                                && v_sObjCh.equals(v_sObj)) {
                            getLogger().logComment("SAME Table Insert Trigger DATA: [" + v_sObjName + "]");
                        }

                        if (v_bNewExist) {
                            v_sObj = v_resNew.getString(3);
                            if (v_sObj != null && !v_sObj.isEmpty()) {
                                if (!writeObject(prm_sNewDir + v_sFileNameIns + ".txt", v_sObj))
                                    return false;
                            }
                        }

                        // The counter goes up once per non-empty custom trigger, not once per
                        // table. A table with all three triggers adds 3 to numTables.
                        v_iNumTables++;
                    }

                    // The update trigger is handled independently of the insert trigger. It is
                    // written even when the insert text was empty.
                    v_sObj = v_resCstOld.getString(4); //"table_update" trigger download
                    v_sObjCh = v_sObj;
                    if (v_sObj != null && !v_sObj.isEmpty()) {
                        String v_sFileNameUpd = "Table_ZZ" + v_sObjName + "_Upd";
                        if (!writeObject(prm_sCstOldDir + v_sFileNameUpd + ".txt", v_sObj))
                            return false;
                        if (v_bOldExist) {
                            v_sObj = v_resOld.getString(4);
                            if (v_sObj != null && !v_sObj.isEmpty())
                                if (!writeObject(prm_sOldDir + v_sFileNameUpd + ".txt", v_sObj))
                                    return false;
                        }

                        //Check is these objects are eqvivalent
                        if (v_bOldExist && v_sObj != null && !v_sObj.isEmpty()
                                && v_sObjCh != null && !v_sObjCh.isEmpty()
                                && v_sObjCh.equals(v_sObj)) {
                            getLogger().logComment("SAME Table Update Trigger DATA: [" + v_sObjName + "]");
                        }

                        if (v_bNewExist) {
                            v_sObj = v_resNew.getString(4);
                            if (v_sObj != null && !v_sObj.isEmpty()) {
                                if (!writeObject(prm_sNewDir + v_sFileNameUpd + ".txt", v_sObj))
                                    return false;
                            }
                        }

                        v_iNumTables++;
                    }

                    // The delete trigger follows the same rule, read from column 5 of each result
                    // set.
                    v_sObj = v_resCstOld.getString(5); //"table_delete" trigger download
                    v_sObjCh = v_sObj;
                    if (v_sObj != null && !v_sObj.isEmpty()) {
                        String v_sFileNameDel = "Table_ZZ" + v_sObjName + "_Del";
                        if (!writeObject(prm_sCstOldDir + v_sFileNameDel + ".txt", v_sObj))
                            return false;
                        if (v_bOldExist) {
                            v_sObj = v_resOld.getString(5);
                            if (v_sObj != null && !v_sObj.isEmpty())
                                if (!writeObject(prm_sOldDir + v_sFileNameDel + ".txt", v_sObj))
                                    return false;
                        }

                        //Check is these objects are eqvivalent
                        if (v_bOldExist && v_sObj != null && !v_sObj.isEmpty()
                                && v_sObjCh != null && !v_sObjCh.isEmpty()
                                && v_sObjCh.equals(v_sObj)) {
                            getLogger().logComment("SAME Table Delete Trigger DATA: [" + v_sObjName + "]");
                        }

                        if (v_bNewExist) {
                            v_sObj = v_resNew.getString(5);
                            if (v_sObj != null && !v_sObj.isEmpty()) {
                                if (!writeObject(prm_sNewDir + v_sFileNameDel + ".txt", v_sObj))
                                    return false;
                            }
                        }

                        v_iNumTables++;
                    }
                }
            }

            //Logging
            getLogger().logComment("  [numTables]      " + v_iNumTables);
        } catch (Exception ee) {
            getLogger().logError("ERROR: Download Tables", ee);
            return false;

        } finally {
            try {
                if (v_conCstOldDBCon != null) {
                    v_conCstOldDBCon.close();
                }
                if (v_conOldDBCon != null) {
                    v_conOldDBCon.close();
                }

                if (v_conNewDBCon != null) {
                    v_conNewDBCon.close();
                }
            } catch (Exception ee) {

            }
        }

        return true;
    }

    /**
     * Downloads agent programs from the custom old, standard old and standard new databases
     * into the given directories.
     * @return true{success} ; false{failed} result
     */
    private boolean downloadAgents(String prm_sCstOldDB_DS, String prm_sOldDB_DS, String prm_sNewDB_DS,
                                   String prm_sCstOldDir, String prm_sOldDir, String prm_sNewDir, int v_inumObj, ArrayList<String> prm_obToMerge) {
        Connection v_conOldDBCon = null;
        Connection v_conNewDBCon = null;
        Connection v_conCstOldDBCon = null;

        try {
            v_conCstOldDBCon = DriverManager.getConnection(prm_sCstOldDB_DS);
            v_conOldDBCon = DriverManager.getConnection(prm_sOldDB_DS);
            v_conNewDBCon = DriverManager.getConnection(prm_sNewDB_DS);

            // Agents keep their program text in column 2 (agt, agtprg). That is why every read
            // below uses index 2.
            PreparedStatement v_stmOld = v_conOldDBCon.prepareStatement("SELECT agt, agtprg FROM agt WHERE agtefddt is null and agt = ? ");
            PreparedStatement v_stmNew = v_conNewDBCon.prepareStatement("SELECT agt, agtprg FROM agt WHERE agtefddt is null and agt = ? ");
            // As for forms and tables, only active custom rows of rtyp 'C' are selected. The
            // standard lookups match by agent name alone.
            String v_sSelQuery = "SELECT agt, agtprg FROM agt WHERE agtefddt is null and rtyp = 'C'";

            if (v_inumObj != 0) {
                StringBuilder v_sb = new StringBuilder();
                // The filter column here is agt, not obj. Each name in prm_obToMerge gets one
                // placeholder.
                v_sb.append(" and agt in(");

                for (int i = 0; i < prm_obToMerge.size(); i++) {
                    v_sb.append("?,");
                }

                //replacing last comma to ")"
                v_sb.replace(v_sb.length() - 1, v_sb.length(), ")");
                v_sSelQuery += v_sb.toString();
            }

            PreparedStatement v_stmCstOld = v_conCstOldDBCon.prepareStatement(v_sSelQuery);
            if (v_inumObj != 0) {
                int v_iParam = 1;
                for (String temp : prm_obToMerge) {
                    v_stmCstOld.setString(v_iParam++, temp);
                }
            }

            ResultSet v_resCstOld = v_stmCstOld.executeQuery();
            int v_iNumAgents = 0;

            while (v_resCstOld.next()) {
                String v_sObjName = v_resCstOld.getString(1); //object name
                if (v_sObjName != null) {
                    //download
                    String v_sObj = v_resCstOld.getString(2); //Object text content
                    String v_sObjCh = v_sObj; //custom text to compare with
                    if (v_sObj != null && !v_sObj.isEmpty()) {
                        // The file name is the directory followed by Agent_<name>.txt. For
                        // example, agent X1 gives Agent_X1.txt in each of the three directories.
                        if (!writeObject(prm_sCstOldDir + "Agent_" + v_sObjName + ".txt", v_sObj))
                            return false;

                        //download from Standard Old
                        v_stmOld.setString(1, v_sObjName);
                        ResultSet v_resOld = v_stmOld.executeQuery();
                        if (v_resOld.next()) {
                            v_sObj = v_resOld.getString(2);
                            if (v_sObj != null && !v_sObj.isEmpty())
                                if (!writeObject(prm_sOldDir + "Agent_" + v_sObjName + ".txt", v_sObj))
                                    return false;
                        } else {
                            //no base old version data to compare with
                            v_sObj = null;
                        }

                        //Check is these objects are eqvivalent
                        if (v_sObj != null && !v_sObj.isEmpty()
                                && v_sObjCh != null && !v_sObjCh.isEmpty()
                                && v_sObjCh.equals(v_sObj)) {
                            getLogger().logComment("SAME Agent DATA: [" + v_sObjName + "]");
                        }

                        //download from Standard New
                        v_stmNew.setString(1, v_sObjName);
                        ResultSet v_resNew = v_stmNew.executeQuery();
                        if (v_resNew.next()) {
                            v_sObj = v_resNew.getString(2);
                            if (v_sObj != null && !v_sObj.isEmpty()) {
                                if (!writeObject(prm_sNewDir + "Agent_" + v_sObjName + ".txt", v_sObj))
                                    return false;
                            }
                        }
                    }

                    // This increment is outside the text check. Every agent with a non-null name
                    // is counted, including those with empty program text that wrote no file,
                    // unlike forms and tables.
                    v_iNumAgents++;
                }
            }

            //Logging
            getLogger().logComment("  [numAgents]      " + v_iNumAgents);
        } catch (Exception ee) {
            getLogger().logError("ERROR: Download Agents", ee);
            return false;

        } finally {
            try {
                if (v_conCstOldDBCon != null) {
                    v_conCstOldDBCon.close();
                }
                if (v_conOldDBCon != null) {
                    v_conOldDBCon.close();
                }

                if (v_conNewDBCon != null) {
                    v_conNewDBCon.close();
                }
            } catch (Exception ee) {

            }
        }

        return true;
    }

	/**
	 * 
	 * @category <code>TextMergeProcessor</code> provides a client API for processing merge of objects.
	 *           
	 */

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
			
			int v_iNumWorkflows = 0;
			
			while (v_resCstOld.next()) {
				String v_sObjName = v_resCstOld.getString(1);

				// Rows without a name still count toward the total, but no files are written for
				// them.
				if(v_sObjName == null){
					//no name
					v_iNumWorkflows ++;
					continue;
				}
				
				String v_sObj = v_resCstOld.getString(2);
				String v_sObjCh = v_sObj;
				// Rows with empty custom data are counted and skipped, so base files are only
				// written for names that also have a custom file.
				if (v_sObj == null||v_sObj.isEmpty()){
					//empty workflow data
					v_iNumWorkflows ++;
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
				v_iNumWorkflows ++;				
			}

			// Reached only when every row was handled without error.
			getLogger().logComment("  [numWorkflows]      " + v_iNumWorkflows);			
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
			v_stmStdOld  = v_conStdOldDBCon.prepareStatement("SELECT Frm,Ctl,Mde,Pfl,Typ,Fld,Val,Len,Fmt,Rqr,Def,Lbl,Tip,Prp FROM frmctl WHERE frmctlefddt is null and Frm=? and Ctl=? and Mde=? and Pfl=?");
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

	/*
	 * Exports properties, menus and table fields from the customer and standard databases into
	 * text files, and groups file names by table.
	 */
    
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
			PreparedStatement v_stmStdNew411 = v_conStdNewDBCon.prepareStatement("SELECT ObjTyp,Pfl,Obj,Prp,PrpTitle,PrpVal FROM ObjPrp WHERE " +
		              "ObjPrpEfddt is null and ObjTyp=? and Pfl=? and Obj=? and Prp=? and PrpTitle=?");

			String v_sSelQuery = "SELECT ObjTyp,Pfl,Obj,Prp,PrpTitle,PrpDesc,PrpVal,inUse FROM ObjPrp WHERE "+
				"ObjPrpEfddt is null and not obj like 'ss%'  and rtyp = 'C'";

			String v_sSelQuery411 = "SELECT ObjTyp,Pfl,Obj,Prp,PrpTitle,PrpVal FROM ObjPrp WHERE "+
					"ObjPrpEfddt is null and not obj like 'ss%' and rtyp = 'C'";

			
			String customVer = getSystemVersion(v_conCstOldDBCon);
			String standardVer = getSystemVersion(v_conStdNewDBCon);

			// Custom databases at 4.10 or 4.11 are read with the shorter column list (no PrpDesc,
			// no inUse), so their text can differ from a longer standard row on those columns
			// alone.
			if(customVer.equals("4.10") || customVer.equals("4.11"))
				v_sSelQuery = v_sSelQuery411;
			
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
					v_sStdOldCtl = fetchParams(v_resStdOld, 5);
					if (v_sStdOldCtl.isEmpty())
						return false;
				}

				// Once the standard version is "4.11", the shorter statement replaces the full one
				// for this and every later row, and fetchParams then reads the shorter column
				// list.
				if (standardVer.equals("4.11"))
					v_stmStdNew = v_stmStdNew411;
				v_stmStdNew.setString(1, v_sTyp);
				v_stmStdNew.setString(2, v_sPfl);
				v_stmStdNew.setString(3, v_sObj);
				v_stmStdNew.setString(4, v_sPrp);
				v_stmStdNew.setString(5, v_sTtl);
				ResultSet v_resStdNew = v_stmStdNew.executeQuery();
				if (v_resStdNew.next()) {
					v_sStdNewCtl = fetchParams(v_resStdNew, 5);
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
					if (!writeObject(prm_sCstOldDir + v_sFileName + ".txt", v_sTitle + v_sCstOldCtl))
						return false;
					if (!v_sStdNewCtl.isEmpty()
							&& !writeObject(prm_sStdNewDir + v_sFileName + ".txt", v_sTitle + v_sStdNewCtl))
						return false;
					if (!v_sStdOldCtl.isEmpty()
							&& !writeObject(prm_sStdOldDir + v_sFileName + ".txt", v_sTitle + v_sStdOldCtl))
						return false;
				}
			}

			// The totals are logged only when every row has been processed; an early return false
			// skips them.
			getLogger().logComment("  [numProperties ]          " + v_iNumPrp);
			getLogger().logComment("  [numSavedProperties ]     " + v_iNumSavedPrp);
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
					getLogger().logComment("WARNING: [" + v_sMnu + "] : ParentMnu is NULL");
				}
				String v_sTitle = new StringBuilder("menus:         \n\n")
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

					if (!writeObject(prm_sCstOldDir + v_sFileName + ".txt", v_sTitle + v_sCstOldCtl))
						return false;
					if (!v_sStdNewCtl.isEmpty()
							&& !writeObject(prm_sStdNewDir + v_sFileName + ".txt", v_sTitle + v_sStdNewCtl))
						return false;
					if (!v_sStdOldCtl.isEmpty()
							&& !writeObject(prm_sStdOldDir + v_sFileName + ".txt", v_sTitle + v_sStdOldCtl))
						return false;
				}
			}

			getLogger().logComment("  [numMenu ]          " + v_iNumMnu);
			getLogger().logComment("  [numSavedMenu ]     " + v_iNumSavedMnu);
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
			
			PreparedStatement v_stmStdNew412 = v_conStdNewDBCon.prepareStatement(
					"SELECT Obj,ObjFld,OldNam,FldTyp,DefVal,FldReq,FldHst,IsSensitive,LstAutoNum,FldPrp " +
					"FROM ObjFld WHERE ObjFldEfddt is null and not obj like 'ss%' and Obj=? and ObjFld =?");

			String v_sSelQuery412 = "SELECT Obj,ObjFld,OldNam,FldTyp,DefVal,FldReq,FldHst,IsSensitive,LstAutoNum,FldPrp " +
					"FROM ObjFld WHERE ObjFldEfddt is null and not obj like 'ss%' and rtyp = 'C'";

			
			String customVer = getSystemVersion(v_conCstOldDBCon);
			String standardVer = getSystemVersion(v_conStdNewDBCon);

			// Custom databases at 4.1, 4.11 or 4.12 are read with the shorter column list (no
			// CtlTyp, no CtlPrp).
			if(customVer.equals("4.12") ||customVer.equals("4.11") || customVer.equals("4.1"))
				v_sSelQuery = v_sSelQuery412;
			
			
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
					v_stmStdNew = v_stmStdNew412;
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
					// in the file name only separate its parts, which is what the upload's split of
					// the name depends on.
					String v_sFileName = new StringBuilder("Table_Field_")
							.append(v_sTbl.replace("_", "%")).append("_")
							.append(v_sFld.replace("_", "%")).toString();

					if (!writeObject(prm_sCstOldDir + v_sFileName + ".txt", v_sTitle + v_sCstOldCtl))
						return false;
					
					if (!v_sStdNewCtl.isEmpty()
							&& !writeObject(prm_sStdNewDir + v_sFileName + ".txt", v_sTitle + v_sStdNewCtl))
						return false;
					
					if (!v_sStdOldCtl.isEmpty()
							&& !writeObject(prm_sStdOldDir + v_sFileName + ".txt", v_sTitle + v_sStdOldCtl))
						return false;
				}
			}

			getLogger().logComment("  [numTblFld ]          " + v_iNumTblFld);
			getLogger().logComment("  [numSavedTblFld ]     " + v_iNumSavedTblFld);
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
		
	// groups the trigger files of a table by the part between the first and the second
	// underscore, so Table_ZZCust_Ins.txt and Table_ZZCust_Upd.txt share ZZCust; every other file,
	// a table field or an object whose name is also used by another type among them, is a group of
	// its own, because the upload of a group takes only its first file for those types
	private HashMap<String, List<String>> getList(String[] files){

		HashMap<String, List<String>> hm = new HashMap<String, List<String>>();
		String tName = "";
		String subStr="";
		int endPos=0;
		List<String> ls =null;
		List<String> ls1 =null;
		for(int i=0; i<files.length; i++)
		{
		   endPos = files[i].indexOf("_");
		   subStr = files[i].substring(endPos +1, files[i].length());
		   endPos = subStr.indexOf("_");
		   if(endPos!=-1 && files[i].startsWith("Table_") && !files[i].contains("Field_"))
		       tName = subStr.substring(0,endPos);
		   else
			   tName = files[i];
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
								" WHERE wrkflwId=?";
					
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
						if (fileName.contains("_Ins")) // _Ins.txt files
						{
							v_sObjFileData_ins = "";
							v_sObjFileData_ins = readFile(prm_sCstNewDir + fileName);
						}
						
						else if (fileName.contains("_Upd")) // _Upd.txt files
						{
							v_sObjFileData_upd = "";
							v_sObjFileData_upd = readFile(prm_sCstNewDir +fileName);
						}
						
						else if (fileName.contains("_Del")) // _Del.txt files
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
						v_sQuery = v_sQuery_411;
						}
						else
						{
						v_prepStm = v_conUpd.prepareStatement(v_sQuery);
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
				File v_fRTMFile = new File(prm_sResetToMasterDir +  v_fResetToMaster);
				// Control, property, table field and menu objects with no reset-to-master copy go
				// through uploadNewType and return its result at once. Otherwise execution
				// continues, and a name starting with "Form_Control_" also matches the Form_ check
				// below only if it lacks "Control_", so it is skipped there.
				if(!v_fRTMFile.exists())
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
			if(catchSqlException(ee))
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

	/**
	 *  Class to run merging conflicts.
	 */


    /**
     * Procedure to run the Beyond Compare merging tool.
     * @param    prm_sFileNameMergeLeft   1st file
     * @param    prm_sFileNameMergeRight  2nd file
     * @param    prm_sFileNameCenter  3rd file
     * @param    prm_sFileNameOutput  result of merging
     * @param    automatic  if true, run the tool with automatic merging
     * @return exit value of the tool
     */

    private int runMergeExec(String prm_sFileNameMergeLeft, String prm_sFileNameMergeRight,
            String prm_sFileNameCenter, String prm_sFileNameOutput, boolean automatic) {

        try {
            // The tool is the one named by BeyondCompareLocation in config.properties.
            List<String> v_lCommand = new ArrayList<String>();
            v_lCommand.add(TextMerge.g_sBeyondCompareLoc);
            // This option is only added when automatic is true.
            if (automatic) {
                v_lCommand.add("/automerge");
            }

            // With no right file, a two-way merge is run and the result is passed with
            // /mergeoutput=; otherwise all four paths are passed by position.
            if (prm_sFileNameMergeRight == null || prm_sFileNameMergeRight.isEmpty()) {
                // Each path is its own element of the command, so names with spaces stay one
                // argument.
                Collections.addAll(v_lCommand, prm_sFileNameMergeLeft, prm_sFileNameCenter,
                        "/mergeoutput=" + prm_sFileNameOutput);
            } else {
                Collections.addAll(v_lCommand, prm_sFileNameMergeLeft, prm_sFileNameMergeRight,
                        prm_sFileNameCenter, prm_sFileNameOutput);
            }
            Process v_proc = Runtime.getRuntime().exec(v_lCommand.toArray(new String[0]));
            // The call blocks until the tool exits, so the output file is complete once this
            // returns.
            v_proc.waitFor();

            return v_proc.exitValue();

        } catch (Exception ee) {
            getLogger().logError("ERROR: runMergeExec: ", ee);
        }

        // Any failure to start or wait for the tool returns g_iMergeCopyError, 200, so callers
        // cannot tell it from a tool exit code of 200.
        return g_iMergeCopyError;
    }

    /**
     * Procedure to prepare a local directory (if it exists, delete it and all files
     * and subdirectories, then create a new one).
     *
     * @param    prm_sDirName   name of directory we want to prepare
     * @return true if everything went OK.
     */
    private boolean prepareDir(String prm_sDirName) {
        try {
            // form a file object
            File v_fDir = new File(prm_sDirName);
            // if the directory exists - delete it with all its contents
            if (v_fDir.exists() && deleteDir(v_fDir)) {
                // create a new directory
                return v_fDir.mkdir();
            } else {
                return v_fDir.mkdir();
            }
        } catch (Exception ee) {
            getLogger().logError("ERROR: Cannot prepare directory for custom files [" + prm_sDirName + "].", ee);
        }
        return false;
    }

    /**
     * Procedure to create a directory if it doesn't exist.
     *
     * @param    prm_sDirName   name of directory we want to create.
     * @return true if everything went OK.
     */
    private boolean makeDir(String prm_sDirName) {
        try {
            // form a file object
            File v_fDir = new File(prm_sDirName);
            // if the directory doesn't exists - create a new dir
            if (!v_fDir.exists()) {
                // create a new directory
                v_fDir.mkdir();
            }
            // True only when the directory is there now.
            return v_fDir.isDirectory();
        } catch (Exception ee) {
            getLogger().logError("ERROR: Cannot create directory for custom files [" + prm_sDirName + "].", ee);
        }

        return false;
    }

    /**
     * Procedure to delete directory.
     *
     * @param    prm_fDir       directory we want to delete.
     * @return true if everything went OK.
     */
    private boolean deleteDir(File prm_fDir) {
        // Children are removed depth first because a directory can only be deleted once empty; the
        // first failure stops the walk and leaves the rest in place.
        if (prm_fDir.isDirectory()) {
            //get all children in the directory to be deleted.
            String[] v_sChildren = prm_fDir.list();
            //delete all children
            for (int ii = 0; ii < v_sChildren.length; ii++) {
                boolean v_bOK = deleteDir(new File(prm_fDir, v_sChildren[ii]));
                if (!v_bOK) {
                    return false;
                }
            }
        }
        //once all children are removed, directory itself can be deleted
        return prm_fDir.delete();
    }

    /**
     * Procedure to write a text to the file.
     *
     * @param    prm_sFileName  name of the file.
     * @param    prm_sObj       text we want to write in the file.
     * @return true if everything went OK.
     */
    private boolean writeObject(String prm_sFileName, String prm_sObj) {
        FileWriter v_fwOut = null;

        try {
            //create a writer
            v_fwOut = new FileWriter(prm_sFileName);
            // The text is written with the platform default encoding.
            v_fwOut.write(prm_sObj);
            // Closing flushes the writer, so a failure to flush is reported as a failed write.
            v_fwOut.close();

        } catch (Exception ee) {
            getLogger().logError("ERROR: Writing file [" + prm_sFileName + "].", ee);
            return false;
        } finally {
            try {
                if (v_fwOut != null) {
                    // closes the writer when the write failed; a second close does nothing
                    v_fwOut.close();
                }
            } catch (Exception e) {
                // errors on closing are ignored
            }
        }
        return true;
    }

    /**
     * Procedure to delete a file.
     *
     * @param    prm_sFileName  name of the file we want to delete.
     * @return true if everything went OK.
     */
    private boolean deleteFile(String prm_sFileName) {

        try {
            // form a file object
            File v_ff = new File(prm_sFileName);
            // if file exists - delete it
            if (!v_ff.exists() || v_ff.delete()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ee) {
            getLogger().logError("ERROR: Cannot delete file [" + prm_sFileName + "].", ee);
        }
        return false;
    }

    /**
     * Procedure to copy a file.
     *
     * @param    prm_sFileNameIn  name of source file.
     * @param    prm_sFileNameOut  name of target file.
     * @return true if everything went OK.
     */
    private boolean copyFile(String prm_sFileNameIn, String prm_sFileNameOut) {

        FileChannel v_inChannel = null;
        FileChannel v_outChannel = null;

        try {
            // The target file is created or truncated only after the source opens.
            v_inChannel = new FileInputStream(new File(prm_sFileNameIn)).getChannel();
            v_outChannel = new FileOutputStream(new File(prm_sFileNameOut)).getChannel();
            // A single transferTo call is trusted to copy all bytes.
            v_inChannel.transferTo(0, v_inChannel.size(), v_outChannel);

        } catch (Exception ee) {
            getLogger().logError("ERROR: Copying file [" + prm_sFileNameIn
                    + "] to [" + prm_sFileNameOut + "].", ee);
            return false;
        } finally {
            try {
                if (v_inChannel != null) {
                    v_inChannel.close();
                }
                if (v_outChannel != null) {
                    v_outChannel.close();
                }

            } catch (Exception e) {
                // errors on closing are ignored
            }
        }

        return true;
    }

    /**
     * Procedure to form a string with parameters from result set.
     *
     * @param    prm_rs   result set to fetch parameter names (column names) and values from,
     *        starting after the prm_ibegin column.
     * @param    prm_ibegin   number of leading columns to skip.
     * @return resulting string.
     */
    private String fetchParams(ResultSet prm_rs, int prm_ibegin) {

        try {
            int v_icolumnCount = prm_rs.getMetaData().getColumnCount();
            // A skip count above the column count gives a negative size and throws, which returns
            // an empty string.
            String[][] v_sctlData = new String[v_icolumnCount - prm_ibegin][2];

            //fetch all parameter names and string values they store into
            //2D array
            for (int ii = 0; ii < v_icolumnCount - prm_ibegin; ii++) {
                // Columns are 1-based in JDBC, so the first copied column is prm_ibegin + 1.
                v_sctlData[ii][0] = prm_rs.getMetaData().getColumnName(ii + prm_ibegin + 1);
                Object obj = prm_rs.getString(ii + prm_ibegin + 1);
                if (obj != null) {
                    v_sctlData[ii][1] = obj.toString();
                } else {
                    // Null column values are written as an empty string.
                    v_sctlData[ii][1] = "";

                }

            }

            return formPrmString(v_sctlData);

        } catch (Exception ee) {
            getLogger().logError("ERROR: Fetching a result set.", ee);
        }
        return "";
    }

    /**
     * Procedure to form a string with all parameters.
     *
     * @param    prm_scontrols    array of parameter value pairs to put into
     *                        a resulting string.
     * @return resulting string.
     */
    private String formPrmString(String[][] prm_scontrols) {
        StringBuilder prm_sbResult = new StringBuilder();

        for (int ii = 0; ii < prm_scontrols.length; ii++) {
            // Each pair becomes an opening tag, the value, a closing tag and a blank line; for
            // name X and value 5 this gives "<___X___>", "5", "<\___X___>".
            prm_sbResult.append("<___" + prm_scontrols[ii][0] + "___>" + "\n"
                    + prm_scontrols[ii][1] + "\n"
                    + "<\\___" + prm_scontrols[ii][0] + "___>" + "\n" + "\n");
        }

        return prm_sbResult.toString();
    }

    /**
     * Procedure to upload objects with merged parameters into the data base.
     * @param  prm_sCstNewDir      folder name with customisation to be uploaded.
     * @param  prm_sObj            object to customise.
     * @param  prm_sTyp            type of object customised.
     * @param  prm_conSel, prm_conUpd   connections to the data base.
     * @param  prm_sObjFileName    list of objects to upload.
     * @param  prm_sResetMaster    not used here.
     * @return true if everything went OK.
     */
    private boolean uploadNewTypeRTM(String prm_sCstNewDir, String prm_sObj, String prm_sTyp,
            Connection prm_conSel, Connection prm_conUpd, List<String> prm_sObjFileName, String prm_sResetMaster) {

        String v_sQuoteStr;
        try {
            v_sQuoteStr = prm_conUpd.getMetaData().getIdentifierQuoteString();
        } catch (SQLException ee) {
            getLogger().logError("ERROR: Reading data base metadata.", ee);
            return false;
        }

        // Each file name is handled on its own; the lookup runs on prm_conSel and the update on
        // prm_conUpd.
        for (String stringObjFileName : prm_sObjFileName) {

            //get parameters uploaded
            ArrayList<String> v_alParams = readParamFromFile(prm_sCstNewDir + stringObjFileName);
            // The object file name must contain ".txt", otherwise substring throws before the null
            // check below.
            String v_sObjName = stringObjFileName.substring(0, stringObjFileName.indexOf(".txt"));
            if (v_alParams == null) {
                return false;
            }

            getLogger().logComment("Obj RTM : " + v_sObjName);

            StringBuilder v_sbpair = new StringBuilder("");
            List<String> v_alSetValues = new ArrayList<String>();
            List<String> v_alWhereValues = new ArrayList<String>();
            String v_sUpdField = "'Merge Program'";

            for (String v_sElem : v_alParams) {
                int idx = v_sElem.indexOf("|");

                String v_sName = v_sElem.substring(0, idx);
                String v_sValue;
                if (idx + 1 == v_sElem.length()) {
                    v_sValue = "";
                } else {
                    v_sValue = v_sElem.substring(idx + 1, v_sElem.length());
                }

                if (!v_sbpair.toString().equals("")) {
                    v_sbpair.append(",");
                }
                v_sbpair.append(quoteIdentifier(v_sQuoteStr, v_sName) + "=?");
                v_alSetValues.add(v_sValue);
            }
            v_sObjName = v_sObjName.replace("___ ", "_");
            String[] v_stemp = v_sObjName.split("_");

            String v_sUpdQuery = "";
            String v_sSelQuery = "";
            String v_sQuery = "";

            if (prm_sTyp.equals("ctl")) {
                String v_sWhereStr = "frm=? and mde=? and ctl=?";
                v_alWhereValues.add(v_stemp[2].replace("%", "_"));
                v_alWhereValues.add(v_stemp[3].replace("%", "_"));
                v_alWhereValues.add(v_stemp[4].replace("%", "_"));
                v_sSelQuery = "SELECT frmctlId FROM zzfrmctl WHERE " + v_sWhereStr + " and frmctlEfdDt is NULL";

                // Unlike uploadNewType, this update also stamps a fixed date and sets RTyp to 'M'.
                v_sUpdQuery = "UPDATE zzfrmctl SET " + v_sbpair.toString() + ", Upd = " + v_sUpdField + ","
                        + "FrmCtlDt = '18000101 0:02:08',RTyp='M' WHERE frmctlId= ?";
            } else if (prm_sTyp.equals("prp")) {
                String v_sWhereStr = "obj=? and objtyp=? and prp=? and pfl=? ";
                v_alWhereValues.add(v_stemp[1].replace("%", "_"));
                v_alWhereValues.add(v_stemp[2].replace("%", "_"));
                v_alWhereValues.add(v_stemp[3].replace("%", "_"));
                v_alWhereValues.add(v_stemp[4].replace("%", "_"));
                // A sixth name part is optional and adds a filter on prpTitle.
                if (v_stemp.length == 6) {
                    v_sWhereStr += "and prpTitle=?";
                    v_alWhereValues.add(v_stemp[5].replace("%", "_"));
                }
                v_sSelQuery = "SELECT objprpId FROM zzobjprp WHERE " + v_sWhereStr + " and objprpEfdDt is NULL";

                // For prp there is no Upd column set, unlike the other types.
                v_sUpdQuery = "UPDATE zzobjprp SET " + v_sbpair.toString() + ","
                        + "ObjPrpDt = '18000101 0:02:08',RTyp='M' WHERE objprpId= ?";
            } else if (prm_sTyp.equals("mnu")) {
                String v_sWhereStr = "mnu=?";
                v_alWhereValues.add(v_stemp[1].replace("%", "_"));
                v_sSelQuery = "SELECT mnuId FROM zzmnu WHERE " + v_sWhereStr + " and mnuEfdDt is NULL";

                v_sUpdQuery = "UPDATE zzmnu SET " + v_sbpair.toString() + ", Upd = " + v_sUpdField + ","
                        + "MnuDt = '18000101 0:02:08',RTyp='M' WHERE mnuId= ?";
            } else if (prm_sTyp.equals("tfd")) {
                String v_sWhereStr = "obj=? and objfld=? and objtyp= 't'";
                v_alWhereValues.add(v_stemp[2].replace("%", "_"));
                v_alWhereValues.add(v_stemp[3].replace("%", "_"));
                v_sSelQuery = "SELECT objfldId  FROM zzobjfld WHERE " + v_sWhereStr + " and objfldEfdDt is NULL";

                v_sUpdQuery = "UPDATE zzobjfld SET " + v_sbpair.toString() + ", Upd = " + v_sUpdField + ","
                        + "ObjFldDt = '18000101 0:02:08',RTyp='M' WHERE objfldId= ?";
            }

            getLogger().logComment( v_sSelQuery );
            getLogger().logComment( v_sUpdQuery );
            v_sQuery = v_sSelQuery;
            // Each statement is closed with its result set when the object is done, also on an
            // error.
            try (PreparedStatement v_stm = prm_conSel.prepareStatement(v_sSelQuery)) {
                for (int ii = 0; ii < v_alWhereValues.size(); ii++) {
                    v_stm.setString(ii + 1, v_alWhereValues.get(ii));
                }
                ResultSet v_res = v_stm.executeQuery();
                // Only the first row is updated; no match is silently skipped.
                if (v_res.next()) {
                    int id = v_res.getInt(1);
                    v_sQuery = v_sUpdQuery;
                    try (PreparedStatement v_prepStm = prm_conUpd.prepareStatement(v_sUpdQuery)) {
                        for (int ii = 0; ii < v_alSetValues.size(); ii++) {
                            v_prepStm.setString(ii + 1, v_alSetValues.get(ii));
                        }
                        v_prepStm.setInt(v_alSetValues.size() + 1, id);
                        v_prepStm.executeUpdate();
                    }
                }

            } catch (SQLException ee) {
                // One failing object is logged and the loop continues; the method still returns
                // true.
                if (!catchSqlException(ee)) {
                    getLogger().logError("ERROR: Object cannot be uploaded. Query: [" + v_sQuery + "]", ee);
                }
            }

        }

        return true;

    }

    /**
     * Procedure to upload objects into the data base.
     * @param  prm_sCstNewDir   folder name with customisation to be uploaded.
     * @param  prm_sObj         object to customise.
     * @param  prm_sTyp         type of object customised.
     * @param  prm_conSel, prm_conUpd    connections to the data base.
     * @param  prm_sObjFileName list of objects to upload.
     * @return true if everything went OK.
     */
    private boolean uploadNewType(String prm_sCstNewDir, String prm_sObj, String prm_sTyp,
            Connection prm_conSel, Connection prm_conUpd, List<String> prm_sObjFileName) {
        String v_sQuoteStr;
        try {
            v_sQuoteStr = prm_conUpd.getMetaData().getIdentifierQuoteString();
        } catch (SQLException ee) {
            getLogger().logError("ERROR: Reading data base metadata.", ee);
            return false;
        }

        for (String stringObjFileName : prm_sObjFileName) {

            //get parameters uploaded
            ArrayList<String> v_alParams = readParamFromFile(prm_sCstNewDir + stringObjFileName);
            // The object file name must contain ".txt", otherwise indexOf returns -1 and substring
            // throws before the parameters are checked.
            String v_sObjName = stringObjFileName.substring(0, stringObjFileName.indexOf(".txt"));
            // Unreadable parameters stop the whole upload, leaving earlier objects already
            // updated.
            if (v_alParams == null) {
                return false;
            }

            getLogger().logComment("Obj Custom : " + v_sObjName);

            StringBuilder v_sbpair = new StringBuilder("");
            List<String> v_alSetValues = new ArrayList<String>();
            List<String> v_alWhereValues = new ArrayList<String>();
            String v_sUpdField = "'Merge Program'";

            for (String v_sElem : v_alParams) {
                // Each line must hold a "|" between name and value; without one, indexOf returns
                // -1 and substring throws.
                int idx = v_sElem.indexOf("|");

                String v_sName = v_sElem.substring(0, idx);
                String v_sValue;
                // A line ending with "|" gives an empty value.
                if (idx + 1 == v_sElem.length()) {
                    v_sValue = "";
                } else {
                    v_sValue = v_sElem.substring(idx + 1, v_sElem.length());
                }

                if (!v_sbpair.toString().equals("")) {
                    v_sbpair.append(",");
                }
                // The SET clause is built in the same order as v_alSetValues, so placeholder k
                // matches value k; the id placeholder comes after all of them.
                v_sbpair.append(quoteIdentifier(v_sQuoteStr, v_sName) + "=?");
                v_alSetValues.add(v_sValue);
            }
            // The "___ " run is first turned into a single underscore, so the split on "_" yields
            // one field for it rather than empty pieces.
            v_sObjName = v_sObjName.replace("___ ", "_");
            // The file name without ".txt" is split on "_" to get the key values; each branch
            // below reads fixed positions, so a name with too few parts throws
            // ArrayIndexOutOfBoundsException, which is not caught here.
            String[] v_stemp = v_sObjName.split("_");

            String v_sUpdQuery = "";
            String v_sSelQuery = "";
            String v_sQuery = "";

            if (prm_sTyp.equals("ctl")) {
                String v_sWhereStr = "frm=? and mde=? and ctl=?";
                // A "%" in a file name part stands for "_" in the key value, because "_" is
                // already the field separator in the name.
                v_alWhereValues.add(v_stemp[2].replace("%", "_"));
                v_alWhereValues.add(v_stemp[3].replace("%", "_"));
                v_alWhereValues.add(v_stemp[4].replace("%", "_"));
                v_sSelQuery = "SELECT frmctlId FROM zzfrmctl WHERE " + v_sWhereStr + " and frmctlEfdDt is NULL";

                v_sUpdQuery = "UPDATE zzfrmctl SET " + v_sbpair.toString() + ", Upd = " + v_sUpdField
                        + " WHERE frmctlId= ?";
            } else if (prm_sTyp.equals("prp")) {
                String v_sWhereStr = "obj=? and objtyp=? and prp=? and pfl=? ";
                v_alWhereValues.add(v_stemp[1].replace("%", "_"));
                v_alWhereValues.add(v_stemp[2].replace("%", "_"));
                v_alWhereValues.add(v_stemp[3].replace("%", "_"));
                v_alWhereValues.add(v_stemp[4].replace("%", "_"));
                // A sixth name part is optional and, when present, also filters on prpTitle.
                if (v_stemp.length == 6) {
                    v_sWhereStr += "and prpTitle=?";
                    v_alWhereValues.add(v_stemp[5].replace("%", "_"));
                }
                v_sSelQuery = "SELECT objprpId FROM zzobjprp WHERE " + v_sWhereStr + " and objprpEfdDt is NULL";

                v_sUpdQuery = "UPDATE zzobjprp SET " + v_sbpair.toString() + " WHERE objprpId= ?";
            } else if (prm_sTyp.equals("mnu")) {
                String v_sWhereStr = "mnu=?";
                v_alWhereValues.add(v_stemp[1].replace("%", "_"));
                v_sSelQuery = "SELECT mnuId FROM zzmnu WHERE " + v_sWhereStr + " and mnuEfdDt is NULL";

                v_sUpdQuery = "UPDATE zzmnu SET " + v_sbpair.toString() + ", Upd = " + v_sUpdField
                        + " WHERE mnuId= ?";
            } else if (prm_sTyp.equals("tfd")) {
                String v_sWhereStr = "obj=? and objfld=? and objtyp= 't'";
                v_alWhereValues.add(v_stemp[2].replace("%", "_"));
                v_alWhereValues.add(v_stemp[3].replace("%", "_"));
                v_sSelQuery = "SELECT objfldId  FROM zzobjfld WHERE " + v_sWhereStr + " and objfldEfdDt is NULL";

                v_sUpdQuery = "UPDATE zzobjfld SET " + v_sbpair.toString() + ", Upd = " + v_sUpdField
                        + " WHERE objfldId= ?";
            }

            getLogger().logComment( v_sSelQuery );
            getLogger().logComment( v_sUpdQuery );
            v_sQuery = v_sSelQuery;
            // Each statement is closed with its result set when the object is done, also on an
            // error.
            try (PreparedStatement v_stm = prm_conSel.prepareStatement(v_sSelQuery)) {
                for (int ii = 0; ii < v_alWhereValues.size(); ii++) {
                    v_stm.setString(ii + 1, v_alWhereValues.get(ii));
                }
                ResultSet v_res = v_stm.executeQuery();
                // Only the first matching row is updated; if none matches, the object is skipped
                // and still counts as success.
                if (v_res.next()) {
                    int id = v_res.getInt(1);
                    v_sQuery = v_sUpdQuery;
                    try (PreparedStatement v_prepStm = prm_conUpd.prepareStatement(v_sUpdQuery)) {
                        for (int ii = 0; ii < v_alSetValues.size(); ii++) {
                            v_prepStm.setString(ii + 1, v_alSetValues.get(ii));
                        }
                        // The id fills the last placeholder, one past the SET values.
                        v_prepStm.setInt(v_alSetValues.size() + 1, id);
                        v_prepStm.executeUpdate();
                    }
                }

            } catch (SQLException ee) {
                // An SQL failure on one object is logged unless catchSqlException handles it, and
                // the loop goes on with the next object.
                if (!catchSqlException(ee)) {
                    getLogger().logError("ERROR: Object cannot be uploaded. Query: [" + v_sQuery + "]", ee);
                }
            }

        }

        return true;

    }

    /**
     * Procedure to quote a column name for use in a query.
     *
     * @param    prm_sQuote   identifier quote string of the data base.
     * @param    prm_sName    column name.
     * @return quoted column name.
     */
    private String quoteIdentifier(String prm_sQuote, String prm_sName) {
        // A null or blank quote string falls back to a double quote, so the name is still wrapped
        // in quotes.
        String v_sQuote = (prm_sQuote == null || prm_sQuote.trim().isEmpty()) ? "\"" : prm_sQuote;
        // Every occurrence of the quote string inside the trimmed name is doubled, so the name
        // cannot end the quoting early; with the quote ", the name a"b becomes "a""b".
        return v_sQuote + prm_sName.trim().replace(v_sQuote, v_sQuote + v_sQuote) + v_sQuote;
    }


	// reads the config.properties file
	private boolean readIniFile(int prm_inumObj[], ArrayList<String> prm_objToMerge[], String prm_sRootDir){
		String v_sIniFileName = prm_sRootDir + "config.properties";
		FileInputStream v_fis = null;
		Properties v_props = null;
		
		try{
			// This test never fails because the name always ends with "config.properties". Any
			// exception, such as a missing file, is logged and the method returns false.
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
			return false;
		}
		return true;
	}

	// parses a property value and returns # of elements listed in it (0 means all, -1 means none)
    private int fetchIni(String prm_sKey, ArrayList<String> prm_objToMerge){
		// -2 is never returned, since split never gives null or an empty array here. The -2 checks
		// in readIniFile therefore never fire.
		int v_inumObj = -2;
		String[] v_sResult = prm_sKey.split(",");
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
		// waits until the user enters one of Y, y, N, n; the end of the input (-1) counts as N
		do {
			try{
				v_iSym=System.in.read();
			} catch(Exception e){
			}
		} while ((v_iSym!=-1)&&(v_iSym!='Y')&&(v_iSym!='y')&&(v_iSym!='N')&&(v_iSym!='n'));
		if ((v_iSym=='N')||(v_iSym=='n')||(v_iSym==-1)){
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
			getLogger().logError("ERROR: Unable to read file: [" + prm_sFileName + "]", ee);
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
						String v_sCloseName = v_sLine.substring((v_iIdx1+2) + "___".length(), v_iIdx2);
						// A closing tag with a different name is dropped without being added to
						// the value. Value lines are joined with no separator between them.
						if (v_sParamName.trim().equalsIgnoreCase(v_sCloseName.trim())){
							v_bStartTag = false;
				            // Each entry is stored as "name|value". The name is not trimmed here,
				            // although the comparison with the closing tag ignores case and
				            // surrounding spaces.
				            v_asParams.add(v_sParamName + "|" + v_sbParamValue.toString());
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
				m_logger.logComment("ERROR: Can't find the end of parameter tag. Please check the file: [" + prm_sFileName+ "].");	
				return null;
			}
			return v_asParams;
		} catch (Exception ee) {
			getLogger().logComment("inside readParamFromFile.");
			getLogger().logError("ERROR: Unable to read param from file: [" + prm_sFileName + "] . Please check if the file is uploaded as RTM and is available at reset_to_master folder. ", ee);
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
			getLogger().logError("Record updated successfully on " + new Date());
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
		// The statement, and with it the result set, is closed on every path.
		try (Statement v_stm = prm_con.createStatement()) {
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
		String[] v_sFiles = v_fDir.list();// contains names of files of one type
		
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
				
				int v_iSame = this.compareFiles(v_sStdOldFileName, v_sCstOldFileName);
				
				// Only a return value of 1 from compareFiles leads to a copy. The customized old
				// file is then copied unchanged into the reset_to_master directory.
				if (v_iSame == 1) {
					String v_sNewFileName = prm_sResetToMaster + v_sFiles[ii];				
					// If read or write throws, both streams are closed, and the remaining files in
					// the loop are skipped.
					try (OutputStream v_fNewFile = new FileOutputStream(new File(v_sNewFileName));
							InputStream v_fCstOldFile = new FileInputStream(new File(v_sCstOldFileName))) {
						while((len = v_fCstOldFile.read(buf)) > 0) {// write into the new file
							v_fNewFile.write(buf,0,len);
						}
					}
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


   
    /**
     * Uploads the given reset-to-master file(s) into the matching object in
     * the database. The object type is taken from the file name prefix
     * (Workflow_, Script_, Agent_, Table_, Form_Control_, Property_,
     * Table_Field_, Menu_, Form_). If the object is not found in the database
     * nothing is updated.
     * 
     * @param prm_sObjFileName		file names of the object; the first one names the object
     * 
     * @param prm_sResetToMaster	reset-to-master directory
     * 
     * @param prm_sResetToMasterDS	database connection URL
     * 
     * @param prm_sCstNewDir		custom new directory
     */

    private boolean uploadRTM(List<String> prm_sObjFileName, String prm_sResetToMaster, String prm_sResetToMasterDS, String prm_sCstNewDir)
            throws Exception {
        Connection v_conSel = null;
        Connection v_conUpd = null;
        String v_sChgRsn = null;
        String v_sQuery = "";
        String v_sUpdField = "'Merge Program'"; // name of App
        boolean v_return = false;
        v_sChgRsn = "'Reset to Master by Merge Program'";
        try {

            // Two connections are opened on the same URL, so each update runs on a different
            // connection from the one holding the open select result set. Both are closed in the
            // finally block.
            v_conSel = DriverManager.getConnection(prm_sResetToMasterDS);
            v_conUpd = DriverManager.getConnection(prm_sResetToMasterDS);

            // The first file name must contain ".txt"; the object name is the text before it.
            // Without ".txt" this throws StringIndexOutOfBoundsException, which is not caught here
            // and leaves the method.
            String v_sObj = prm_sObjFileName.get(0).substring(0,
                    prm_sObjFileName.get(0).indexOf(".txt"));

            getLogger().logComment("Obj RTM : " + v_sObj);

            if (v_sObj.startsWith("Workflow_")) {
                // The substring keeps the first underscore, and the replaceFirst below strips it.
                // For example, "Workflow_Order_Entry" gives "Order_Entry", and later underscores
                // are kept.
                String v_sObjStr = v_sObj
                        .substring(v_sObj.indexOf("_"), v_sObj.length());
                v_sObjStr = v_sObjStr.replaceFirst("^_", "");

                v_sQuery = "SELECT WrkflwID FROM zzwrkflw WHERE wrkflw=?"
                        + " and wrkflwEfdDt is NULL";
                getLogger().logComment(v_sQuery);

                String v_sObjFileData = readFile(prm_sResetToMaster
                        + prm_sObjFileName.get(0));

                PreparedStatement v_selStm = v_conSel.prepareStatement(v_sQuery);
                v_selStm.setString(1, v_sObjStr);
                ResultSet v_sRes = v_selStm.executeQuery();
                // If no current row matches, nothing is written, but v_return is still set to true
                // below.
                if (v_sRes.next()) {
                    int id = v_sRes.getInt(1);
                    // The date and reason are fixed literals. Only the spec text and the id are
                    // bound as parameters.
                    v_sQuery = "UPDATE zzwrkflw SET WrkFlwSpec=?, RTyp='M', WrkFlwDt = '18000101 0:02:08', ChgRsn = "
                            + v_sChgRsn
                            + ", "
                            + "Upd = "
                            + v_sUpdField
                            + "  "
                            + "WHERE wrkflwId=?";
                    getLogger().logComment(v_sQuery);
                    PreparedStatement v_prepStm = v_conUpd
                            .prepareStatement(v_sQuery);
                    v_prepStm.setString(1, v_sObjFileData);
                    v_prepStm.setInt(2, id);
                    v_prepStm.executeUpdate();
                }
                v_return = true;
            }
            if (v_sObj.startsWith("Script_")) {

                String v_sObjStr = v_sObj
                        .substring(v_sObj.indexOf("_"), v_sObj.length());
                v_sObjStr = v_sObjStr.replaceFirst("^_", "");

                v_sQuery = "SELECT ScrId FROM zzScr WHERE Scr=?"
                        + " and ScrEfdDt is NULL";

                getLogger().logComment(v_sQuery);
                String v_sObjFileData = readFile(prm_sResetToMaster
                        + prm_sObjFileName.get(0));

                PreparedStatement v_selStm = v_conSel.prepareStatement(v_sQuery);
                v_selStm.setString(1, v_sObjStr);
                ResultSet v_res = v_selStm.executeQuery();
                if (v_res.next()) {
                    int v_iId = v_res.getInt(1);
                    v_sQuery = "UPDATE zzScr SET ScrPrp=?, RTyp='M', Upd = "
                            + v_sUpdField + ", ScrDt = '18000101 0:02:08'  "
                            + "WHERE ScrId=?";
                    getLogger().logComment(v_sQuery);
                    PreparedStatement v_prepStm = v_conUpd
                            .prepareStatement(v_sQuery);
                    v_prepStm.setString(1, v_sObjFileData);
                    v_prepStm.setInt(2, v_iId);
                    v_prepStm.executeUpdate();
                }
                v_return = true;
            }
            if (v_sObj.startsWith("Agent_")) {
                String v_sObjStr = v_sObj
                        .substring(v_sObj.indexOf("_"), v_sObj.length());
                v_sObjStr = v_sObjStr.replaceFirst("^_", "");

                v_sQuery = "SELECT AgtID FROM zzAgt WHERE Agt=?"
                        + " and AgtEfdDt is NULL";
                getLogger().logComment(v_sQuery);

                String v_sObjFileData = readFile(prm_sResetToMaster
                        + prm_sObjFileName.get(0));

                PreparedStatement v_selStm = v_conSel.prepareStatement(v_sQuery);
                v_selStm.setString(1, v_sObjStr);
                ResultSet v_res = v_selStm.executeQuery();
                if (v_res.next()) {
                    int v_iId = v_res.getInt(1);
                    v_sQuery = "UPDATE zzAgt SET AgtPrg=?, RTyp='M', AgtDt = '18000101 0:02:08', ChgRsn =" + v_sChgRsn + ", "
                            + "Upd = " + v_sUpdField + " " + "WHERE AgtId=?";
                    getLogger().logComment(v_sQuery);
                    PreparedStatement v_prepStm = v_conUpd
                            .prepareStatement(v_sQuery);
                    v_prepStm.setString(1, v_sObjFileData);
                    v_prepStm.setInt(2, v_iId);

                    v_prepStm.executeUpdate();
                }
                v_return = true;

            }
            // "Table_Field_" names also start with "Table_". They skip the block below but still
            // set v_return to true here, and the Form_Control_/Property_/Table_Field_/Menu_ branch
            // further down then overwrites that result.
            if (v_sObj.startsWith("Table_")) {
                if (!v_sObj.contains("Field_")) {
                    // replace removes every "Table_" in the name, not only the prefix.
                    // substring(2, ...) then drops the first two characters up to the first
                    // underscore. For example, "Table_ZZCust_Ins" becomes "ZZCust_Ins" and then
                    // "Cust". A name with no underscore after position 2 throws here.
                    v_sObj = v_sObj.replace("Table_", "");
                    String v_sObjStr = v_sObj.substring(2,
                            v_sObj.indexOf("_"));

                    v_sQuery = "SELECT ObjID FROM zzobj WHERE obj=?"
                            + " and ObjTyp = 't' and ObjEfdDt is NULL";
                    getLogger().logComment(v_sQuery);
                    String v_sObjFileData_ins = "";
                    String v_sObjFileData_upd = "";
                    String v_sObjFileData_del = "";
                    PreparedStatement v_selStm = v_conSel.prepareStatement(v_sQuery);
                    v_selStm.setString(1, v_sObjStr);
                    // The select runs before the custom-trigger check, but its row is read only in
                    // the else branch.
                    ResultSet v_res = v_selStm.executeQuery();
                    // Custom trigger scripts of this table are not reset here; they are
                    // uploaded with the custom files and only logged.
                    String tbl_ins_path = "Table_ZZ" + v_sObjStr + "_Ins.txt";
                    String tbl_upd_path = "Table_ZZ" + v_sObjStr + "_Upd.txt";
                    String tbl_del_path = "Table_ZZ" + v_sObjStr + "_Del.txt";

                    // prm_sCstNewDir is joined to the file name by plain concatenation, so it
                    // needs its trailing separator. Any one of the three custom trigger files
                    // suppresses the reset of all three.
                    if (new File(prm_sCstNewDir + tbl_ins_path).exists()
                            || new File(prm_sCstNewDir + tbl_upd_path).exists()
                            || new File(prm_sCstNewDir + tbl_del_path).exists()) {
                        getLogger()
                                .logComment(
                                        "Trigger(s) will be uploaded with custom trigger for table ZZ"
                                                + v_sObjStr);

                    }
                    else {
                        // Each file is routed by substring, checked in the order _Ins, _Upd, _Del.
                        // Files matching none are ignored. A trigger with no file stays "" and is
                        // written as an empty string, not as NULL.
                        for (String v_sFileName : prm_sObjFileName) {
                            if (v_sFileName.contains("_Ins")) {
                                v_sObjFileData_ins = readFile(prm_sResetToMaster
                                        + v_sFileName);
                            }
                            else if (v_sFileName.contains("_Upd")) {
                                v_sObjFileData_upd = readFile(prm_sResetToMaster
                                        + v_sFileName);
                            }
                            else if (v_sFileName.contains("_Del")) {
                                v_sObjFileData_del = readFile(prm_sResetToMaster
                                        + v_sFileName);
                            }

                        }
                        if (v_res.next()) {
                            int v_iId = v_res.getInt(1);
                            v_sQuery = "UPDATE zzObj SET ObjInsPrc=?, ObjUpdPrc=?, ObjDelPrc=? , RTyp='M', ObjDt = '18000101 0:02:08', ChgRsn =" + v_sChgRsn + ", "
                                    + "Upd = " + v_sUpdField + " "
                                    + "WHERE ObjId=?";
                            getLogger().logComment(v_sQuery);
                            PreparedStatement v_prepStm = v_conUpd
                                    .prepareStatement(v_sQuery);
                            v_prepStm.setString(1, v_sObjFileData_ins);
                            v_prepStm.setString(2, v_sObjFileData_upd);
                            v_prepStm.setString(3, v_sObjFileData_del);
                            v_prepStm.setInt(4, v_iId);
                            v_prepStm.executeUpdate();
                        }
                    }

                }
                v_return = true;
            }
            // For these types the result comes only from uploadNewTypeRTM and replaces any earlier
            // v_return.
            if (v_sObj.startsWith("Form_Control_")
                    || v_sObj.startsWith("Property_")
                    || v_sObj.startsWith("Table_Field_")
                    || v_sObj.startsWith("Menu_")) {
                String v_sTyp = null;
                if (v_sObj.startsWith("Form_Control_")) {
                    v_sTyp = "ctl";
                } else if (v_sObj.startsWith("Property_")) {
                    v_sTyp = "prp";
                } else if (v_sObj.startsWith("Table_Field_")) {
                    v_sTyp = "tfd";
                } else if (v_sObj.startsWith("Menu_")) {
                    v_sTyp = "mnu";
                }

                v_return = uploadNewTypeRTM(prm_sResetToMaster, v_sObj,
                        v_sTyp, v_conSel, v_conUpd, prm_sObjFileName,
                        prm_sResetToMaster);
            }
            // The contains check keeps "Form_Control_" files out of this branch; those are handled
            // above. The form name is everything left after removing "Form_".
            if (v_sObj.startsWith("Form_") && !v_sObj.contains("Control_")) {
                v_sObj = v_sObj.replace("Form_", "");
                String v_sObjStr = v_sObj;
                v_sQuery = "SELECT ObjID FROM zzobj WHERE obj=?"
                        + " and ObjTyp='f' and ObjEfdDt is NULL";
                getLogger().logComment(v_sQuery);
                String v_sObjFileData = readFile(prm_sResetToMaster
                        + prm_sObjFileName.get(0));

                PreparedStatement v_selStm = v_conSel.prepareStatement(v_sQuery);
                v_selStm.setString(1, v_sObjStr);
                ResultSet v_res = v_selStm.executeQuery();
                if (v_res.next()) {
                    int v_iId = v_res.getInt(1);
                    v_sQuery = "UPDATE zzObj SET ObjProps=?, RTyp='M',ObjDt = '18000101 0:02:08',ChgRsn =" + v_sChgRsn + ", "
                            + "Upd = " + v_sUpdField + "  "
                            + "WHERE ObjId=?";
                    PreparedStatement v_prepStm = v_conUpd
                            .prepareStatement(v_sQuery);
                    v_prepStm.setString(1, v_sObjFileData);
                    v_prepStm.setInt(2, v_iId);
                    getLogger().logComment(v_sQuery);
                    v_prepStm.executeUpdate();
                }
                v_return = true;
            }

        }

        catch (SQLException ee) {
            // When catchSqlException accepts the error, the call counts as a success. Otherwise
            // the failing query is logged and false is returned.
            if (catchSqlException(ee)) {
                return true;
            }
            getLogger().logError(
                    "ERROR: Object cannot be uploaded. Query: [" + v_sQuery
                            + "]", ee);
            return false;

        } finally {
            // Close failures are ignored, so they cannot replace the method's result.
            try {
                if (v_conSel != null) {
                    v_conSel.close();
                }
                if (v_conUpd != null) {
                    v_conUpd.close();
                }
            } catch (Exception e) {
            }
        }
        return v_return;

    }

    /**
     * For tables (Table_ files, not table fields) found in the custom new or
     * conflicts directory but not in the reset-to-master directory, deletes
     * the reset-to-master files whose names contain the table name.
     * 
     * @param prm_sCstNewDir			custom new directory
     * 
     * @param prm_sConflictDir			conflicts directory
     * 
     * @param prm_sResetToMaster		reset-to-master directory
     */

    public void resetToMasterforTables(String prm_sCstNewDir, String prm_sConflictDir, String prm_sResetToMaster) {
    	
        File v_fCstNewDir = new File(prm_sCstNewDir);
        // list() returns null when a directory is missing or unreadable. The loops below then
        // throw before the try block, so all three directories must exist.
        String[] v_sCstNewFiles = v_fCstNewDir.list();
        File v_fConNewDir = new File(prm_sConflictDir);
        String[] v_sConFiles = v_fConNewDir.list();
        File v_fRTMDir = new File(prm_sResetToMaster);
        String[] v_sRTMFiles = v_fRTMDir.list();
        List<String> v_lCstNew = new ArrayList<String>();
        List<String> v_lConflict = new ArrayList<String>();
        List<String> v_lRTM = new ArrayList<String>();

        for (String v_sTemp : v_sCstNewFiles) {
            // Tables are keyed by file name without the "Table_" prefix. "Field_" names are
            // excluded so that table fields are not treated as tables.
            if (v_sTemp.startsWith("Table_") && !v_sTemp.contains("Field_")) {
                String v_sObj = v_sTemp.replace("Table_", "");
                v_lCstNew.add(v_sObj);
            }
        }
        for (String v_sTemp : v_sConFiles) {
            if (v_sTemp.startsWith("Table_") && !v_sTemp.contains("Field_")) {
                String v_sObj = v_sTemp.replace("Table_", "");
                v_lConflict.add(v_sObj);
            }
        }
        for (String v_sTemp : v_sRTMFiles) {
            if (v_sTemp.startsWith("Table_") && !v_sTemp.contains("Field_")) {
                String v_sObj = v_sTemp.replace("Table_", "");
                v_lRTM.add(v_sObj);
            }
        }
        List<String> v_lCstNewCommon = new ArrayList<String>(v_lCstNew);
        v_lCstNewCommon.retainAll(v_lRTM);
        // removeAll uses exact string matches. A table stays in the list only if no
        // reset-to-master file has the very same remaining name.
        v_lCstNew.removeAll(v_lRTM);
        List<String> v_lConflictCommon = new ArrayList<String>(v_lConflict);
        v_lConflictCommon.retainAll(v_lRTM);
        v_lConflict.removeAll(v_lRTM);

        String[] v_sCstNewTables = new String[v_lCstNew.size()];
        for (int idx = 0; idx < v_lCstNew.size(); idx++) {
            v_sCstNewTables[idx] = v_lCstNew.get(idx);
        }

        String[] v_sConflictTables = new String[v_lConflict.size()];
        for (int idx = 0; idx < v_lConflict.size(); idx++) {
            v_sConflictTables[idx] = v_lConflict.get(idx);
        }
        try {
            for (int idx = 0; idx < v_sCstNewTables.length; idx++) {
                // The table key is the text before the first underscore. For example,
                // "ZZCust_Ins.txt" gives "ZZCust". A name without an underscore throws, and the
                // catch below stops the rest of the loop.
                String v_sObjStr = v_sCstNewTables[idx].substring(0,
                        v_sCstNewTables[idx].indexOf("_"));
                for (int i = 0; i < v_sRTMFiles.length; i++) {
                    // The match is by substring, so every reset-to-master file whose name contains
                    // the key is deleted, whatever its type prefix. The return value of delete is
                    // not checked.
                    if (v_sRTMFiles[i].contains(v_sObjStr)) {
                        String v_sRstToMstrFileName = prm_sResetToMaster
                                + v_sRTMFiles[i];
                        File v_fRstToMstrFile = new File(v_sRstToMstrFileName);
                        v_fRstToMstrFile.delete();
                    }

                }
            }
            // Same deletion for tables found in the conflicts directory, with the names printed to
            // standard output.
            for (int idx = 0; idx < v_sConflictTables.length; idx++) {
                String v_sObjStr = v_sConflictTables[idx].substring(0,
                        v_sConflictTables[idx].indexOf("_"));
                System.out.println(v_sObjStr);
                for (int i = 0; i < v_sRTMFiles.length; i++) {
                    if (v_sRTMFiles[i].contains(v_sObjStr)) {
                        System.out.println(v_sRTMFiles[i]);
                        String v_sRstToMstrFileName = prm_sResetToMaster
                                + v_sRTMFiles[i];
                        System.out.println(v_sRstToMstrFileName);
                        File v_fRstToMstrFile = new File(v_sRstToMstrFileName);
                        v_fRstToMstrFile.delete();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares two files, ignoring line breaks and tabs.
     * 
     * @param prm_sStdOldFileName		standard file name
     * 
     * @param prm_sCstOldFileName		custom file name
     * 
     * @return 1 if the custom file exists and both contents match, 0 otherwise
     */

    public int compareFiles(String prm_sStdOldFileName, String prm_sCstOldFileName) {

        String v_sStdOld = "", v_sCstOld = "", v_sStdOldLine = "", v_sCstOldLine = "";
        int v_Return = 0;
        int v_iNumDiffs = 0;
        BufferedReader v_brStdOldBr = null, v_brCstOldBr = null;

        try {
            File v_fFile = new File(prm_sCstOldFileName);
            if (v_fFile.exists()) {
                // The standard file is opened only when the custom file exists. If the standard
                // file is missing, the IOException is printed and 0 is returned.
                v_brStdOldBr = new BufferedReader(new FileReader(
                        prm_sStdOldFileName));
                v_brCstOldBr = new BufferedReader(new FileReader(
                        prm_sCstOldFileName));

                // readLine drops line terminators, so lines are joined directly. "a\nb" and "ab"
                // compare as equal.
                while ((v_sStdOldLine = v_brStdOldBr.readLine()) != null) {
                    v_sStdOld = v_sStdOld + v_sStdOldLine;
                }
                while ((v_sCstOldLine = v_brCstOldBr.readLine()) != null) {
                    v_sCstOld = v_sCstOld + v_sCstOldLine;
                }
                // Tabs are also removed, so tabs and line breaks do not affect the result. Spaces
                // still count.
                v_sStdOld = removeFormattingCharacters(v_sStdOld);
                v_sCstOld = removeFormattingCharacters(v_sCstOld);

                // Any difference gives 0. Identical content, including two empty files, gives 1.
                if (!v_sStdOld.equals(v_sCstOld)) {
                    v_iNumDiffs++;
                }
                v_brCstOldBr.close();
                v_brStdOldBr.close();
                if (v_iNumDiffs > 0) {
                    v_Return = 0;
                } else {
                    v_Return = 1;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return v_Return;
    }

    /**
     * Returns the input with every '\n', '\r' and '\t' removed, and all other characters kept in
     * order. A null input throws NullPointerException.
     */
    public static String removeFormattingCharacters(String toBeEscaped) {
        StringBuffer escapedBuffer = new StringBuffer();
        for (int i = 0; i < toBeEscaped.length(); i++) {
            if (toBeEscaped.charAt(i) != '\n' && toBeEscaped.charAt(i) != '\r' && toBeEscaped.charAt(i) != '\t') {
                escapedBuffer.append(toBeEscaped.charAt(i));
            }
        }
        String result = escapedBuffer.toString();
        return result;
    }

    /**
     * Deletes from the conflicts directory every file whose name is also in
     * the reset-to-master directory.
     * 
     * @param prm_sConflictDir			conflict directory
     * 
     * @param prm_sResetToMaster			reset-to-master directory
     */

    private boolean deleteFromConflicts(String prm_sConflictDir,
            String prm_sResetToMaster) {
        boolean v_Return = false;
        File v_fDir = new File(prm_sResetToMaster);
        // Only names from the reset-to-master directory are tried. A missing directory makes
        // list() return null, and the loop then throws inside the try, which is only printed.
        String v_sFiles[] = v_fDir.list();
        int v_iNumofFiles = 0;

        getLogger().logComment(
                "Checking for files in conflicts dir\n" + "which are there in reset-to-master dir ");
        try {
            for (int idx = 0; idx < v_sFiles.length; idx++) {
                // Both paths are built by plain concatenation, so each directory argument needs
                // its trailing separator.
                String v_sConflictFileName = prm_sConflictDir + v_sFiles[idx];
                String v_sRstToMstrFileName = prm_sResetToMaster + v_sFiles[idx];
                File v_fConflictFile = new File(v_sConflictFileName);
                File v_fRstToMstrFile = new File(v_sRstToMstrFileName);
                // Both File objects come from the same v_sFiles entry, so the names always match.
                // Every reset-to-master name therefore leads to a delete attempt in the conflicts
                // directory.
                if (v_fConflictFile.getName().equalsIgnoreCase(
                        v_fRstToMstrFile.getName())) {
                	
                    v_fConflictFile.delete();
                    // The count and v_Return are set whether or not the file existed or was
                    // actually deleted. The method returns true whenever the reset-to-master
                    // directory lists any entry.
                    v_iNumofFiles++;
                    v_Return = true;
                }                                   
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getLogger().logComment("[ numFilesDeleted ] " + v_iNumofFiles);		
        return v_Return;
    }


	/**
	 * Deletes from the Custom New directory the files that are also present in the
	 * Reset-to-Master directory.
	 *
	 * @param prm_sCustomNew Custom New directory
	 * @param prm_sResetToMaster Reset-to-Master directory
	 * @return true if at least one file was deleted
	 */	
	private boolean deleteFromCustomNew(String prm_sCustomNew,
			String prm_sResetToMaster) {
		boolean v_Return = false;
		File v_fDir = new File(prm_sResetToMaster);	
		// list() returns null if the directory does not exist; the loop then throws, the catch
		// swallows it, and zero deletions are logged.
		String v_sFiles[]=v_fDir.list();
		int v_iNumofFiles =0;
		
		getLogger().logComment("Checking for files in Custom New folder, which are there in reset-to-master folder.... ");			
		try{
			for(int ii=0;ii<v_sFiles.length;ii++){				
				// Paths are built by plain concatenation, so the directory arguments must end with
				// a separator.
				String v_sCustomNewFileName =prm_sCustomNew+v_sFiles[ii];
				String v_sRstToMstrFileName = prm_sResetToMaster+v_sFiles[ii];								
				File v_fCustomNewFile = new File(v_sCustomNewFileName);				
				File v_fRstToMstrFile = new File(v_sRstToMstrFileName);								
				if(v_fCustomNewFile.exists()){
					// Since both paths end in the same listed name, this check always passes once
					// the file exists.
					if(v_fCustomNewFile.getName().equalsIgnoreCase(v_fRstToMstrFile.getName())){
						// The result of delete() is ignored, so a failed delete is still counted
						// and logged as deleted.
						v_fCustomNewFile.delete();
						getLogger().logComment("File deleted from custom new folder : "+v_fCustomNewFile.getName());
						v_iNumofFiles++;
						v_Return = true;
					}					
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		getLogger().logComment("Number of files deleted from custom new folder which are available in RTM folder : "+ v_iNumofFiles);	
		return v_Return;
	}

	/**
	 * Copies the files from the Standard New to ResetToMaster
	 * This function compares the list of files in the Reset-to-Master and the Standard New directories.
	 * It retrieves the common files in the two directories, and copies them from the 
	 * standard new folder to the RTM directory.
	 *
	 * @param prm_sResetToMaster Reset-to-Master directory
	 * @param prm_sStdNewDir Standard New directory
	 * @return always false
	 */	
	private boolean copyFromSNtoRTM(String prm_sResetToMaster,String prm_sStdNewDir)throws Exception {
		boolean v_Return = false;
		File v_fDir = new File(prm_sResetToMaster);	
		String v_sFiles[]=v_fDir.list();
		int v_iNumofFiles =0;
		int v_iNumofFilesNot =0;
		byte v_bBuf[]=new byte[1024];
		int v_iLen=0;
		File v_fRstToMstrFile;
		File v_fStdNewFile;
		try{
			for(int ii=0;ii<v_sFiles.length;ii++){				
				v_fRstToMstrFile = new File((prm_sResetToMaster+v_sFiles[ii]));				
				v_fStdNewFile = new File(prm_sStdNewDir+v_sFiles[ii]);				
				// The repeated name check below is always true here; only the existence of the
				// Standard New file decides whether a copy happens.
				if(v_fStdNewFile.exists() && v_fRstToMstrFile.getName().equalsIgnoreCase(v_fStdNewFile.getName())){	
					if(v_fRstToMstrFile.getName().equalsIgnoreCase(v_fStdNewFile.getName())){
						//To copy from Standard New to reset-to-master folder
		                // If an exception is thrown in this loop, both streams are closed and the
		                // remaining files are skipped.
						try (OutputStream v_fRstToMstrNewFs = new FileOutputStream(v_fRstToMstrFile,false);
								InputStream v_fStdNewFs = new FileInputStream(v_fStdNewFile)) {
			                while((v_iLen=v_fStdNewFs.read(v_bBuf))>0){
			                	v_fRstToMstrNewFs.write(v_bBuf,0,v_iLen);
			                }
						}
						v_iNumofFiles++;
						getLogger().logComment("File copied from StandardNew folder to ResetToMaster : "+v_fRstToMstrFile.getName());
					}
				}
				else{
					getLogger().logComment("File NOT copied from StandardNew folder to ResetToMaster : "+v_fRstToMstrFile.getName());
					v_iNumofFilesNot++;
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Only files copied from Standard New are counted, despite the log text.
		getLogger().logComment("No of files copied from custom new to RTM folder : "+ v_iNumofFiles);		
		getLogger().logComment("No of files NOT copied from custom new to RTM folder : "+ v_iNumofFilesNot);		
		return v_Return;
	}

	
	
	/**
	 * Merges the Standard New, Custom New and Standard Old text files for resolving
	 * conflicts.
	 *
	 * @param prm_sStdOldDir Standard Old directory 
	 * @param prm_sCstNewDir Custom New directory 
	 * @param prm_sStdNewDir Standard New directory 
	 * @param prm_sConflictDir Conflict directory 
	 */		
		
    private void mergeConflicts(String prm_sStdOldDir,
    							String prm_sCstNewDir,
    							String prm_sStdNewDir,
    							String prm_sConflictDir){		
		try {					
			File v_fDir = new File(prm_sConflictDir);
			String v_sFiles[] = v_fDir.list();
			for(int ii=0;ii<v_sFiles.length;ii++){
				// Only files with these prefixes are merged; other conflict files are left in
				// place.
				if(v_sFiles[ii].startsWith("Form_Control_")||v_sFiles[ii].startsWith("Table_Field_")||v_sFiles[ii].startsWith("Menu_")){	
					String v_sStdOldFileName = prm_sStdOldDir  + v_sFiles[ii];
					String v_sStdNewFileName = prm_sStdNewDir + v_sFiles[ii];					
					String v_sNewFileName = prm_sCstNewDir + v_sFiles[ii];
					ArrayList<String> v_alStdNewParams = null;
					ArrayList<String> v_alStdOldParams = null;
					ArrayList<String> v_alParams = readParamFromFile(prm_sConflictDir+v_sFiles[ii]);
					if((new File(v_sStdOldFileName)).exists()){
						v_alStdOldParams=readParamFromFile(v_sStdOldFileName);
						Collections.sort(v_alStdOldParams);
					}
					if((new File(v_sStdNewFileName)).exists()){
						v_alStdNewParams = readParamFromFile(v_sStdNewFileName);
					}
					// A file whose parameters, or whose Standard New parameters, can't be read
					// stays in the conflict folder for the manual merge, and the next file goes on.
					if(v_alParams == null){
						continue;
					}	
					if(v_alStdNewParams == null){
						continue;
					}
					// Keeps a copy in the conflict file's original order; the sorted lists are
					// used only for positional comparison, and the merged values are written back
					// into this copy by key.
					ArrayList<String> v_alInOrder = new ArrayList<>(v_alParams);
					Collections.sort(v_alParams);
					Collections.sort(v_alStdNewParams);					
					int i1=0;
					String v_sValue = null;
					String v_sStdNewValue = null;
					String v_sStdOldValue = null;
					for(String v_sElem : v_alParams){
						String v_sElem2 = null;
						// Each entry is read as "key|value"; the key is the text before the first
						// '|' and the value part keeps the leading '|', so key+value rebuilds the
						// entry. An entry with no '|' makes indexOf return -1 and substring throw,
						// which ends the whole merge through the outer catch.
						String v_sKey = v_sElem.substring(0,v_sElem.indexOf("|"));
						v_sValue = v_sElem.substring(v_sElem.indexOf("|"));
																														
						// Entries are paired by position after sorting, so the merge is only
						// meaningful when the conflict and Standard New files hold the same keys;
						// a shorter Standard New list throws IndexOutOfBoundsException here.
						v_sElem2 = v_alStdNewParams.get(i1);					
						v_sStdNewValue = v_sElem2.substring(v_sElem2.indexOf("|"));						
						// Rule: when the conflict value differs from Standard New, take the
						// Standard New value if the conflict value still equals Standard Old (the
						// custom side never changed it); otherwise keep the conflict value.
						if(!v_sValue.equalsIgnoreCase(v_sStdNewValue)){
							if(v_alStdOldParams !=null && v_alStdOldParams.size() >0){
								if(v_sFiles[ii].startsWith("Table_Field_")){
									// For Table_Field_ files, an entry at index 8 or later, or a
									// CtlTyp/CtlPrp key, takes the Standard New value without the
									// Standard Old check.
									if(i1<8&&!v_sKey.equalsIgnoreCase("CtlTyp")&&!v_sKey.equalsIgnoreCase("CtlPrp")){
										v_sElem2 = v_alStdOldParams.get(i1);
										v_sStdOldValue = v_sElem2.substring(v_sElem2.indexOf("|"));										
										if(v_sValue.equalsIgnoreCase(v_sStdOldValue)){
											v_alParams.set(i1,v_sKey+v_sStdNewValue);											
										}
									}
									else{
										v_alParams.set(i1,v_sKey+v_sStdNewValue);
									}
								}
								else{
									v_sElem2 = v_alStdOldParams.get(i1);
									v_sStdOldValue = v_sElem2.substring(v_sElem2.indexOf("|"));
									if(v_sValue.equalsIgnoreCase(v_sStdOldValue)){
										v_alParams.set(i1,v_sKey+v_sStdNewValue);
									}
								}
							}
							else if(v_alStdOldParams==null){
								v_alParams.set(i1,v_sKey+v_sStdNewValue);
							}
							else{
								v_alParams.set(i1,v_sKey+v_sValue);
							}
						}
						i1=i1+1;				
					}	
					// For each original entry, the value for the same key is found
					// case-insensitively; with duplicate keys, the last match in sorted order
					// wins.
					for(int i2=0;i2<v_alInOrder.size();i2++){
						String v_sElem = v_alInOrder.get(i2);
						String v_sKey = v_sElem.substring(0,v_sElem.indexOf("|"));
						for(int i3=0; i3<v_alParams.size();i3++){
							String v_sElem2 = v_alParams.get(i3);
							String v_sMergedKey = v_sElem2.substring(0,v_sElem2.indexOf("|"));
							if(v_sKey.equalsIgnoreCase(v_sMergedKey)){
								v_alInOrder.set(i2,v_alParams.get(i3));
							}
						}
					}				
					// The header comes from the conflict file, so it must be written before that
					// file is deleted below.
					writeToFile((prm_sConflictDir+v_sFiles[ii]),v_sNewFileName,v_alInOrder);
					deleteFile(prm_sConflictDir+v_sFiles[ii]);
				}
			}
		}
		catch(Exception ee) 
		{
			getLogger().logError("Error while automerging controls:", ee);
		 	ee.printStackTrace();
		}
	}
	
	/**
	 * Reads from the given file the contents before the parameters and returns them 
	 * in the form of a StringBuilder. 
	 *
	 * @param prm_sFileName Name of file from which the header should be read 
	 * @return the header of the file.
	 */	
	private StringBuilder readHeader(String prm_sFileName)throws Exception{
		File v_fInpFile = new File(prm_sFileName);
		BufferedReader v_brInp		= null;
		StringBuilder v_sbHeader	= new StringBuilder();
		v_brInp = new BufferedReader(new FileReader(v_fInpFile));
		String v_sLine = null;	
		StringBuilder v_sbFile = new StringBuilder();
		while((v_sLine=v_brInp.readLine())!=null){
			v_sbFile.append(v_sLine);
			// Lines are rejoined with the platform separator, so the header's line endings may
			// differ from the source file.
			v_sbFile.append(System.getProperty("line.separator"));
		}
		// The header is everything before the first "<___" marker; with no marker, the whole file
		// is returned as the header.
		String v_sHeader[] = v_sbFile.toString().split("<___");
		v_sbHeader.append(v_sHeader[0]);
		v_brInp.close();
		return v_sbHeader;
	}
	
	/**
	 * Writes a file after automerging. The header of the given file is written
	 * first, then each parameter of the list. This function will write list of
	 * parameters to a new file in Custom New directory after automerging.
	 *
	 * @param prm_sConflictFileName Name of file for which the header should be read 
	 * @param prm_sNewFileName Name of file to be written
	 * @param prm_alParams list containing each entry of the file after merging
	 */		
	
	private void writeToFile(String prm_sConflictFileName,
						String prm_sNewFileName,
						ArrayList<String> prm_alParams)
		throws Exception{
		OutputStream v_fNewFile;
		v_fNewFile = new FileOutputStream(new File(prm_sNewFileName));
		StringBuffer v_sFileContent = new StringBuffer();
		v_sFileContent.append(readHeader(prm_sConflictFileName).toString());
		for(int i=0;i<prm_alParams.size();i++){
			String v_sElem = prm_alParams.get(i);			
			String v_sKey = v_sElem.substring(0,v_sElem.indexOf("|"));
			String v_sValue = v_sElem.substring(v_sElem.indexOf("|"));
			// Drops the '|' separator only; a '|' inside the value itself stays.
			v_sValue= v_sValue.substring(1);
			// Each entry becomes a tagged block: "\n<___key___>\nvalue\n<\___key___>\n".
			v_sFileContent.append("\n<___"+v_sKey+"___>\n"+ v_sValue+"\n<\\___"+v_sKey+"___>\n");			
		}
		// getBytes uses the platform default charset.
		v_fNewFile.write(v_sFileContent.toString().getBytes());				
		v_fNewFile.close();
	}

	/**
	 * Copys from the Standard New to the Custom New
	 * This function compares the list of files in the Reset-to-Master and the Standard New directories.
	 * It retrieves the common files in the two directories, and copies them from the 
	 * standard new folder to the custom new directory.
	 *
	 * @param prm_sResetToMaster Reset-to-Master directory
	 * @param prm_sCstNewDir Custom New directory
	 * @param prm_sStdNewDir Standard New directory
	 * @return always false
	 */	
	private boolean copyFromSNtoCN(String prm_sResetToMaster,
								   String prm_sCstNewDir,
								   String prm_sStdNewDir){
		boolean v_Return = false;
		File v_fDir = new File(prm_sResetToMaster);	
		String v_sFiles[]=v_fDir.list();
		int v_iNumofFiles =0;
		byte v_bBuf[]=new byte[1024];
		int v_iLen=0;
		try{
			for(int ii=0;ii<v_sFiles.length;ii++){
				File v_fCstNewFile = new File((prm_sCstNewDir+v_sFiles[ii]));		
				File v_fRstToMstrFile = new File((prm_sResetToMaster+v_sFiles[ii]));				
				File v_fStdNewFile = new File(prm_sStdNewDir+v_sFiles[ii]);				
				if(v_fStdNewFile.exists()){	
					if(v_fRstToMstrFile.getName().equalsIgnoreCase(v_fStdNewFile.getName())){
						//To copy from Standard New to custom new folder
						try (OutputStream v_fcstmNewFs = new FileOutputStream(v_fCstNewFile);
								InputStream v_fStdNewFs = new FileInputStream(v_fStdNewFile)) {
			                while((v_iLen=v_fStdNewFs.read(v_bBuf))>0){
			                	v_fcstmNewFs.write(v_bBuf,0,v_iLen);
			                }
						}
						v_iNumofFiles++;
					}
				}				
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		getLogger().logComment("[ numFilesCopied ] " + v_iNumofFiles);	
		return v_Return;
	}
	

}
