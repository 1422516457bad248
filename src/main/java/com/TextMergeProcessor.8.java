package com;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TextMergeProcessor {
   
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

        String[] v_sTemp = new String[v_lCstNew.size()];
        for (int idx = 0; idx < v_lCstNew.size(); idx++) {
            v_sTemp[idx] = v_lCstNew.get(idx);
        }

        String[] v_sTemp1 = new String[v_lConflict.size()];
        for (int idx = 0; idx < v_lConflict.size(); idx++) {
            v_sTemp1[idx] = v_lConflict.get(idx);
        }
        try {
            for (int idx = 0; idx < v_sTemp.length; idx++) {
                // The table key is the text before the first underscore. For example,
                // "ZZCust_Ins.txt" gives "ZZCust". A name without an underscore throws, and the
                // catch below stops the rest of the loop.
                String v_sObjStr = v_sTemp[idx].substring(0,
                        v_sTemp[idx].indexOf("_"));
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
            for (int idx = 0; idx < v_sTemp1.length; idx++) {
                String v_sObjStr = v_sTemp1[idx].substring(0,
                        v_sTemp1[idx].indexOf("_"));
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

        String v_sStdOld = "", v_sCstOld = "", v_sTemp = "", v_sTemp1 = "";
        int v_Return = 0;
        int v_iCount2 = 0;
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
                while ((v_sTemp = v_brStdOldBr.readLine()) != null) {
                    v_sStdOld = v_sStdOld + v_sTemp;
                }
                while ((v_sTemp1 = v_brCstOldBr.readLine()) != null) {
                    v_sCstOld = v_sCstOld + v_sTemp1;
                }
                // Tabs are also removed, so tabs and line breaks do not affect the result. Spaces
                // still count.
                v_sStdOld = removeFormattingCharacters(v_sStdOld);
                v_sCstOld = removeFormattingCharacters(v_sCstOld);

                // Any difference gives 0. Identical content, including two empty files, gives 1.
                if (!v_sStdOld.equals(v_sCstOld)) {
                    v_iCount2++;
                }
                v_brCstOldBr.close();
                v_brStdOldBr.close();
                if (v_iCount2 > 0) {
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
     * @param prmSConflictDir			conflict directory
     * 
     * @param prmSResetToMaster			reset-to-master directory
     */

    private boolean deleteFromConflicts(String prmSConflictDir,
            String prmSResetToMaster) {
        boolean v_Return = false;
        File v_fDir = new File(prmSResetToMaster);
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
                String v_sConflictFileName = prmSConflictDir + v_sFiles[idx];
                String v_sRstToMstrFileName = prmSResetToMaster + v_sFiles[idx];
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

}
