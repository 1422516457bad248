/*
 * Calls TextMergeProcessor.rebuild in-process on a folder holding CmdLine.xml. Each call is
 * expected to return true and leave the file unchanged, with backups numbered .1 and then .2. A
 * folder without CmdLine.xml is expected to give false.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RebuildTest {
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void rebuildRestoresCmdLineAndKeepsNumberedBackups() throws Exception {
		File v_fDir = m_tmp.newFolder("sys");
		String v_sOriginal = "<settings>\n<User>old</User>\n<Pswd>pw</Pswd>\n<DbName>db</DbName>\n<Prefix>p</Prefix>\n</settings>\n";
		File v_fCmdLine = new File(v_fDir, "CmdLine.xml");
		Programs.write(v_fCmdLine, v_sOriginal);
		// The logger gets rebuild.log inside the same folder as its path.
		TextMergeProcessor v_proc = new TextMergeProcessor(new TextMergeLogger(new File(v_fDir, "rebuild.log").getPath()));

		assertTrue(v_proc.rebuild(v_fDir.getPath() + "/", "XYshop", "shop", "merge", "secret"));
		assertEquals(v_sOriginal, Programs.read(v_fCmdLine));
		assertEquals(v_sOriginal, Programs.read(new File(v_fDir, "CmdLine.xml.1")));

		// The second call is expected to add CmdLine.xml.2 beside the first backup.
		assertTrue(v_proc.rebuild(v_fDir.getPath() + "/", "XYshop", "shop", "merge", "secret"));
		assertEquals(v_sOriginal, Programs.read(v_fCmdLine));
		assertTrue(new File(v_fDir, "CmdLine.xml.2").exists());

		assertFalse(v_proc.rebuild(m_tmp.newFolder("empty").getPath() + "/", "XYshop", "shop", "merge", "secret"));
	}
}
