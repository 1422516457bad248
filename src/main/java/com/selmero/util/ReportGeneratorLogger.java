/*
 * Writes log messages to standard output and also appends them to a file opened by the
 * package-private constructor. If the file cannot be opened, m_out stays null. If a write throws,
 * m_out is set to null. In both cases later messages go only to standard output.
 */
package com.selmero.util;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class ReportGeneratorLogger {

	PrintStream m_out = null;

	ReportGeneratorLogger(String fileName) {
		try {
			m_out = new PrintStream(new FileOutputStream(fileName, true));
		} catch (Exception ee) {
			logError("Unable to open log file: [" + fileName + "]", ee);
		}
	}

	public void logComment(String msg) {
		System.out.println(msg);
		if (m_out != null) {
			try {
				m_out.println(msg);
			} catch (Exception ee) {
				logError("Unable to write comment to log file.", ee);
				m_out = null;
			}
		}
	}

	public void logError(String msg, Exception e) {
		// A null exception leaves the message unchanged.
		if (e != null)
			msg = msg + "\n" + "[" + e.toString() + "]";
		System.out.println(msg);
		if (m_out != null) {
			try {
				m_out.println(msg);
			} catch (Exception ee) {
				logError("Unable to write error to log file.", ee);
				m_out = null;
			}
		}
	}

	public void logError(String msg) {
		System.out.println(msg);
		if (m_out != null) {
			try {
				m_out.println(msg);
			} catch (Exception ee) {
				logError("Unable to write error to log file.", ee);
				m_out = null;
			}
		}
	}

}
