package com;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/*
Java class executes merge operation of Text Oreint Objects and Files Text Definitions   
*/
public class TextMergeProcessor {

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
                        String fileNameIns = "Table_ZZ" + v_sObjName + "_Ins";
                        if (!writeObject(prm_sCstOldDir + fileNameIns + ".txt", v_sObj))
                            return false;

                        // A standard file is written only when that database has the table and the
                        // trigger text there is non-empty. Otherwise the directory has no file for
                        // this trigger.
                        if (v_bOldExist) {
                            v_sObj = v_resOld.getString(3);
                            if (v_sObj != null && !v_sObj.isEmpty())
                                if (!writeObject(prm_sOldDir + fileNameIns + ".txt", v_sObj))
                                    return false;
                        }

                        //Check is these objects are eqvivalent
                        if (v_sObj != null && !v_sObj.isEmpty()
                                && v_sObjCh != null && !v_sObjCh.isEmpty()
                                && v_sObjCh.equals(v_sObj)) {
                            getLogger().logComment("SAME Table Insert Trigger DATA: [" + v_sObjName + "]");
                        }

                        if (v_bNewExist) {
                            v_sObj = v_resNew.getString(3);
                            if (v_sObj != null && !v_sObj.isEmpty()) {
                                if (!writeObject(prm_sNewDir + fileNameIns + ".txt", v_sObj))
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
                        if (v_sObj != null && !v_sObj.isEmpty()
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
                        if (v_sObj != null && !v_sObj.isEmpty()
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
}
