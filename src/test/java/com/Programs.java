/*
 * Test helpers that start each program with the running JVM's java in a child process, feed it
 * standard input, and collect its exit code and output. They also read and write files in UTF-8
 * and give JDBC access to seed and read the database server held by the StandIn rule. A test lets
 * StandIn pick a port first, then passes that port to dbConfig, insert and row.
 */
package com;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

import sqlserver.SqlServerStandIn;

/**
 * Runs the programs as a user does: plain java in a child process with the built classpath.
 */
class Programs {
	/**
	 * Made absolute because the child processes run in other working folders.
	 */
	static final String g_sBcomp = new File("stubs/bcomp").getAbsolutePath();
	/**
	 * Compiled classes plus every jar in target/lib; the trailing * is the java launcher's
	 * classpath wildcard, passed as is because ProcessBuilder uses no shell.
	 */
	private static final String g_sClassPath = new File("target/classes").getAbsolutePath() + File.pathSeparator
			+ new File("target/lib").getAbsolutePath() + File.separator + "*";

	/** The SQL Server stand-in on a free port, for the length of one test. */
	static class StandIn extends ExternalResource {
		ServerSocket m_server;
		int m_iPort;

		@Override
		protected void before() throws Exception {
			// Port 0 lets the system pick a free port, which is then read back from the socket.
			m_server = SqlServerStandIn.start(0, null);
			m_iPort = m_server.getLocalPort();
		}

		@Override
		protected void after() {
			try {
				m_server.close();
			} catch (IOException ee) {
				// already closed
			}
		}
	}

	static class Run {
		int m_iExit;
		String m_sOut;
	}

	/** Runs the main class in the folder, with the input on its standard input. */
	static Run run(File prm_fDir, String prm_sInput, String prm_sMain, String... prm_sArgs) throws Exception {
		List<String> v_lCmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", g_sClassPath, prm_sMain));
		v_lCmd.addAll(Arrays.asList(prm_sArgs));
		// Output goes to a temp file with stderr merged in, so the child never blocks on a full
		// pipe while this thread waits.
		File v_fOut = File.createTempFile("program", ".out");
		Process v_proc = new ProcessBuilder(v_lCmd).directory(prm_fDir).redirectErrorStream(true)
				.redirectOutput(v_fOut).start();
		v_proc.getOutputStream().write(prm_sInput.getBytes(StandardCharsets.UTF_8));
		// Closing standard input gives the child end of input, which some tests use in place of an
		// answer.
		v_proc.getOutputStream().close();
		Run v_run = new Run();
		// After 120 seconds the child is killed and awaited, so exitValue has a value to return
		// instead of throwing.
		if (!v_proc.waitFor(120, TimeUnit.SECONDS)) {
			v_proc.destroyForcibly().waitFor();
		}
		v_run.m_iExit = v_proc.exitValue();
		v_run.m_sOut = read(v_fOut);
		v_fOut.delete();
		return v_run;
	}

	static void write(File prm_f, String prm_sText) throws Exception {
		prm_f.getParentFile().mkdirs();
		Files.write(prm_f.toPath(), prm_sText.getBytes(StandardCharsets.UTF_8));
	}

	static String read(File prm_f) throws Exception {
		return new String(Files.readAllBytes(prm_f.toPath()), StandardCharsets.UTF_8);
	}

	/** config.properties whose three databases are on the stand-in's port. */
	static String dbConfig(int prm_iPort, String prm_sClient, String prm_sStdOld, String prm_sStdNew) {
		// Five keys per database under the prefixes Client, OldStandard and NewStandard, then the
		// compare tool's path; the text ends in a newline so callers can append lines.
		StringBuilder v_sb = new StringBuilder();
		String[][] v_sDbs = {{"Client", prm_sClient}, {"OldStandard", prm_sStdOld}, {"NewStandard", prm_sStdNew}};
		for (String[] v_sDb : v_sDbs) {
			v_sb.append(v_sDb[0] + "DBServer=localhost\n" + v_sDb[0] + "DBPort=" + prm_iPort + "\n"
					+ v_sDb[0] + "DBName=" + v_sDb[1] + "\n" + v_sDb[0] + "UserName=merge\n"
					+ v_sDb[0] + "Password=secret\n");
		}
		return v_sb.append("BeyondCompareLocation=" + g_sBcomp + "\n").toString();
	}

	private static Connection connect(int prm_iPort, String prm_sDb) throws Exception {
		Class.forName("net.sourceforge.jtds.jdbc.Driver");
		return DriverManager.getConnection("jdbc:jtds:sqlserver://localhost:" + prm_iPort + "/" + prm_sDb
				+ ";TDS=8.0;user=test_merge;password=secret");
	}

	/** Inserts one row; the values are bound as parameters. */
	static void insert(int prm_iPort, String prm_sDb, String prm_sTable, String prm_sColumns, String... prm_sValues)
			throws Exception {
		try (Connection v_con = connect(prm_iPort, prm_sDb)) {
			// One bound marker per value, so three values give ?,?,?; the table and column names
			// go into the SQL text as given, and their count must match the values.
			String v_sMarks = String.join(",", Collections.nCopies(prm_sValues.length, "?"));
			PreparedStatement v_stm = v_con.prepareStatement(
					"INSERT INTO " + prm_sTable + " (" + prm_sColumns + ") VALUES (" + v_sMarks + ")");
			for (int ii = 0; ii < prm_sValues.length; ii++) {
				v_stm.setString(ii + 1, prm_sValues[ii]);
			}
			v_stm.executeUpdate();
		}
	}

	/** The first row of a query, its columns joined by " | ". */
	static String row(int prm_iPort, String prm_sDb, String prm_sQuery, String prm_sParam) throws Exception {
		try (Connection v_con = connect(prm_iPort, prm_sDb)) {
			PreparedStatement v_stm = v_con.prepareStatement(prm_sQuery);
			v_stm.setString(1, prm_sParam);
			ResultSet v_rs = v_stm.executeQuery();
			if (!v_rs.next()) {
				return null;
			}
			List<String> v_lCols = new ArrayList<String>();
			// JDBC columns count from 1; SQL NULL comes back as null and is joined as the text
			// null.
			for (int ii = 1; ii <= v_rs.getMetaData().getColumnCount(); ii++) {
				v_lCols.add(v_rs.getString(ii));
			}
			return String.join(" | ", v_lCols);
		}
	}
}
