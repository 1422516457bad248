/*
 * Runs the merge steps as child processes on a root folder that holds custom_old, standard_old and
 * standard_new, plus conflict/ for the manual step. The tests then check whether each object lands
 * in custom_new, conflict or reset_to_master. automatic() lays out one object per outcome and
 * assertAutomaticResult checks them, so the com.TextMerge run and the com.UpgradeMain run share
 * one expectation.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The merge steps through com.TextMerge, com.UpgradeMain and com.TestJava, with the compare tool
 * stand-in stubs/bcomp. The root folder's name holds a space, which must stay inside one
 * argument of the tool.
 */
public class MergeStepsTest {
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private static final String g_sOld = "1\n2\n3\n4\n5\n";
	private static final String g_sNew = "1\n2\n3\n4\n5 new\n";
	private static final String g_sCustom = "1 custom\n2\n3\n4\n5\n";
	private static final String g_sMerged = "1 custom\n2\n3\n4\n5 new\n";

	/**
	 * The folder name is fixed, so root() works once per test, and the menu test rebuilds the same
	 * path from m_tmp's root; only the compare tool's path is written, no database settings.
	 */
	private File root() throws Exception {
		File v_fRoot = m_tmp.newFolder("merge root");
		Programs.write(new File(v_fRoot, "config.properties"), "BeyondCompareLocation=" + Programs.g_sBcomp + "\n");
		return v_fRoot;
	}

	/**
	 * A null standard text leaves that file out, as if the object were missing from that standard.
	 */
	private static void object(File prm_fRoot, String prm_sName, String prm_sCustomOld, String prm_sStdOld,
			String prm_sStdNew) throws Exception {
		Programs.write(new File(prm_fRoot, "custom_old/" + prm_sName), prm_sCustomOld);
		if (prm_sStdOld != null) {
			Programs.write(new File(prm_fRoot, "standard_old/" + prm_sName), prm_sStdOld);
		}
		if (prm_sStdNew != null) {
			Programs.write(new File(prm_fRoot, "standard_new/" + prm_sName), prm_sStdNew);
		}
	}

	private static String control(String prm_sTyp, String prm_sLen) {
		return "controls: \n\nFORM:     F\n\n\n<___Typ___>\n" + prm_sTyp + "\n<\\___Typ___>\n\n<___Len___>\n" + prm_sLen
				+ "\n<\\___Len___>\n\n";
	}

	private static String field(String prm_sDefVal) {
		return "<___DefVal___>\n" + prm_sDefVal + "\n<\\___DefVal___>\n";
	}

	/** Sets up the automatic step's objects and runs it. */
	private File automatic(String prm_sMain, String prm_sInput, String... prm_sArgs) throws Exception {
		File v_fRoot = root();
		object(v_fRoot, "Form_Clean.txt", g_sCustom, g_sOld, g_sNew);
		object(v_fRoot, "Script_Conflict.txt", "x custom\n", "x\n", "x new\n");
		object(v_fRoot, "Agent_Gone.txt", "agent custom\n", "agent\n", null);
		object(v_fRoot, "Workflow_Untouched.txt", "wf\n", "wf\n", "wf new\n");
		object(v_fRoot, "Form_Control_F_E_C.txt", control("T", "10"), control("T", "5"), control("N", "5"));
		// Nine table fields changed on both sides, so some of them stand ninth or later in conflict/.
		for (int ii = 1; ii <= 9; ii++) {
			object(v_fRoot, "Table_Field_T_F" + ii + ".txt", field("custom"), field("old"), field("new"));
		}
		// With no extra arguments, the mode and root path are passed; otherwise the given
		// arguments replace them, since UpgradeMain takes only the folder.
		Programs.Run v_run = Programs.run(v_fRoot, prm_sInput, prm_sMain, prm_sArgs.length == 0
				? new String[] {"automatic", v_fRoot.getPath() + "/"} : prm_sArgs);
		assertEquals(v_run.m_sOut, 0, v_run.m_iExit);
		assertTrue(v_run.m_sOut.contains("Automatic: Ok."));
		return v_fRoot;
	}

	private static void assertAutomaticResult(File prm_fRoot) throws Exception {
		assertEquals(g_sMerged, Programs.read(new File(prm_fRoot, "custom_new/Form_Clean.txt")));
		assertEquals("x custom\n", Programs.read(new File(prm_fRoot, "conflict/Script_Conflict.txt")));
		assertFalse(new File(prm_fRoot, "custom_new/Script_Conflict.txt").exists());
		assertEquals("agent custom\n", Programs.read(new File(prm_fRoot, "custom_new/Agent_Gone.txt")));
		// An object the customer never changed goes to reset_to_master with its old text, while
		// custom_new takes the new standard's.
		assertEquals("wf\n", Programs.read(new File(prm_fRoot, "reset_to_master/Workflow_Untouched.txt")));
		assertEquals("wf new\n", Programs.read(new File(prm_fRoot, "custom_new/Workflow_Untouched.txt")));
		// Typ was not customised, so it takes the new standard's value; Len keeps the custom one.
		String v_sControl = Programs.read(new File(prm_fRoot, "custom_new/Form_Control_F_E_C.txt"));
		assertTrue(v_sControl, v_sControl.startsWith("controls: \n\nFORM:     F\n"));
		assertTrue(v_sControl, v_sControl.contains("<___Typ___>\nN\n<\\___Typ___>"));
		assertTrue(v_sControl, v_sControl.contains("<___Len___>\n10\n<\\___Len___>"));
		assertFalse(new File(prm_fRoot, "conflict/Form_Control_F_E_C.txt").exists());
		// A value the customer changed stays, wherever its file stands in conflict/.
		for (int ii = 1; ii <= 9; ii++) {
			String v_sField = Programs.read(new File(prm_fRoot, "custom_new/Table_Field_T_F" + ii + ".txt"));
			assertTrue(v_sField, v_sField.contains("<___DefVal___>\ncustom\n"));
		}
	}

	@Test
	public void automaticMergesCopiesResetsAndSendsConflicts() throws Exception {
		assertAutomaticResult(automatic("com.TextMerge", ""));
	}

	@Test
	public void upgradeMainRunsTheChosenStep() throws Exception {
		File v_fDir = m_tmp.newFolder("menu");
		// 2 picks the automatic step; the path is the folder that automatic() creates, named merge
		// root under the temporary root.
		assertAutomaticResult(automatic("com.UpgradeMain", "2\n", new File(m_tmp.getRoot(), "merge root").getPath() + "/"));

		// 9 is no step, so the menu is expected to exit with 1 and print the mode list.
		Programs.Run v_run = Programs.run(v_fDir, "9\n", "com.UpgradeMain", v_fDir.getPath() + "/");
		assertEquals(1, v_run.m_iExit);
		assertTrue(v_run.m_sOut, v_run.m_sOut.contains("mode: download,automatic,manual,upload"));
	}

	@Test
	public void manualMergesEditedConflictsAndStopsOnN() throws Exception {
		File v_fRoot = root();
		// The custom texts are empty. Form_Edited's conflict copy already holds the merged text,
		// while Script_Still's holds only the custom line, and only Form_Edited is expected to
		// move to custom_new.
		object(v_fRoot, "Form_Edited.txt", "", g_sOld, g_sNew);
		object(v_fRoot, "Script_Still.txt", "", "x\n", "x new\n");
		Programs.write(new File(v_fRoot, "conflict/Form_Edited.txt"), g_sMerged);
		Programs.write(new File(v_fRoot, "conflict/Script_Still.txt"), "x custom\n");
		new File(v_fRoot, "custom_new").mkdirs();

		Programs.Run v_run = Programs.run(v_fRoot, "Y\nY\n", "com.TextMerge", "manual", v_fRoot.getPath() + "/");
		assertEquals(v_run.m_sOut, 0, v_run.m_iExit);
		assertTrue(v_run.m_sOut.contains("Manual: Ok."));
		assertEquals(g_sMerged, Programs.read(new File(v_fRoot, "custom_new/Form_Edited.txt")));
		assertFalse(new File(v_fRoot, "conflict/Form_Edited.txt").exists());
		assertTrue(new File(v_fRoot, "conflict/Script_Still.txt").exists());
		assertFalse(new File(v_fRoot, "custom_new/Script_Still.txt").exists());

		// The end of the input stops the run as N does.
		v_run = Programs.run(v_fRoot, "", "com.TextMerge", "manual", v_fRoot.getPath() + "/");
		assertEquals(v_run.m_sOut, 0, v_run.m_iExit);
		assertTrue(v_run.m_sOut.contains("Manual: Ok."));

		// Two files that would both merge: N after the first leaves the second in conflict/. The
		// menu hands the answer that follows the choice on to the step.
		Programs.write(new File(v_fRoot, "conflict/Script_Still.txt"), "x new\n");
		object(v_fRoot, "Form_Second.txt", "", g_sOld, g_sNew);
		Programs.write(new File(v_fRoot, "conflict/Form_Second.txt"), g_sMerged);
		// 3 picks the manual step and the N after it goes to that step; one of the two mergeable
		// files is expected to stay.
		v_run = Programs.run(v_fRoot, "3\nN\n", "com.UpgradeMain", v_fRoot.getPath() + "/");
		assertEquals(0, v_run.m_iExit);
		assertEquals(1, new File(v_fRoot, "conflict").list().length);
	}

	@Test
	public void unknownModeAndMissingRootGiveUsage() throws Exception {
		File v_fRoot = root();
		// merge is no mode, so exit 1 and this message are expected.
		Programs.Run v_run = Programs.run(v_fRoot, "", "com.TextMerge", "merge", v_fRoot.getPath() + "/");
		assertEquals(1, v_run.m_iExit);
		assertTrue(v_run.m_sOut, v_run.m_sOut.contains("Invalid program v_sMode."));

		v_run = Programs.run(v_fRoot, "", "com.TextMerge", "automatic");
		assertEquals(1, v_run.m_iExit);
		assertTrue(v_run.m_sOut, v_run.m_sOut.contains("Invalid program arguments."));
	}

	@Test
	public void testJavaRunsTheConfiguredTool() throws Exception {
		File v_fDir = m_tmp.newFolder("check");
		Programs.write(new File(v_fDir, "1.txt"), "same\n");
		Programs.write(new File(v_fDir, "2.txt"), "same\n");
		// TestJava gets the tool path as its only argument and runs in a folder holding two equal
		// files, 1.txt and 2.txt; Success:: 0 is expected in the output.
		Programs.Run v_run = Programs.run(v_fDir, "", "com.TestJava", Programs.g_sBcomp);
		assertTrue(v_run.m_sOut, v_run.m_sOut.contains("Success:: 0"));
	}
}
