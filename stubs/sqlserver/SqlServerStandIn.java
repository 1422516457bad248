/*
 * Stand-in for SQL Server, which can't be had on this machine: a small TDS server for the real
 * jTDS driver that hands the SQL to H2. Not part of the programs; the README names it.
 */
package sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.h2.tools.RunScript;

/**
 * Stand-in for SQL Server, which can't be had on this machine. A TCP server that speaks the part
 * of TDS 7.1 that the jTDS driver (URL property TDS=8.0) uses for these programs: LOGIN7, SQL
 * batches, and the RPCs sp_prepare, sp_execute, sp_executesql and sp_unprepare. Every statement
 * is handed to H2 in MSSQLServer mode, which does the SQL work. Any user and password are
 * accepted; the database named in the login picks an in-memory H2 database, which gets
 * schema.sql and then, if the seed folder holds it, &lt;database&gt;.sql when first opened.
 *
 * Start: java -cp "target/test-classes:target/lib/*" sqlserver.SqlServerStandIn PORT [SEED_DIR]
 */
public class SqlServerStandIn {
	// Latin1_General_CI_AS, sent with the login and with every character column
	private static final byte[] g_bCollation = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
	private static final int g_iPacketSize = 4096;

	private static final AtomicInteger g_iInstances = new AtomicInteger();

	// keeps the in-memory databases of two stand-ins in one JVM apart
	private final int m_iInstance = g_iInstances.incrementAndGet();
	private final String m_sSeedDir;
	private final Set<String> m_setOpened = new HashSet<String>();

	private SqlServerStandIn(String prm_sSeedDir) {
		m_sSeedDir = prm_sSeedDir;
	}

	public static void main(String[] prm_sArgs) throws Exception {
		if (prm_sArgs.length < 1) {
			System.out.println("Usage: SqlServerStandIn PORT [SEED_DIR]");
			System.exit(1);
		}
		ServerSocket v_ss = start(Integer.parseInt(prm_sArgs[0]), prm_sArgs.length > 1 ? prm_sArgs[1] : null);
		System.out.println("SQL Server stand-in listening on port " + v_ss.getLocalPort());
		Thread.currentThread().join();
	}

	/**
	 * Listens on the port (0 takes a free one) in a background thread and returns the socket;
	 * closing it stops the stand-in.
	 */
	public static ServerSocket start(int prm_iPort, String prm_sSeedDir) throws Exception {
		ServerSocket v_ss = new ServerSocket(prm_iPort);
		SqlServerStandIn v_server = new SqlServerStandIn(prm_sSeedDir);
		Thread v_thread = new Thread(() -> {
			while (!v_ss.isClosed()) {
				try {
					Socket v_sock = v_ss.accept();
					new Thread(() -> v_server.serve(v_sock)).start();
				} catch (Exception ee) {
					// the socket was closed
				}
			}
		});
		v_thread.setDaemon(true);
		v_thread.start();
		return v_ss;
	}

	/**
	 * Opens the H2 database of that name, creating the schema and running the seed file the
	 * first time.
	 */
	private Connection openDatabase(String prm_sDbName) throws Exception {
		String v_sUrl = "jdbc:h2:mem:" + m_iInstance + "_" + prm_sDbName.toLowerCase() + ";MODE=MSSQLServer;IGNORECASE=TRUE;"
				+ "CASE_INSENSITIVE_IDENTIFIERS=TRUE;DATABASE_TO_UPPER=FALSE;DB_CLOSE_DELAY=-1";
		Connection v_con = DriverManager.getConnection(v_sUrl);
		synchronized (m_setOpened) {
			if (m_setOpened.add(v_sUrl)) {
				RunScript.execute(v_con, new InputStreamReader(
						SqlServerStandIn.class.getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8));
				File v_fSeed = new File(String.valueOf(m_sSeedDir), prm_sDbName + ".sql");
				if (m_sSeedDir != null && v_fSeed.exists()) {
					RunScript.execute(v_con, new FileReader(v_fSeed, StandardCharsets.UTF_8));
				}
			}
		}
		return v_con;
	}

	/** One client connection: the login, then one request and its reply at a time. */
	private void serve(Socket prm_sock) {
		Map<Integer, Prepared> v_mapPrepared = new HashMap<Integer, Prepared>();
		try (Socket v_sock = prm_sock) {
			DataInputStream v_in = new DataInputStream(v_sock.getInputStream());
			OutputStream v_out = v_sock.getOutputStream();
			Request v_req = readRequest(v_in);
			if (v_req == null || v_req.m_iType != 0x10) {
				return;
			}
			String v_sDbName = login7Database(v_req.m_buf);
			Connection v_con = openDatabase(v_sDbName);
			send(v_out, loginReply(v_sDbName));
			while ((v_req = readRequest(v_in)) != null) {
				Reply v_reply = new Reply();
				if (v_req.m_iType == 0x01) {
					sqlBatch(v_con, new String(v_req.m_buf, StandardCharsets.UTF_16LE), v_reply);
				} else if (v_req.m_iType == 0x03) {
					rpc(v_con, v_req.m_buf, v_mapPrepared, v_reply);
				} else if (v_req.m_iType == 0x06) {
					// attention: the reply before it was complete, so only acknowledge it
					v_reply.done(0xFD, 0x20, 0, 0);
				} else {
					v_reply.error(new SQLException("Unsupported TDS packet type " + v_req.m_iType));
					v_reply.done(0xFD, 0x02, 0, 0);
				}
				send(v_out, v_reply);
			}
			v_con.close();
		} catch (Exception ee) {
			// the client went away
		}
	}

	private static class Request {
		int m_iType;
		byte[] m_buf;
	}

	/** Reads the packets of one client message up to the one flagged end of message. */
	private static Request readRequest(DataInputStream prm_in) throws Exception {
		Request v_req = new Request();
		ByteArrayOutputStream v_bos = new ByteArrayOutputStream();
		int v_iStatus;
		do {
			int v_iType = prm_in.read();
			if (v_iType < 0) {
				return null;
			}
			v_req.m_iType = v_iType;
			v_iStatus = prm_in.readUnsignedByte();
			int v_iLen = prm_in.readUnsignedShort();
			prm_in.readInt(); // spid, packet number, window
			byte[] v_buf = new byte[v_iLen - 8];
			prm_in.readFully(v_buf);
			v_bos.write(v_buf);
		} while ((v_iStatus & 0x01) == 0);
		v_req.m_buf = v_bos.toByteArray();
		return v_req;
	}

	/** Sends a reply as tabular-result packets of at most the packet size. */
	private static void send(OutputStream prm_out, Reply prm_reply) throws Exception {
		byte[] v_buf = prm_reply.toByteArray();
		int v_iPos = 0;
		int v_iPacket = 1;
		do {
			int v_iLen = Math.min(g_iPacketSize - 8, v_buf.length - v_iPos);
			boolean v_bLast = v_iPos + v_iLen == v_buf.length;
			prm_out.write(new byte[] {0x04, (byte) (v_bLast ? 1 : 0), (byte) ((v_iLen + 8) >> 8),
					(byte) (v_iLen + 8), 0, 0, (byte) v_iPacket++, 0});
			prm_out.write(v_buf, v_iPos, v_iLen);
			v_iPos += v_iLen;
		} while (v_iPos < v_buf.length);
		prm_out.flush();
	}

	/** The database name of a LOGIN7 record: offset and length at bytes 68 and 70. */
	private static String login7Database(byte[] prm_buf) {
		int v_iOffset = (prm_buf[68] & 0xFF) | (prm_buf[69] & 0xFF) << 8;
		int v_iChars = (prm_buf[70] & 0xFF) | (prm_buf[71] & 0xFF) << 8;
		String v_sDb = new String(prm_buf, v_iOffset, v_iChars * 2, StandardCharsets.UTF_16LE);
		return v_sDb.isEmpty() ? "master" : v_sDb;
	}

	private static Reply loginReply(String prm_sDbName) {
		Reply v_reply = new Reply();
		v_reply.envChange(1, prm_sDbName.getBytes(StandardCharsets.UTF_16LE), prm_sDbName.length(),
				"master".getBytes(StandardCharsets.UTF_16LE), 6);
		v_reply.envChange(7, g_bCollation, 5, new byte[0], 0);
		String v_sProg = "SQL Server stand-in";
		v_reply.u8(0xAD);
		v_reply.u16(1 + 4 + 1 + v_sProg.length() * 2 + 4);
		v_reply.u8(1);
		v_reply.write(new byte[] {0x07, 0x01, 0x00, 0x00}, 0, 4); // TDS 7.1
		v_reply.bString(v_sProg);
		v_reply.write(new byte[] {8, 0, 0, 1}, 0, 4);
		v_reply.done(0xFD, 0, 0, 0);
		return v_reply;
	}

	/**
	 * A SQL batch. jTDS's settings batch after login is answered here, since H2 knows neither
	 * the variable nor the SET lines; any other batch is one statement for H2.
	 */
	private static void sqlBatch(Connection prm_con, String prm_sSql, Reply prm_reply) {
		String v_sSql = prm_sSql.trim();
		if (v_sSql.toUpperCase().startsWith("SELECT @@MAX_PRECISION")) {
			prm_reply.u8(0x81);
			prm_reply.u16(1);
			prm_reply.u16(0);
			prm_reply.u16(1);
			prm_reply.write(new byte[] {0x26, 1}, 0, 2);
			prm_reply.bString("");
			prm_reply.write(new byte[] {(byte) 0xD1, 1, 38}, 0, 3);
			prm_reply.done(0xFD, 0x10, 0xC1, 1);
		} else if (v_sSql.toUpperCase().startsWith("SET ")) {
			prm_reply.done(0xFD, 0, 0, 0);
		} else {
			try (PreparedStatement v_stm = prm_con.prepareStatement(v_sSql)) {
				execute(v_stm, prm_reply, 0xFD);
			} catch (SQLException ee) {
				prm_reply.error(ee);
				prm_reply.done(0xFD, 0x02, 0, 0);
			}
		}
	}

	/** A statement prepared in H2, with the @P number that each ? stands for. */
	private static class Prepared {
		PreparedStatement m_stm;
		List<Integer> m_lOrder = new ArrayList<Integer>();
	}

	/** Turns the @P0, @P1 ... markers outside string literals into ? and prepares the statement. */
	private static Prepared prepare(Connection prm_con, String prm_sSql) throws SQLException {
		Prepared v_prep = new Prepared();
		StringBuilder v_sb = new StringBuilder();
		boolean v_bQuoted = false;
		for (int ii = 0; ii < prm_sSql.length(); ii++) {
			char v_c = prm_sSql.charAt(ii);
			if (v_c == '\'') {
				v_bQuoted = !v_bQuoted;
			}
			int v_iEnd = ii + 2;
			while (!v_bQuoted && prm_sSql.startsWith("@P", ii) && v_iEnd < prm_sSql.length()
					&& Character.isDigit(prm_sSql.charAt(v_iEnd))) {
				v_iEnd++;
			}
			if (v_iEnd > ii + 2) {
				v_prep.m_lOrder.add(Integer.valueOf(prm_sSql.substring(ii + 2, v_iEnd)));
				v_sb.append('?');
				ii = v_iEnd - 1;
			} else {
				v_sb.append(v_c);
			}
		}
		v_prep.m_stm = prm_con.prepareStatement(v_sb.toString());
		return v_prep;
	}

	/** Binds the call's values (from index prm_iFirst on) by @P number and runs the statement. */
	private static void executePrepared(Prepared prm_prep, List<Object> prm_lValues, int prm_iFirst,
			Reply prm_reply) throws SQLException {
		for (int ii = 0; ii < prm_prep.m_lOrder.size(); ii++) {
			Object v_value = prm_lValues.get(prm_iFirst + prm_prep.m_lOrder.get(ii));
			if (v_value == null) {
				prm_prep.m_stm.setNull(ii + 1, Types.VARCHAR);
			} else {
				prm_prep.m_stm.setObject(ii + 1, v_value);
			}
		}
		execute(prm_prep.m_stm, prm_reply, 0xFF);
	}

	/**
	 * An RPC: the procedure id (jTDS sends the short form for the sp_ procedures), option
	 * flags, then the parameters.
	 */
	private static void rpc(Connection prm_con, byte[] prm_buf, Map<Integer, Prepared> prm_mapPrepared,
			Reply prm_reply) {
		Fields v_rd = new Fields(prm_buf);
		int v_iProc = -1;
		try {
			int v_iNameLen = v_rd.u16();
			if (v_iNameLen == 0xFFFF) {
				v_iProc = v_rd.u16();
			} else {
				throw new SQLException("Unsupported procedure " + v_rd.string(v_iNameLen));
			}
			v_rd.u16();
			List<Object> v_lValues = new ArrayList<Object>();
			while (v_rd.m_iPos < prm_buf.length) {
				v_rd.string(v_rd.u8()); // parameter name
				v_rd.u8(); // status
				v_lValues.add(v_rd.value());
			}
			if (v_iProc == 11) {
				// sp_prepare: handle (output), parameter declarations, statement, options
				Prepared v_prep = prepare(prm_con, (String) v_lValues.get(2));
				int v_iHandle = prm_mapPrepared.size() + 1;
				while (prm_mapPrepared.containsKey(v_iHandle)) {
					v_iHandle++;
				}
				prm_mapPrepared.put(v_iHandle, v_prep);
				prm_reply.returnStatus();
				prm_reply.u8(0xAC);
				prm_reply.u16(0);
				prm_reply.bString("");
				prm_reply.write(new byte[] {1, 0, 0, 0, 0, 0x26, 4, 4}, 0, 8);
				prm_reply.i32(v_iHandle);
			} else if (v_iProc == 12) {
				// sp_execute: handle, then the values
				Prepared v_prep = prm_mapPrepared.get(v_lValues.get(0));
				if (v_prep == null) {
					throw new SQLException("Could not find prepared statement with handle " + v_lValues.get(0));
				}
				executePrepared(v_prep, v_lValues, 1, prm_reply);
				prm_reply.returnStatus();
			} else if (v_iProc == 10) {
				// sp_executesql: statement, parameter declarations, then the values
				Prepared v_prep = prepare(prm_con, (String) v_lValues.get(0));
				try {
					executePrepared(v_prep, v_lValues, 2, prm_reply);
				} finally {
					v_prep.m_stm.close();
				}
				prm_reply.returnStatus();
			} else if (v_iProc == 15) {
				// sp_unprepare: handle
				Prepared v_prep = prm_mapPrepared.remove(v_lValues.get(0));
				if (v_prep != null) {
					v_prep.m_stm.close();
				}
				prm_reply.returnStatus();
			} else {
				throw new SQLException("Unsupported procedure id " + v_iProc);
			}
			prm_reply.done(0xFE, 0, 0xE0, 0);
		} catch (Exception ee) {
			prm_reply.error(ee instanceof SQLException ? (SQLException) ee : new SQLException(ee.toString()));
			prm_reply.done(0xFE, 0x02, 0xE0, 0);
		}
	}

	/** Runs the statement and writes its rows or its update count, ended by the given DONE token. */
	private static void execute(PreparedStatement prm_stm, Reply prm_reply, int prm_iDoneToken)
			throws SQLException {
		int v_iMore = prm_iDoneToken == 0xFF ? 0x01 : 0;
		if (!prm_stm.execute()) {
			prm_reply.done(prm_iDoneToken, 0x10 | v_iMore, 0, prm_stm.getUpdateCount());
			return;
		}
		try (ResultSet v_rs = prm_stm.getResultSet()) {
			ResultSetMetaData v_md = v_rs.getMetaData();
			int v_iCols = v_md.getColumnCount();
			int[] v_iKinds = new int[v_iCols];
			prm_reply.u8(0x81);
			prm_reply.u16(v_iCols);
			for (int ii = 0; ii < v_iCols; ii++) {
				int v_iType = v_md.getColumnType(ii + 1);
				prm_reply.u16(0);
				prm_reply.u16(0x01); // nullable
				if (v_iType == Types.INTEGER || v_iType == Types.SMALLINT || v_iType == Types.TINYINT
						|| v_iType == Types.BIGINT) {
					v_iKinds[ii] = v_iType == Types.BIGINT ? 8 : 4;
					prm_reply.write(new byte[] {0x26, (byte) v_iKinds[ii]}, 0, 2);
				} else if (v_iType == Types.CLOB || v_iType == Types.NCLOB || v_iType == Types.LONGVARCHAR) {
					v_iKinds[ii] = 0x63;
					prm_reply.u8(0x63);
					prm_reply.i32(0x7FFFFFFF);
					prm_reply.write(g_bCollation, 0, 5);
					prm_reply.u16(0); // table name
				} else {
					v_iKinds[ii] = 0xE7;
					prm_reply.u8(0xE7);
					prm_reply.u16(8000);
					prm_reply.write(g_bCollation, 0, 5);
				}
				String v_sName = v_md.getColumnLabel(ii + 1);
				prm_reply.bString(v_sName.length() > 128 ? "" : v_sName);
			}
			int v_iRows = 0;
			while (v_rs.next()) {
				v_iRows++;
				prm_reply.u8(0xD1);
				for (int ii = 0; ii < v_iCols; ii++) {
					if (v_iKinds[ii] == 4 || v_iKinds[ii] == 8) {
						long v_lValue = v_rs.getLong(ii + 1);
						if (v_rs.wasNull()) {
							prm_reply.u8(0);
						} else if (v_iKinds[ii] == 4) {
							prm_reply.u8(4);
							prm_reply.i32((int) v_lValue);
						} else {
							prm_reply.u8(8);
							prm_reply.i32((int) v_lValue);
							prm_reply.i32((int) (v_lValue >> 32));
						}
						continue;
					}
					String v_sValue = v_rs.getString(ii + 1);
					byte[] v_bValue = v_sValue == null ? null : v_sValue.getBytes(StandardCharsets.UTF_16LE);
					if (v_iKinds[ii] == 0x63 && v_bValue == null) {
						prm_reply.u8(0);
					} else if (v_iKinds[ii] == 0x63) {
						// text pointer length, text pointer and timestamp, then the text
						prm_reply.u8(16);
						prm_reply.write(new byte[24], 0, 24);
						prm_reply.i32(v_bValue.length);
						prm_reply.write(v_bValue, 0, v_bValue.length);
					} else if (v_bValue == null) {
						prm_reply.u16(0xFFFF);
					} else {
						prm_reply.u16(v_bValue.length);
						prm_reply.write(v_bValue, 0, v_bValue.length);
					}
				}
			}
			prm_reply.done(prm_iDoneToken, 0x10 | v_iMore, 0xC1, v_iRows);
		}
	}

	/** Reads the little-endian fields of a client message. */
	private static class Fields {
		final byte[] m_buf;
		int m_iPos = 0;

		Fields(byte[] prm_buf) {
			m_buf = prm_buf;
		}

		int u8() {
			return m_buf[m_iPos++] & 0xFF;
		}

		int u16() {
			return u8() | u8() << 8;
		}

		int i32() {
			return u16() | u16() << 16;
		}

		String string(int prm_iChars) {
			String v_s = new String(m_buf, m_iPos, prm_iChars * 2, StandardCharsets.UTF_16LE);
			m_iPos += prm_iChars * 2;
			return v_s;
		}

		/** A parameter's type information and value: INT, NVARCHAR or NTEXT. */
		Object value() throws SQLException {
			int v_iType = u8();
			if (v_iType == 0x26) {
				u8();
				int v_iLen = u8();
				if (v_iLen == 0) {
					return null;
				}
				int v_iLow = i32();
				if (v_iLen == 8) {
					return Long.valueOf((i32() & 0xFFFFFFFFL) << 32 | (v_iLow & 0xFFFFFFFFL));
				}
				return Integer.valueOf(v_iLow);
			} else if (v_iType == 0xE7) {
				u16();
				m_iPos += 5;
				int v_iLen = u16();
				return v_iLen == 0xFFFF ? null : string(v_iLen / 2);
			} else if (v_iType == 0x63) {
				i32();
				m_iPos += 5;
				return string(i32() / 2);
			}
			throw new SQLException("Unsupported parameter type 0x" + Integer.toHexString(v_iType));
		}
	}

	/** Builds the tokens of one reply, little-endian. */
	private static class Reply extends ByteArrayOutputStream {
		void u8(int prm_i) {
			write(prm_i);
		}

		void u16(int prm_i) {
			write(prm_i);
			write(prm_i >> 8);
		}

		void i32(int prm_i) {
			u16(prm_i);
			u16(prm_i >> 16);
		}

		/** A string with its length in characters in one byte. */
		void bString(String prm_s) {
			u8(prm_s.length());
			byte[] v_b = prm_s.getBytes(StandardCharsets.UTF_16LE);
			write(v_b, 0, v_b.length);
		}

		void envChange(int prm_iType, byte[] prm_bNew, int prm_iNewLen, byte[] prm_bOld, int prm_iOldLen) {
			u8(0xE3);
			u16(3 + prm_bNew.length + prm_bOld.length);
			u8(prm_iType);
			u8(prm_iNewLen);
			write(prm_bNew, 0, prm_bNew.length);
			u8(prm_iOldLen);
			write(prm_bOld, 0, prm_bOld.length);
		}

		void done(int prm_iToken, int prm_iStatus, int prm_iCmd, int prm_iCount) {
			u8(prm_iToken);
			u16(prm_iStatus);
			u16(prm_iCmd);
			i32(prm_iCount);
		}

		void returnStatus() {
			u8(0x79);
			i32(0);
		}

		/** An ERROR token of severity 16, with H2's message and error code. */
		void error(SQLException prm_ee) {
			String v_sMsg = String.valueOf(prm_ee.getMessage());
			if (v_sMsg.length() > 4000) {
				v_sMsg = v_sMsg.substring(0, 4000);
			}
			String v_sServer = "standin";
			u8(0xAA);
			u16(4 + 1 + 1 + 2 + v_sMsg.length() * 2 + 1 + v_sServer.length() * 2 + 1 + 2);
			i32(prm_ee.getErrorCode() == 0 ? 50000 : prm_ee.getErrorCode());
			u8(1);
			// The severity is always 16 here, whereas SQL Server sends the severity of each error.
			u8(16);
			u16(v_sMsg.length());
			byte[] v_b = v_sMsg.getBytes(StandardCharsets.UTF_16LE);
			write(v_b, 0, v_b.length);
			bString(v_sServer);
			bString("");
			u16(1);
		}
	}
}
