/*
 * Stand-in for the enet JDBC framework's LogPreparedStatement (not served by any registry): a
 * PreparedStatement that hands every call to the one it wraps and logs, at info level, the statement
 * id, its SQL and the parameters bound so far each time it executes.
 */
package enet.cnt.jdbc.util;

import java.sql.*;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogPreparedStatement implements PreparedStatement {

	public static final Log LOG = LogFactory.getLog(LogPreparedStatement.class);

	private final String id;
	private final String sql;
	private final PreparedStatement ps;
	private final Map<Integer, Object> params = new TreeMap<Integer, Object>();

	public LogPreparedStatement(String id, String sql, PreparedStatement ps) {
		this.id = id;
		this.sql = sql;
		this.ps = ps;
	}

	private void param(int index, Object value) {
		params.put(index, value);
	}

	private void log() {
		if (LOG.isInfoEnabled()) {
			LOG.info("[" + id + "] " + sql.trim() + " " + params.values());
		}
	}

	public void addBatch() throws SQLException { ps.addBatch(); }
	public void addBatch(String a0) throws SQLException { ps.addBatch(a0); }
	public void cancel() throws SQLException { ps.cancel(); }
	public void clearBatch() throws SQLException { ps.clearBatch(); }
	public void clearParameters() throws SQLException { ps.clearParameters(); }
	public void clearWarnings() throws SQLException { ps.clearWarnings(); }
	public void closeOnCompletion() throws SQLException { ps.closeOnCompletion(); }
	public void close() throws SQLException { ps.close(); }
	public int[] executeBatch() throws SQLException { log(); return ps.executeBatch(); }
	public ResultSet executeQuery() throws SQLException { log(); return ps.executeQuery(); }
	public ResultSet executeQuery(String a0) throws SQLException { log(); return ps.executeQuery(a0); }
	public int executeUpdate() throws SQLException { log(); return ps.executeUpdate(); }
	public int executeUpdate(String a0, int[] a1) throws SQLException { log(); return ps.executeUpdate(a0, a1); }
	public int executeUpdate(String a0, String[] a1) throws SQLException { log(); return ps.executeUpdate(a0, a1); }
	public int executeUpdate(String a0, int a1) throws SQLException { log(); return ps.executeUpdate(a0, a1); }
	public int executeUpdate(String a0) throws SQLException { log(); return ps.executeUpdate(a0); }
	public boolean execute() throws SQLException { log(); return ps.execute(); }
	public boolean execute(String a0, int[] a1) throws SQLException { log(); return ps.execute(a0, a1); }
	public boolean execute(String a0, String[] a1) throws SQLException { log(); return ps.execute(a0, a1); }
	public boolean execute(String a0, int a1) throws SQLException { log(); return ps.execute(a0, a1); }
	public boolean execute(String a0) throws SQLException { log(); return ps.execute(a0); }
	public Connection getConnection() throws SQLException { return ps.getConnection(); }
	public int getFetchDirection() throws SQLException { return ps.getFetchDirection(); }
	public int getFetchSize() throws SQLException { return ps.getFetchSize(); }
	public ResultSet getGeneratedKeys() throws SQLException { return ps.getGeneratedKeys(); }
	public int getMaxFieldSize() throws SQLException { return ps.getMaxFieldSize(); }
	public int getMaxRows() throws SQLException { return ps.getMaxRows(); }
	public ResultSetMetaData getMetaData() throws SQLException { return ps.getMetaData(); }
	public boolean getMoreResults() throws SQLException { return ps.getMoreResults(); }
	public boolean getMoreResults(int a0) throws SQLException { return ps.getMoreResults(a0); }
	public ParameterMetaData getParameterMetaData() throws SQLException { return ps.getParameterMetaData(); }
	public int getQueryTimeout() throws SQLException { return ps.getQueryTimeout(); }
	public int getResultSetConcurrency() throws SQLException { return ps.getResultSetConcurrency(); }
	public int getResultSetHoldability() throws SQLException { return ps.getResultSetHoldability(); }
	public int getResultSetType() throws SQLException { return ps.getResultSetType(); }
	public ResultSet getResultSet() throws SQLException { return ps.getResultSet(); }
	public int getUpdateCount() throws SQLException { return ps.getUpdateCount(); }
	public SQLWarning getWarnings() throws SQLException { return ps.getWarnings(); }
	public boolean isCloseOnCompletion() throws SQLException { return ps.isCloseOnCompletion(); }
	public boolean isClosed() throws SQLException { return ps.isClosed(); }
	public boolean isPoolable() throws SQLException { return ps.isPoolable(); }
	public boolean isWrapperFor(Class<?> a0) throws SQLException { return ps.isWrapperFor(a0); }
	public void setArray(int a0, Array a1) throws SQLException { param(a0, a1); ps.setArray(a0, a1); }
	public void setAsciiStream(int a0, java.io.InputStream a1, int a2) throws SQLException { param(a0, a1); ps.setAsciiStream(a0, a1, a2); }
	public void setAsciiStream(int a0, java.io.InputStream a1, long a2) throws SQLException { param(a0, a1); ps.setAsciiStream(a0, a1, a2); }
	public void setAsciiStream(int a0, java.io.InputStream a1) throws SQLException { param(a0, a1); ps.setAsciiStream(a0, a1); }
	public void setBigDecimal(int a0, java.math.BigDecimal a1) throws SQLException { param(a0, a1); ps.setBigDecimal(a0, a1); }
	public void setBinaryStream(int a0, java.io.InputStream a1, int a2) throws SQLException { param(a0, a1); ps.setBinaryStream(a0, a1, a2); }
	public void setBinaryStream(int a0, java.io.InputStream a1, long a2) throws SQLException { param(a0, a1); ps.setBinaryStream(a0, a1, a2); }
	public void setBinaryStream(int a0, java.io.InputStream a1) throws SQLException { param(a0, a1); ps.setBinaryStream(a0, a1); }
	public void setBlob(int a0, java.io.InputStream a1, long a2) throws SQLException { param(a0, a1); ps.setBlob(a0, a1, a2); }
	public void setBlob(int a0, java.io.InputStream a1) throws SQLException { param(a0, a1); ps.setBlob(a0, a1); }
	public void setBlob(int a0, Blob a1) throws SQLException { param(a0, a1); ps.setBlob(a0, a1); }
	public void setBoolean(int a0, boolean a1) throws SQLException { param(a0, a1); ps.setBoolean(a0, a1); }
	public void setByte(int a0, byte a1) throws SQLException { param(a0, a1); ps.setByte(a0, a1); }
	public void setBytes(int a0, byte[] a1) throws SQLException { param(a0, a1); ps.setBytes(a0, a1); }
	public void setCharacterStream(int a0, java.io.Reader a1, int a2) throws SQLException { param(a0, a1); ps.setCharacterStream(a0, a1, a2); }
	public void setCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { param(a0, a1); ps.setCharacterStream(a0, a1, a2); }
	public void setCharacterStream(int a0, java.io.Reader a1) throws SQLException { param(a0, a1); ps.setCharacterStream(a0, a1); }
	public void setClob(int a0, java.io.Reader a1, long a2) throws SQLException { param(a0, a1); ps.setClob(a0, a1, a2); }
	public void setClob(int a0, java.io.Reader a1) throws SQLException { param(a0, a1); ps.setClob(a0, a1); }
	public void setClob(int a0, Clob a1) throws SQLException { param(a0, a1); ps.setClob(a0, a1); }
	public void setCursorName(String a0) throws SQLException { ps.setCursorName(a0); }
	public void setDate(int a0, Date a1, java.util.Calendar a2) throws SQLException { param(a0, a1); ps.setDate(a0, a1, a2); }
	public void setDate(int a0, Date a1) throws SQLException { param(a0, a1); ps.setDate(a0, a1); }
	public void setDouble(int a0, double a1) throws SQLException { param(a0, a1); ps.setDouble(a0, a1); }
	public void setEscapeProcessing(boolean a0) throws SQLException { ps.setEscapeProcessing(a0); }
	public void setFetchDirection(int a0) throws SQLException { ps.setFetchDirection(a0); }
	public void setFetchSize(int a0) throws SQLException { ps.setFetchSize(a0); }
	public void setFloat(int a0, float a1) throws SQLException { param(a0, a1); ps.setFloat(a0, a1); }
	public void setInt(int a0, int a1) throws SQLException { param(a0, a1); ps.setInt(a0, a1); }
	public void setLong(int a0, long a1) throws SQLException { param(a0, a1); ps.setLong(a0, a1); }
	public void setMaxFieldSize(int a0) throws SQLException { ps.setMaxFieldSize(a0); }
	public void setMaxRows(int a0) throws SQLException { ps.setMaxRows(a0); }
	public void setNCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { param(a0, a1); ps.setNCharacterStream(a0, a1, a2); }
	public void setNCharacterStream(int a0, java.io.Reader a1) throws SQLException { param(a0, a1); ps.setNCharacterStream(a0, a1); }
	public void setNClob(int a0, java.io.Reader a1, long a2) throws SQLException { param(a0, a1); ps.setNClob(a0, a1, a2); }
	public void setNClob(int a0, java.io.Reader a1) throws SQLException { param(a0, a1); ps.setNClob(a0, a1); }
	public void setNClob(int a0, NClob a1) throws SQLException { param(a0, a1); ps.setNClob(a0, a1); }
	public void setNString(int a0, String a1) throws SQLException { param(a0, a1); ps.setNString(a0, a1); }
	public void setNull(int a0, int a1, String a2) throws SQLException { param(a0, null); ps.setNull(a0, a1, a2); }
	public void setNull(int a0, int a1) throws SQLException { param(a0, null); ps.setNull(a0, a1); }
	public void setObject(int a0, Object a1, int a2, int a3) throws SQLException { param(a0, a1); ps.setObject(a0, a1, a2, a3); }
	public void setObject(int a0, Object a1, int a2) throws SQLException { param(a0, a1); ps.setObject(a0, a1, a2); }
	public void setObject(int a0, Object a1) throws SQLException { param(a0, a1); ps.setObject(a0, a1); }
	public void setPoolable(boolean a0) throws SQLException { ps.setPoolable(a0); }
	public void setQueryTimeout(int a0) throws SQLException { ps.setQueryTimeout(a0); }
	public void setRef(int a0, Ref a1) throws SQLException { param(a0, a1); ps.setRef(a0, a1); }
	public void setRowId(int a0, RowId a1) throws SQLException { param(a0, a1); ps.setRowId(a0, a1); }
	public void setSQLXML(int a0, SQLXML a1) throws SQLException { param(a0, a1); ps.setSQLXML(a0, a1); }
	public void setShort(int a0, short a1) throws SQLException { param(a0, a1); ps.setShort(a0, a1); }
	public void setString(int a0, String a1) throws SQLException { param(a0, a1); ps.setString(a0, a1); }
	public void setTime(int a0, Time a1, java.util.Calendar a2) throws SQLException { param(a0, a1); ps.setTime(a0, a1, a2); }
	public void setTime(int a0, Time a1) throws SQLException { param(a0, a1); ps.setTime(a0, a1); }
	public void setTimestamp(int a0, Timestamp a1, java.util.Calendar a2) throws SQLException { param(a0, a1); ps.setTimestamp(a0, a1, a2); }
	public void setTimestamp(int a0, Timestamp a1) throws SQLException { param(a0, a1); ps.setTimestamp(a0, a1); }
	public void setURL(int a0, java.net.URL a1) throws SQLException { param(a0, a1); ps.setURL(a0, a1); }
	public void setUnicodeStream(int a0, java.io.InputStream a1, int a2) throws SQLException { param(a0, a1); ps.setUnicodeStream(a0, a1, a2); }
	public <T> T unwrap(Class<T> a0) throws SQLException { return ps.unwrap(a0); }
}
