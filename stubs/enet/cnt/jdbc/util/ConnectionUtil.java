/*
 * Stand-in for the enet JDBC framework's ConnectionUtil (not served by any registry): connections
 * from a repository data source, and statements on them.
 */
package enet.cnt.jdbc.util;

import enet.cnt.sql.repository.SqlDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ConnectionUtil {

	public static Connection getConnection(SqlDataSource ds) throws SQLException {
		return ds.getDataSource().getConnection();
	}

	/**
	 * @param scrollable true: a scroll-insensitive, read-only result set; false: forward only
	 */
	public static PreparedStatement prepareStatement(Connection conn, String sql, boolean scrollable) throws SQLException {
		return scrollable
				? conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
				: conn.prepareStatement(sql);
	}
}
