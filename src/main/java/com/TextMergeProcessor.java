package com;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextMergeProcessor {
	TextMergeLogger nu_logger = null;

	// Return status codes of the merge executable
	private static int v_iMrgSuccess = 0;
	private static int v_iMrgUnknownError = 100;
	/**
	 * 101 means the merge executable found conflicts, and the file needs a manual merge.
	 */
	private static int v_iMrgConflictsDetected = 101;
	private static int v_iMergeCopyError = 200;

	public TextMergeProcessor(TextMergeLogger logger) {
		nu_logger = logger;
	}

	private TextMergeLogger getLogger() {
		return nu_logger;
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
				if (v_iMergeResult == v_iMrgSuccess) {
					// A failed delete stops the whole manual run with false, leaving the remaining
					// files unprocessed.
					if (deleteFile(v_sConflictFileName) == false) {
						return false;
					}
					v_iNumMerged++;
				}
				System.out
						.println("Do you want to continue manual files processing [Y/N]?");
				int v_iSym = 0;
				// Bytes are read one at a time until a Y or N arrives, so the newline and any
				// other keys typed are skipped.
				do {
					try {
						v_iSym = System.in.read();
					} catch (Exception e) {
					}
				} while (v_iSym != 'Y' && v_iSym != 'y' && v_iSym != 'N'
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
		boolean v_Return = false;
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
						int v_iMergeResult = v_iMrgUnknownError;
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
						if (v_iMergeResult == v_iMrgConflictsDetected) {
							v_iNumConflicts++;
							if (copyFile(v_sCstOldFileName, v_sConflictFileName) == false) {
								v_Return = false;
							}
						} else if (v_iMergeResult == v_iMrgSuccess) {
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
			// files. An exception here is logged, and the counts and the true result still follow.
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
			v_Return = true;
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
		boolean v_return = false;
        try 
        {

                // Both folders are listed before standard new objects are copied into
                // reset-to-master, so the reset-to-master upload covers only the files present at
                // that moment.
                File v_fDir = new File(prm_sCstNewDir);
                File v_fDir1 = new File(prm_sResetToMasterDir);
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
				String[] v_fFiles1 = v_fDir1.list();
                if(v_fFiles1 == null){
					getLogger().logError("No master objects to upload.", null);
				}
				else
				{
					int count = 0;
					getLogger().logComment("*********************Start of fetching list of files inside reset_to_master folder*********************");
					for(String v_fFiles1String:v_fFiles1){
						getLogger().logComment(v_fFiles1String);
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
                v_hRTM = getList(v_fFiles1);
                List<String> v_lRTM = new ArrayList<String>(v_hRTM.keySet());
                List<String> v_lFiles1 = null;
                getLogger().logComment("*********************Start of uploading RTM Objects to DB.*********************");
                for(String obj:v_lRTM){
					v_lFiles1 = v_hRTM.get(obj);
					uploadRTM(v_lFiles1,prm_sResetToMasterDir,prm_sResetToMaster,prm_sCstNewDir );
				}
				getLogger().logComment("*********************End of uploading RTM Objects to DB.*********************");
				// Files are cleared from custom new before its upload, but the custom new list was
				// taken earlier, so it still names every file first found there.
				deleteFromCustomNew(prm_sCstNewDir,prm_sResetToMasterDir);
				makeDir(prm_sCstNewDirCpy);
				HashMap<String, List<String>> v_hCstNew = getList(v_fFiles);
				List<String> v_lCstNew = new ArrayList<String>(v_hCstNew.keySet());
				List<String> v_lFiles = null;
				getLogger().logComment("*********************Start of uploading CustomNew Objects to DB.*********************");
				for(String obj:v_lCstNew){
					v_lFiles = v_hCstNew.get(obj);
					uploadObjectModified(prm_sCstNewDir,prm_sCstNew,obj,v_lFiles,prm_sResetToMasterDir	);
					String v_sCopyFileName = "";
					File RTMPath;
					// After its group is uploaded, each custom new file without a reset-to-master
					// counterpart is moved to the copy folder by a copy followed by a delete.
					for(String fileName : v_lFiles){
						RTMPath = new File(prm_sResetToMasterDir+fileName);
                        if(!RTMPath.exists()){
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
				v_return = true;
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

	
}
