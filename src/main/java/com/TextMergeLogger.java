/*
 * Echoes each message to standard output and appends it to the log file when that file could be
 * opened. All three methods share m_out, which is set to null after a failed write so that later
 * messages reach the console only.
 */
package com;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class TextMergeLogger {

	PrintStream m_out = null;

	TextMergeLogger(String fileName) {
		try {
			// Append mode keeps the lines from earlier runs. If opening fails, m_out stays null
			// and the error goes to the console only.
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

	public void logError(String msg0, Exception e) {
		String msg;
		if (e != null) {
			msg = msg0 + "\n[" + e.toString() + "]";
		} else {
			msg = msg0;
		}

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

	public void logError(String msg0) {
		System.out.println(msg0);
		if (m_out != null) {
			try {
				m_out.println(msg0);
			} catch (Exception ee) {
				logError("Unable to write error to log file.", ee);
				m_out = null;
			}
		}
	}

}
