package com;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class TextMergeProcessor {

	/**
	 * Deletes from the Custom New directory the files that are also present in the
	 * Reset-to-Master directory.
	 *
	 * @param prmSCustomNew Custom New directory
	 * @param prmSResetToMaster Reset-to-Master directory
	 * @return true if at least one file was deleted
	 */	
	private boolean deleteFromCustomNew(String prmSCustomNew,
			String prmSResetToMaster) {
		boolean v_Return = false;
		File v_fDir = new File(prmSResetToMaster);	
		// list() returns null if the directory does not exist; the loop then throws, the catch
		// swallows it, and zero deletions are logged.
		String v_sFiles[]=v_fDir.list();
		int v_iNumofFiles =0;
		
		getLogger().logComment("Checking for files in Custom New folder, which are there in reset-to-master folder.... ");			
		try{
			for(int ii=0;ii<v_sFiles.length;ii++){				
				// Paths are built by plain concatenation, so the directory arguments must end with
				// a separator.
				String v_sCustomNewFileName =prmSCustomNew+v_sFiles[ii];
				String v_sRstToMstrFileName = prmSResetToMaster+v_sFiles[ii];								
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
		OutputStream v_fRstToMstrNewFs;
		InputStream v_fStdNewFs;
		try{
			for(int ii=0;ii<v_sFiles.length;ii++){				
				v_fRstToMstrFile = new File((prm_sResetToMaster+v_sFiles[ii]));				
				v_fStdNewFile = new File(prm_sStdNewDir+v_sFiles[ii]);				
				// The repeated name check below is always true here; only the existence of the
				// Standard New file decides whether a copy happens.
				if(v_fStdNewFile.exists() && v_fRstToMstrFile.getName().equalsIgnoreCase(v_fStdNewFile.getName())){	
					if(v_fRstToMstrFile.getName().equalsIgnoreCase(v_fStdNewFile.getName())){
						//To copy from Standard New to reset-to-master folder
						v_fRstToMstrNewFs = new FileOutputStream(v_fRstToMstrFile,false);
						v_fStdNewFs = new FileInputStream(v_fStdNewFile);
		                // If an exception is thrown in this loop, both streams stay open and the
		                // remaining files are skipped.
		                while((v_iLen=v_fStdNewFs.read(v_bBuf))>0){
		                	v_fRstToMstrNewFs.write(v_bBuf,0,v_iLen);
		                }
		                v_fStdNewFs.close();
		                v_fRstToMstrNewFs.close();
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
			File v_sDir = new File(prm_sConflictDir);
			String v_sFiles[] = v_sDir.list();
			int i=0;
			for(int ii=0;ii<v_sFiles.length;ii++){
				// Only files with these prefixes are merged; other conflict files are left in
				// place.
				if(v_sFiles[ii].startsWith("Form_Control_")||v_sFiles[ii].startsWith("Table_Field_")||v_sFiles[ii].startsWith("Menu_")){	
					String v_sStdOldFileName = prm_sStdOldDir  + v_sFiles[ii];
					String v_sStdNewFileName = prm_sStdNewDir + v_sFiles[ii];					
					String v_sNewFileName = prm_sCstNewDir + v_sFiles[ii];
					ArrayList<String> v_alParams1 = null;
					ArrayList<String> v_alParams2 = null;
					ArrayList<String> v_alParams = readParamFromFile(prm_sConflictDir+v_sFiles[ii]);
					if((new File(v_sStdOldFileName)).exists()){
						v_alParams2=readParamFromFile(v_sStdOldFileName);
						Collections.sort(v_alParams2);
					}
					if((new File(v_sStdNewFileName)).exists()){
						v_alParams1 = readParamFromFile(v_sStdNewFileName);
					}
					// Keeps a copy in the conflict file's original order; the sorted lists are
					// used only for positional comparison, and the merged values are written back
					// into this copy by key.
					ArrayList<String> temp = new ArrayList<>(v_alParams);
					Collections.sort(v_alParams);
					// Throws NullPointerException when Standard New is absent, so the null checks
					// below are never reached with a null list.
					Collections.sort(v_alParams1);					
					if(v_alParams == null){
						System.exit(0);
					}	
					if(v_alParams1 == null){
						System.exit(0);
					}
					int i1=0;
					String v_sSub2 = null;
					String v_sSub4 = null;
					String v_sSub6 = null;
					i=i+1;
					for(String v_sElem : v_alParams){
						String v_sElem2 = null;
						// Each entry is read as "key|value"; the key is the text before the first
						// '|' and the value part keeps the leading '|', so key+value rebuilds the
						// entry. An entry with no '|' makes indexOf return -1 and substring throw,
						// which ends the whole merge through the outer catch.
						String v_sSub1 = v_sElem.substring(0,v_sElem.indexOf("|"));
						v_sSub2 = v_sElem.substring(v_sElem.indexOf("|"));
																														
						// Entries are paired by position after sorting, so the merge is only
						// meaningful when the conflict and Standard New files hold the same keys;
						// a shorter Standard New list throws IndexOutOfBoundsException here.
						v_sElem2 = v_alParams1.get(i1);					
						v_sSub4 = v_sElem2.substring(v_sElem2.indexOf("|"));						
						// Rule: when the conflict value differs from Standard New, take the
						// Standard New value if the conflict value still equals Standard Old (the
						// custom side never changed it); otherwise keep the conflict value.
						if(!v_sSub2.equalsIgnoreCase(v_sSub4)){
							if(v_alParams2 !=null && v_alParams2.size() >0){
								if(v_sFiles[ii].startsWith("Table_Field_")){
									// For Table_Field_ files, this checks only the directory index
									// ii, not the entry; at index 8 or later, or for CtlTyp/CtlPrp
									// keys, the Standard New value is taken without the Standard
									// Old check.
									if(ii<8&&!v_sSub1.equalsIgnoreCase("CtlTyp")&&!v_sSub1.equalsIgnoreCase("CtlPrp")){
										v_sElem2 = v_alParams2.get(i1);
										v_sSub6 = v_sElem2.substring(v_sElem2.indexOf("|"));										
										if(v_sSub2.equalsIgnoreCase(v_sSub6)){
											v_alParams.set(i1,v_sSub1+v_sSub4);											
										}
									}
									else{
										v_alParams.set(i1,v_sSub1+v_sSub4);
									}
								}
								else{
									v_sElem2 = v_alParams2.get(i1);
									v_sSub6 = v_sElem2.substring(v_sElem2.indexOf("|"));
									if(v_sSub2.equalsIgnoreCase(v_sSub6)){
										v_alParams.set(i1,v_sSub1+v_sSub4);
									}
								}
							}
							else if(v_alParams2==null){
								v_alParams.set(i1,v_sSub1+v_sSub4);
							}
							else{
								v_alParams.set(i1,v_sSub1+v_sSub2);
							}
						}
						i1=i1+1;				
					}	
					// For each original entry, the value for the same key is found
					// case-insensitively; with duplicate keys, the last match in sorted order
					// wins.
					for(int i2=0;i2<temp.size();i2++){
						String v_sElem = temp.get(i2);
						String v_sSub1 = v_sElem.substring(0,v_sElem.indexOf("|"));
						for(int i3=0; i3<v_alParams.size();i3++){
							String v_sElem2 = v_alParams.get(i3);
							String v_sSub2Key = v_sElem2.substring(0,v_sElem2.indexOf("|"));
							if(v_sSub1.equalsIgnoreCase(v_sSub2Key)){
								temp.set(i2,v_alParams.get(i3));
							}
						}
					}				
					// The header comes from the conflict file, so it must be written before that
					// file is deleted below.
					writeToFile((prm_sConflictDir+v_sFiles[ii]),v_sNewFileName,temp);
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
		StringBuilder v_sLine1 = new StringBuilder();
		String v_sHeader[]=(String [])null;
		while((v_sLine=v_brInp.readLine())!=null){
			v_sLine1.append(v_sLine);
			// Lines are rejoined with the platform separator, so the header's line endings may
			// differ from the source file.
			v_sLine1.append(System.getProperty("line.separator"));
		}
		// The header is everything before the first "<___" marker; with no marker, the whole file
		// is returned as the header.
		v_sHeader = v_sLine1.toString().split("<___");
		v_sbHeader.append(v_sHeader[0]);
		v_brInp.close();
		return v_sbHeader;
	}
	
	/**
	 * Writes a file after automerging. The header of the given file is written
	 * first, then each parameter of the list. This function will write list of
	 * parameters to a new file in Custom New directory after automerging.
	 *
	 * @param conflicts Name of file for which the header should be read 
	 * @param vSNewFileName Name of file to be written
	 * @param v_fcstmOldFn list containing each entry of the file after merging
	 */		
	
	private void writeToFile(String conflicts,
						String vSNewFileName,
						ArrayList<String> v_fcstmOldFn)
		throws Exception{
		OutputStream v_fNewFile;
		v_fNewFile = new FileOutputStream(new File(vSNewFileName));
		StringBuffer v_sFileContent = new StringBuffer();
		v_sFileContent.append(readHeader(conflicts).toString());
		for(int i=0;i<v_fcstmOldFn.size();i++){
			String v_sTemp = v_fcstmOldFn.get(i);			
			String v_sSub1 = v_sTemp.substring(0,v_sTemp.indexOf("|"));
			String v_sSub2 = v_sTemp.substring(v_sTemp.indexOf("|"));
			// Removes every '|' from the value, including any inside the value itself, not just
			// the separator.
			v_sSub2= v_sSub2.replace("|","");
			// Each entry becomes a tagged block: "\n<___key___>\nvalue\n<\___key___>\n".
			v_sFileContent.append("\n<___"+v_sSub1+"___>\n"+ v_sSub2+"\n<\\___"+v_sSub1+"___>\n");			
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
						OutputStream v_fcstmNewFs = new FileOutputStream(v_fCstNewFile);
						InputStream v_fStdNewFs = new FileInputStream(v_fStdNewFile);
		                while((v_iLen=v_fStdNewFs.read(v_bBuf))>0){
		                	v_fcstmNewFs.write(v_bBuf,0,v_iLen);
		                }
		                v_fStdNewFs.close();
		                v_fcstmNewFs.close();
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
