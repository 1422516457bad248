package com;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 *  Class to run merging conflicts.
 */
public class TextMergeProcessor {

    private static int v_iMergeCopyError = 200;   //error when copying files for merging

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
            String v_sFiles;

            // With no right file, a two-way merge is run and the result is passed with
            // /mergeoutput=; otherwise all four paths are passed by position.
            if (prm_sFileNameMergeRight == null || prm_sFileNameMergeRight.isEmpty()) {
                // Each path is wrapped in double quotes so names with spaces stay one argument.
                v_sFiles = "\"" + prm_sFileNameMergeLeft + "\""
                        + " "
                        + "\"" + prm_sFileNameCenter + "\""
                        + " /mergeoutput="
                        + "\"" + prm_sFileNameOutput + "\"";
            } else {
                v_sFiles = "\"" + prm_sFileNameMergeLeft + "\""
                        + " "
                        + "\"" + prm_sFileNameMergeRight + "\""
                        + " "
                        + "\"" + prm_sFileNameCenter + "\""
                        + " "
                        + "\"" + prm_sFileNameOutput + "\"";
            }
            // This option is only added when automatic is true.
            String v_sOptions = " /automerge ";

            if (automatic) {
                String command = "\"C:\\Program Files (x86)\\Beyond Compare 4\\bcomp.exe\" "
                        + v_sOptions + v_sFiles;
                Process v_proc = Runtime.getRuntime().exec(command);
                // The call blocks until the tool exits, so the output file is complete once this
                // returns.
                v_proc.waitFor();

                return v_proc.exitValue();

            } else {
                String command = "\"C:\\Program Files (x86)\\Beyond Compare 4\\bcomp.exe\" "
                        + v_sFiles;
                Process v_proc = Runtime.getRuntime().exec(command);
                v_proc.waitFor();

                return v_proc.exitValue();
            }

        } catch (Exception ee) {
            getLogger().logError("ERROR: runMergeExec: ", ee);
        }

        // Any failure to start or wait for the tool returns v_iMergeCopyError, 200, so callers
        // cannot tell it from a tool exit code of 200.
        return v_iMergeCopyError;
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
            // Returns true even when mkdir fails, since its result is not checked.
            return true;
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

        } catch (Exception ee) {
            getLogger().logError("ERROR: Writing file [" + prm_sFileName + "].", ee);
            return false;
        } finally {
            try {
                if (v_fwOut != null) {
                    // Closing flushes the writer; a failure here is ignored, so true can be
                    // returned for a file that was not fully written.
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
            String v_alParamsTxtTrimmed = stringObjFileName.substring(0, stringObjFileName.indexOf(".txt"));
            if (v_alParams == null) {
                return false;
            }

            getLogger().logComment("Obj RTM : " + v_alParamsTxtTrimmed);

            StringBuilder v_sblistName = new StringBuilder();
            StringBuilder v_sblistValue = new StringBuilder();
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

                v_sblistName.append(v_sName + ",");
                v_sblistValue.append("'" + v_sValue.replace("'", "''") + "',");
                if (!v_sbpair.toString().equals("")) {
                    v_sbpair.append(",");
                }
                v_sbpair.append(quoteIdentifier(v_sQuoteStr, v_sName) + "=?");
                v_alSetValues.add(v_sValue);
            }
            v_alParamsTxtTrimmed = v_alParamsTxtTrimmed.replace("___ ", "_");
            String[] v_stemp = v_alParamsTxtTrimmed.split("_");

            String v_sUpdQuery = "";
            String v_sSelQuery = "";
            String v_sQuery = "";

            if (prm_sTyp.equals("ctl")) {
                String v_sWhereStr = "frm=? and mde=? and ctl=?";
                v_alWhereValues.add(v_stemp[2].replace("%", "_"));
                v_alWhereValues.add(v_stemp[3].replace("%", "_"));
                v_alWhereValues.add(v_stemp[4].replace("%", "_"));
                v_sSelQuery = "SELECT frmctlId FROM frmctl WHERE " + v_sWhereStr + " and frmctlEfdDt is NULL";

                // Unlike uploadNewType, this update also stamps a fixed date and sets RTyp to 'M',
                // and the ctl lookup reads frmctl rather than zzfrmctl.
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

            try {
                getLogger().logComment( v_sSelQuery );
                getLogger().logComment( v_sUpdQuery );
                v_sQuery = v_sSelQuery;
                PreparedStatement v_stm = prm_conSel.prepareStatement(v_sSelQuery);
                for (int ii = 0; ii < v_alWhereValues.size(); ii++) {
                    v_stm.setString(ii + 1, v_alWhereValues.get(ii));
                }
                ResultSet v_res = v_stm.executeQuery();
                // Only the first row is updated; no match is silently skipped.
                if (v_res.next()) {
                    int id = v_res.getInt(1);
                    v_sQuery = v_sUpdQuery;
                    PreparedStatement v_prepStm = prm_conUpd.prepareStatement(v_sUpdQuery);
                    for (int ii = 0; ii < v_alSetValues.size(); ii++) {
                        v_prepStm.setString(ii + 1, v_alSetValues.get(ii));
                    }
                    v_prepStm.setInt(v_alSetValues.size() + 1, id);
                    v_prepStm.executeUpdate();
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
            String v_alParamsTxtTrimmed = stringObjFileName.substring(0, stringObjFileName.indexOf(".txt"));
            // Unreadable parameters stop the whole upload, leaving earlier objects already
            // updated.
            if (v_alParams == null) {
                return false;
            }

            getLogger().logComment("Obj Custom : " + v_alParamsTxtTrimmed);

            StringBuilder v_sblistName = new StringBuilder();
            StringBuilder v_sblistValue = new StringBuilder();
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

                v_sblistName.append(v_sName + ",");
                v_sblistValue.append("'" + v_sValue.replace("'", "''") + "',");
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
            v_alParamsTxtTrimmed = v_alParamsTxtTrimmed.replace("___ ", "_");
            // The file name without ".txt" is split on "_" to get the key values; each branch
            // below reads fixed positions, so a name with too few parts throws
            // ArrayIndexOutOfBoundsException, which is not caught here.
            String[] v_stemp = v_alParamsTxtTrimmed.split("_");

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

            try {
                getLogger().logComment( v_sSelQuery );
                getLogger().logComment( v_sUpdQuery );
                v_sQuery = v_sSelQuery;
                PreparedStatement v_stm = prm_conSel.prepareStatement(v_sSelQuery);
                for (int ii = 0; ii < v_alWhereValues.size(); ii++) {
                    v_stm.setString(ii + 1, v_alWhereValues.get(ii));
                }
                ResultSet v_res = v_stm.executeQuery();
                // Only the first matching row is updated; if none matches, the object is skipped
                // and still counts as success.
                if (v_res.next()) {
                    int id = v_res.getInt(1);
                    v_sQuery = v_sUpdQuery;
                    PreparedStatement v_prepStm = prm_conUpd.prepareStatement(v_sUpdQuery);
                    for (int ii = 0; ii < v_alSetValues.size(); ii++) {
                        v_prepStm.setString(ii + 1, v_alSetValues.get(ii));
                    }
                    // The id fills the last placeholder, one past the SET values.
                    v_prepStm.setInt(v_alSetValues.size() + 1, id);
                    v_prepStm.executeUpdate();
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
}
