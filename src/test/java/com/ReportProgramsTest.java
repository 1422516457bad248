/*
 * Runs ReportGenerator and XLVerification as child processes with a config folder whose three
 * database entries all point at XYclient on the test server. The report test seeds menus and a
 * merge folder, then checks the CSV's header block and its rows, one per listed object. The
 * verification test writes a workbook with Apache POI and checks the CSV that compares each row's
 * action with the RTyp stored in the database. Each program is also run once with its database or
 * workbook unavailable.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ReportGenerator and XLVerification against the SQL Server stand-in.
 */
public class ReportProgramsTest {
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Rule
	public Programs.StandIn m_db = new Programs.StandIn();

	private void obj(String prm_sName, String prm_sTyp, String prm_sRtyp) throws Exception {
		Programs.insert(m_db.m_iPort, "XYclient", "zzobj", "Obj, ObjTyp, RTyp", prm_sName, prm_sTyp, prm_sRtyp);
	}

	/**
	 * custom_old holds five objects; Form_Same has an identical standard_old twin and
	 * Agent_Nightly a differing one, while the other three have none.
	 */
	private File mergeFolder() throws Exception {
		File v_fMerge = m_tmp.newFolder("merge");
		for (String v_sName : new String[] {"Form_Orders.txt", "Table_ZZOrders_Ins.txt", "Agent_Nightly.txt",
				"Form_Same.txt", "Form_Control_Orders_E_Qty.txt"}) {
			Programs.write(new File(v_fMerge, "custom_old/" + v_sName), "custom\n");
		}
		Programs.write(new File(v_fMerge, "standard_old/Form_Same.txt"), "custom\n");
		Programs.write(new File(v_fMerge, "standard_old/Agent_Nightly.txt"), "standard\n");
		return v_fMerge;
	}

	/**
	 * Header values and the four action legends the report prints at its top, plus the folders it
	 * reads and writes.
	 */
	private File reportConfig(File prm_fMerge, File prm_fCsv) throws Exception {
		return config("ClientName=Acme\nCurrentVersion=4.10\nTargetVersion=4.14\nPerformedBy=Tester\n"
				+ "MergeFolderLocation=" + prm_fMerge.getPath() + "/\nCsvFileLocation=" + prm_fCsv.getPath() + "\n"
				+ "RTM=reset\nSmall=small\nLarge=large\nCustom=custom\n");
	}

	/**
	 * The folder is named conf, so only one config can be made per test.
	 */
	private File config(String prm_sExtra) throws Exception {
		File v_fConf = m_tmp.newFolder("conf");
		Programs.write(new File(v_fConf, "config.properties"),
				Programs.dbConfig(m_db.m_iPort, "XYclient", "XYclient", "XYclient") + prm_sExtra);
		return v_fConf;
	}

	@Test
	public void reportGeneratorWritesTheMergeMatrix() throws Exception {
		// Menu rows give name, title, parent, click action and click item; only MOrders opens a
		// form, and its path is expected as Sales>>Order Entry, without the top menu.
		String[][] v_sMenus = {{"MTop", "Top", null, null, null}, {"MSales", "Sales", "MTop", null, null},
				{"MOrders", "Order Entry", "MSales", "Form", "Orders"}};
		for (String[] v_sMenu : v_sMenus) {
			obj(v_sMenu[0], "N", "M");
			Programs.insert(m_db.m_iPort, "XYclient", "zzmnu", "Mnu, MnuName, ParentMnu, Active, ClickAction, ClickItem",
					v_sMenu[0], v_sMenu[1], v_sMenu[2], "1", v_sMenu[3], v_sMenu[4]);
		}
		File v_fCsv = m_tmp.newFolder("csv");
		File v_fConf = reportConfig(mergeFolder(), v_fCsv);

		Programs.Run v_run = Programs.run(v_fConf, "", "com.selmero.generator.ReportGenerator", v_fConf.getPath() + "/");
		assertEquals(v_run.m_sOut, 0, v_run.m_iExit);
		String[] v_sCsvs = v_fCsv.list();
		assertEquals(1, v_sCsvs.length);
		// The name is expected as the client name, _MergeMatrix_, eight digits and .csv.
		assertTrue(v_sCsvs[0], v_sCsvs[0].matches("Acme_MergeMatrix_\\d{8}\\.csv"));
		List<String> v_lLines = Files.readAllLines(new File(v_fCsv, v_sCsvs[0]).toPath());
		// Four header rows put the client and versions in the second and third columns and the
		// legend in the fifth and sixth, followed by a blank line and the column names.
		assertEquals(Arrays.asList(",Client: Acme,,,RTM,reset,", ",Current Version: 4.10,Target Version: 4.14,,Small,small,",
				",Performed By: Tester,,,Large,large,", ",,,,Custom,custom,", "",
				"Object Type,Object,Action,Client Action,Modules,Menu Navigation"), v_lLines.subList(0, 6));
		// An agent whose standard old twin differs gets no action.
		assertEquals(new HashSet<String>(Arrays.asList("Form,Orders,Custom,,Sales,Sales>>Order Entry",
				"Table,ZZOrders_Ins,Custom,,Sales,Sales>>Order Entry", "Agent,Nightly,,,System,System", "Form,Same,RTM,,,")),
				new HashSet<String>(v_lLines.subList(6, v_lLines.size())));
	}

	@Test
	public void reportGeneratorStopsWhenTheDatabaseDoesNotAnswer() throws Exception {
		File v_fCsv = m_tmp.newFolder("csv");
		File v_fConf = reportConfig(mergeFolder(), v_fCsv);
		// With the server closed, the generator is expected to exit with 2 and write no CSV.
		m_db.m_server.close();

		Programs.Run v_run = Programs.run(v_fConf, "", "com.selmero.generator.ReportGenerator", v_fConf.getPath() + "/");
		assertEquals(v_run.m_sOut, 2, v_run.m_iExit);
		assertTrue(v_run.m_sOut, v_run.m_sOut.contains("Unable to connect to DB"));
		assertEquals(0, v_fCsv.list().length);
	}

	@Test
	public void xlVerificationComparesTheWorkbookWithTheDatabase() throws Exception {
		// Orders has a form row with C and a table row with M, so the Table line for ZZOrders_Ins
		// is expected to read RTM.
		obj("Orders", "F", "C");
		obj("Orders", "T", "M");
		Programs.insert(m_db.m_iPort, "XYclient", "zzscr", "Scr, RTyp", "Calc", "M");
		Programs.insert(m_db.m_iPort, "XYclient", "zzagt", "Agt, RTyp", "Nightly", "C");
		Programs.insert(m_db.m_iPort, "XYclient", "zzwrkflw", "Wrkflw, RTyp", "Approve", "M");
		// The report takes the place of the extension whatever its case, and the workbook stays.
		File v_fBook = new File(m_tmp.getRoot(), "check.XLSX");
		try (XSSFWorkbook v_wb = new XSSFWorkbook(); FileOutputStream v_out = new FileOutputStream(v_fBook)) {
			XSSFSheet v_sheet = v_wb.createSheet();
			// A title goes in row 0; data starts at row index 6, with type, object and action in
			// the first three cells.
			v_sheet.createRow(0).createCell(0).setCellValue("Merge matrix");
			String[][] v_sRows = {{"Form", "Orders", "Custom"}, {"Table", "ZZOrders_Ins", "Custom"},
					{"Script", "Calc", "RTM"}, {"Agent", "Nightly", "Large"}, {"Workflow", "Approve", "Small"},
					{"Menu", "Main", "RTM"}};
			for (int ii = 0; ii < v_sRows.length; ii++) {
				XSSFRow v_row = v_sheet.createRow(6 + ii);
				for (int jj = 0; jj < 3; jj++) {
					v_row.createCell(jj).setCellValue(v_sRows[ii][jj]);
				}
			}
			v_wb.write(v_out);
		}
		File v_fConf = config("excelFileToBeRead=" + v_fBook.getPath() + "\n");

		Programs.Run v_run = Programs.run(v_fConf, "", "com.selmero.excelcomp.XLVerification", v_fConf.getPath() + "/");
		assertEquals(v_run.m_sOut, 0, v_run.m_iExit);
		// C reads as Custom and M as RTM; Large passes against Custom while Small fails against
		// RTM, and Main, absent from the database, gets an empty value and Fail.
		assertEquals(Arrays.asList("ObjectType,Object,Rtyp_From_File,Rtyp_From_Db,PASS_OR_FAIL",
				"Form,Orders,Custom,Custom,Pass", "Table,ZZOrders_Ins,Custom,RTM,Fail", "Script,Calc,RTM,RTM,Pass",
				"Agent,Nightly,Large,Custom,Pass", "Workflow,Approve,Small,RTM,Fail", "Menu,Main,RTM,,Fail"),
				Files.readAllLines(new File(m_tmp.getRoot(), "check_Report.csv").toPath()));
		assertTrue(v_fBook.exists());
	}

	@Test
	public void xlVerificationStopsWithoutTheWorkbook() throws Exception {
		File v_fConf = config("excelFileToBeRead=" + new File(m_tmp.getRoot(), "missing.xlsx").getPath() + "\n");
		Programs.Run v_run = Programs.run(v_fConf, "", "com.selmero.excelcomp.XLVerification", v_fConf.getPath() + "/");
		// A missing workbook only logs and exits 0; nothing but conf is left in the temporary
		// root.
		assertEquals(0, v_run.m_iExit);
		assertTrue(v_run.m_sOut, v_run.m_sOut.contains("INFO  XLVerification - Excel File not available"));
		assertEquals(Arrays.asList("conf"), Arrays.asList(m_tmp.getRoot().list()));
	}
}
