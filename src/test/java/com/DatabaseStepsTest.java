/*
 * Runs the download and upload steps of com.TextMerge as child processes against a database server
 * started for each test. Each test first seeds rows into the zz tables of three databases, then
 * checks either the files written under the root folder or the rows left in the client database.
 * root() writes the config that names the databases on the server's port, and Programs.run gets
 * the mode plus the root path ending in a slash. In the cases shown, exit code 0 means success and
 * 2 means a refused or failed step.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Download and upload through com.TextMerge against the SQL Server stand-in.
 */
public class DatabaseStepsTest {
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/**
	 * Starts the database server before each test and closes it after; m_iPort feeds both the
	 * inserts and the config file, so the rows seeded here are the ones the child process reads.
	 */
	@Rule
	public Programs.StandIn m_db = new Programs.StandIn();

	/**
	 * Creates the folder named root, which TemporaryFolder allows only once per test, with
	 * XYclient as client, XYstdold as old standard and XYstdnew as new standard; the extra text is
	 * appended after the database block, which ends in a newline, so it must be whole key=value
	 * lines.
	 */
	private File root(String prm_sExtraConfig) throws Exception {
		File v_fRoot = m_tmp.newFolder("root");
		Programs.write(new File(v_fRoot, "config.properties"),
				Programs.dbConfig(m_db.m_iPort, "XYclient", "XYstdold", "XYstdnew") + prm_sExtraConfig);
		return v_fRoot;
	}

	/**
	 * Seeds one form as a zzobj row with ObjTyp F; ObjProps holds the text the download is
	 * expected to write as Form_<name>.txt.
	 */
	private void form(String prm_sDb, String prm_sName, String prm_sText, String prm_sRtyp) throws Exception {
		Programs.insert(m_db.m_iPort, prm_sDb, "zzobj", "Obj, ObjTyp, ObjProps, RTyp", prm_sName, "F", prm_sText, prm_sRtyp);
	}

	/**
	 * Compares names only, as a set, because File.list gives no order; a missing folder makes list
	 * return null and the call throw, which fails the test.
	 */
	private static Set<String> files(File prm_fDir) {
		return new HashSet<String>(Arrays.asList(prm_fDir.list()));
	}

	@Test
	public void downloadWritesEveryTypeFromTheThreeDatabases() throws Exception {
		// Each line is 17 characters, so the loop stops at 530 lines and 9010 characters; the
		// client form gets this long text so that the custom_old file can be checked to hold all
		// of it.
		StringBuilder v_sbLong = new StringBuilder();
		while (v_sbLong.length() < 9000) {
			v_sbLong.append("a long form line\n");
		}
		String[] v_sDbs = {"XYclient", "XYstdold", "XYstdnew"};
		for (int ii = 0; ii < 3; ii++) {
			String v_sDb = v_sDbs[ii];
			// Index 0 is the client, whose rows carry RTyp C and differ from the two standards
			// (long text, Len 10, Color red); both standards carry M.
			String v_sRtyp = ii == 0 ? "C" : "M";
			form(v_sDb, "Orders", ii == 0 ? v_sbLong.toString() : "orders " + v_sDb, v_sRtyp);
			Programs.insert(m_db.m_iPort, v_sDb, "zzagt", "Agt, AgtPrg, RTyp", "Nightly", "agent " + v_sDb, v_sRtyp);
			Programs.insert(m_db.m_iPort, v_sDb, "zzscr", "Scr, ScrPrp, RTyp", "Calc", "script " + v_sDb, v_sRtyp);
			Programs.insert(m_db.m_iPort, v_sDb, "zzfrmctl", "Frm, Ctl, Mde, Pfl, Typ, Len, RTyp",
					"Orders", "Qty", "E", "ALL", "T", ii == 0 ? "10" : "5", v_sRtyp);
			Programs.insert(m_db.m_iPort, v_sDb, "zzobjprp", "ObjTyp, Pfl, Obj, Prp, PrpTitle, PrpDesc, PrpVal, inUse, RTyp",
					"F", "ALL", "Orders", "Color", "Main", "d", ii == 0 ? "red" : "blue", "1", v_sRtyp);
			Programs.insert(m_db.m_iPort, v_sDb, "zzobjprp", "ObjTyp, Pfl, Obj, Prp, PrpTitle, PrpDesc, PrpVal, inUse, RTyp",
					"F", "ALL", "Orders", "Size", "Main", "d", "big", "1", v_sRtyp);
		}
		// Cust exists only in the client, with a delete procedure, and in the new standard,
		// without one; this is why standard_new must lack the Del file and standard_old the Ins
		// file.
		Programs.insert(m_db.m_iPort, "XYclient", "zzobj", "Obj, ObjTyp, ObjInsPrc, ObjUpdPrc, ObjDelPrc, RTyp",
				"Cust", "T", "ins custom", "upd custom", "del custom", "C");
		Programs.insert(m_db.m_iPort, "XYstdnew", "zzobj", "Obj, ObjTyp, ObjInsPrc, ObjUpdPrc, RTyp",
				"Cust", "T", "ins new", "upd new", "M");
		Programs.insert(m_db.m_iPort, "XYclient", "zzwrkflw", "Wrkflw, WrkflwSpec, RTyp", "Approve", "wf custom", "C");
		Programs.insert(m_db.m_iPort, "XYclient", "zzmnu", "Mnu, MnuName, ParentMnu, MnuDesc, RTyp", "Sales/Orders", "Orders", "Sales", "x", "C");
		Programs.insert(m_db.m_iPort, "XYclient", "zzobjfld", "Obj, ObjFld, ObjTyp, DefVal, RTyp", "Cust", "Name", "t", "abc", "C");
		// A client form with RTyp M; the custom_old set below has no Form_Standard.txt, so only
		// the client's C rows are expected there.
		form("XYclient", "Standard", "standard form", "M");
		File v_fRoot = root("");

		Programs.Run v_run = Programs.run(v_fRoot, "Y\n", "com.TextMerge", "download", v_fRoot.getPath() + "/");
		assertEquals(v_run.m_sOut, 0, v_run.m_iExit);
		assertTrue(v_run.m_sOut.contains("Download: Ok."));
		File v_fCstOld = new File(v_fRoot, "custom_old");
		// Expected names: table procedures as Table_ZZ<Obj>_Ins/Upd/Del, controls as
		// Form_Control_<Frm>_<Mde>_<Ctl>, properties as
		// Property_<Obj>_<ObjTyp>_<Prp>_<Pfl>_<PrpTitle>, and the menu's slash written as @@@.
		// Size, equal in all three databases, is expected to get no file, while Color does.
		assertEquals(new HashSet<String>(Arrays.asList("Form_Orders.txt", "Agent_Nightly.txt", "Script_Calc.txt",
				"Table_ZZCust_Ins.txt", "Table_ZZCust_Upd.txt", "Table_ZZCust_Del.txt", "Workflow_Approve.txt",
				"Form_Control_Orders_E_Qty.txt", "Property_Orders_F_Color_ALL_Main.txt", "Menu_Sales@@@Orders.txt",
				"Table_Field_Cust_Name.txt")), files(v_fCstOld));
		assertEquals(v_sbLong.toString(), Programs.read(new File(v_fCstOld, "Form_Orders.txt")));
		assertEquals("orders XYstdold", Programs.read(new File(v_fRoot, "standard_old/Form_Orders.txt")));
		assertEquals("orders XYstdnew", Programs.read(new File(v_fRoot, "standard_new/Form_Orders.txt")));
		assertEquals("ins new", Programs.read(new File(v_fRoot, "standard_new/Table_ZZCust_Ins.txt")));
		assertFalse(new File(v_fRoot, "standard_new/Table_ZZCust_Del.txt").exists());
		assertFalse(new File(v_fRoot, "standard_old/Table_ZZCust_Ins.txt").exists());
		assertEquals("agent XYstdnew", Programs.read(new File(v_fRoot, "standard_new/Agent_Nightly.txt")));
		assertEquals("script XYstdold", Programs.read(new File(v_fRoot, "standard_old/Script_Calc.txt")));
		assertTrue(Programs.read(new File(v_fCstOld, "Form_Control_Orders_E_Qty.txt")).contains("<___Len___>\n10\n<\\___Len___>"));
		// The standard old control lists its columns in the same order as the other two.
		assertTrue(Programs.read(new File(v_fRoot, "standard_old/Form_Control_Orders_E_Qty.txt")).startsWith(
				"<___Typ___>\nT\n<\\___Typ___>\n\n<___Fld___>\n\n<\\___Fld___>\n\n<___Val___>\n\n<\\___Val___>\n\n<___Len___>\n5\n"));
		assertTrue(Programs.read(new File(v_fCstOld, "Property_Orders_F_Color_ALL_Main.txt")).contains("<___PrpVal___>\nred\n"));
		assertTrue(Programs.read(new File(v_fRoot, "standard_new/Property_Orders_F_Color_ALL_Main.txt")).contains("<___PrpVal___>\nblue\n"));
		assertTrue(Programs.read(new File(v_fCstOld, "Table_Field_Cust_Name.txt")).contains("<___DefVal___>\nabc\n"));
	}

	@Test
	public void downloadFetchesTheSelectionOnlyAndNLeavesFoldersAlone() throws Exception {
		// Three client forms and a table, but the extra config asks for forms A and B only and no
		// tables, so exactly two files are expected.
		form("XYclient", "A", "form a", "C");
		form("XYclient", "B", "form b", "C");
		form("XYclient", "C", "form c", "C");
		Programs.insert(m_db.m_iPort, "XYclient", "zzobj", "Obj, ObjTyp, ObjInsPrc, RTyp", "Cust", "T", "ins", "C");
		File v_fRoot = root("Forms=A,B\nTables=no\n");

		Programs.Run v_run = Programs.run(v_fRoot, "Y\n", "com.TextMerge", "download", v_fRoot.getPath() + "/");
		assertEquals(v_run.m_sOut, 0, v_run.m_iExit);
		assertEquals(new HashSet<String>(Arrays.asList("Form_A.txt", "Form_B.txt")), files(new File(v_fRoot, "custom_old")));

		v_run = Programs.run(v_fRoot, "N\n", "com.TextMerge", "download", v_fRoot.getPath() + "/");
		assertEquals(2, v_run.m_iExit);
		assertEquals(new HashSet<String>(Arrays.asList("Form_A.txt", "Form_B.txt")), files(new File(v_fRoot, "custom_old")));

		// The end of the input is no confirmation.
		v_run = Programs.run(v_fRoot, "", "com.TextMerge", "download", v_fRoot.getPath() + "/");
		assertEquals(2, v_run.m_iExit);
		assertEquals(new HashSet<String>(Arrays.asList("Form_A.txt", "Form_B.txt")), files(new File(v_fRoot, "custom_old")));
	}

	@Test
	public void downloadFailsWhenTheServerDoesNotAnswer() throws Exception {
		File v_fRoot = root("");
		// Closing the server socket before the run makes the connection fail; the rule's after()
		// then closes it again, which has no effect on a closed socket.
		m_db.m_server.close();
		Programs.Run v_run = Programs.run(v_fRoot, "Y\n", "com.TextMerge", "download", v_fRoot.getPath() + "/");
		assertEquals(2, v_run.m_iExit);
		assertTrue(v_run.m_sOut.contains("Download: Fail."));
	}

	@Test
	public void uploadAfterAMergeWritesTheZzTables() throws Exception {
		String v_sControl = "controls: \n\n<___Typ___>\nT\n<\\___Typ___>\n\n<___Len___>\n%s\n<\\___Len___>\n\n";
		form("XYclient", "Orders", "old", "C");
		form("XYclient", "Same", "same", "C");
		Programs.insert(m_db.m_iPort, "XYclient", "zzobj", "Obj, ObjTyp, ObjInsPrc, RTyp", "Cust", "T", "ins", "C");
		Programs.insert(m_db.m_iPort, "XYclient", "zzscr", "Scr, ScrPrp, RTyp", "Calc", "script", "C");
		Programs.insert(m_db.m_iPort, "XYclient", "zzscr", "Scr, ScrPrp, RTyp", "Orders", "script", "C");
		Programs.insert(m_db.m_iPort, "XYclient", "zzwrkflw", "Wrkflw, WrkflwSpec, RTyp", "Approve", "wf", "C");
		Programs.insert(m_db.m_iPort, "XYclient", "zzagt", "Agt, AgtPrg, RTyp", "Nightly", "agent", "C");
		Programs.insert(m_db.m_iPort, "XYclient", "zzfrmctl", "Frm, Ctl, Mde, Pfl, Typ, Len, RTyp", "Orders", "Qty", "E", "ALL", "T", "5", "C");
		File v_fRoot = root("");
		String[][] v_sObjects = {
			{"Form_Orders.txt", "1 custom\n2\n3\n", "1\n2\n3\n", "1\n2\n3 new\n"},
			{"Form_Same.txt", "same\n", "same\n", "same v2\n"},
			{"Table_ZZCust_Ins.txt", "ins custom\n", "ins\n", null},
			{"Script_Calc.txt", "script custom\n", "script\n", null},
			{"Script_Orders.txt", "orders script custom\n", "script\n", null},
			{"Workflow_Approve.txt", "wf custom\n", "wf\n", null},
			{"Agent_Nightly.txt", "agent custom\n", "agent\n", null},
			{"Form_Control_Orders_E_Qty.txt", String.format(v_sControl, "10"), String.format(v_sControl, "5"), String.format(v_sControl, "5")}};
		for (String[] v_sObj : v_sObjects) {
			Programs.write(new File(v_fRoot, "custom_old/" + v_sObj[0]), v_sObj[1]);
			Programs.write(new File(v_fRoot, "standard_old/" + v_sObj[0]), v_sObj[2]);
			if (v_sObj[3] != null) {
				Programs.write(new File(v_fRoot, "standard_new/" + v_sObj[0]), v_sObj[3]);
			}
		}
		// The automatic step builds custom_new from the three folders; the upload below is
		// expected to empty it.
		assertEquals(0, Programs.run(v_fRoot, "", "com.TextMerge", "automatic", v_fRoot.getPath() + "/").m_iExit);
		// A file of the object's name in the working folder takes the reset-to-master update.
		Programs.write(new File(v_fRoot, "Workflow_Approve.txt"), "");

		Programs.Run v_run = Programs.run(v_fRoot, "", "com.TextMerge", "upload", v_fRoot.getPath() + "/");
		assertEquals(v_run.m_sOut, 0, v_run.m_iExit);
		assertTrue(v_run.m_sOut.contains("Upload: Ok."));
		// row joins the columns with " | ", and SQL NULL shows as null, so the first expectation
		// reads: merged text, no insert procedure, RTyp C.
		String v_sObjQuery = "SELECT ObjProps, ObjInsPrc, RTyp FROM zzobj WHERE Obj = ?";
		assertEquals("1 custom\n2\n3 new\n | null | C", Programs.row(m_db.m_iPort, "XYclient", v_sObjQuery, "Orders"));
		// Same had no custom change, so it takes the new standard's text and RTyp M.
		assertEquals("same v2\n | null | M", Programs.row(m_db.m_iPort, "XYclient", v_sObjQuery, "Same"));
		assertEquals("null | ins custom\n | C", Programs.row(m_db.m_iPort, "XYclient", v_sObjQuery, "Cust"));
		assertEquals("script custom\n", Programs.row(m_db.m_iPort, "XYclient", "SELECT ScrPrp FROM zzscr WHERE Scr = ?", "Calc"));
		// A script and a form of the same name are both uploaded.
		assertEquals("orders script custom\n", Programs.row(m_db.m_iPort, "XYclient", "SELECT ScrPrp FROM zzscr WHERE Scr = ?", "Orders"));
		// RTyp M here follows from the empty Workflow_Approve.txt written in the working folder
		// before the upload.
		assertEquals("wf custom\n | M", Programs.row(m_db.m_iPort, "XYclient", "SELECT WrkflwSpec, RTyp FROM zzwrkflw WHERE Wrkflw = ?", "Approve"));
		assertEquals("agent custom\n", Programs.row(m_db.m_iPort, "XYclient", "SELECT AgtPrg FROM zzagt WHERE Agt = ?", "Nightly"));
		assertEquals("10", Programs.row(m_db.m_iPort, "XYclient", "SELECT Len FROM zzfrmctl WHERE Frm = ?", "Orders"));
		// Eight objects were merged; custom_new is expected to be empty afterwards and
		// custom_new_copy to hold seven files, without Form_Same.
		assertEquals(0, new File(v_fRoot, "custom_new").list().length);
		assertEquals(7, new File(v_fRoot, "custom_new_copy").list().length);
		assertFalse(new File(v_fRoot, "custom_new_copy/Form_Same.txt").exists());
	}
}
