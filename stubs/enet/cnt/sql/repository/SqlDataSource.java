/*
 * Stand-in for the enet SQL repository's SqlDataSource (not served by any registry): a named data
 * source of the repository, found by JNDI under its name when first used.
 */
package enet.cnt.sql.repository;

import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class SqlDataSource {

	private final String name;
	private final boolean reloadable;
	private DataSource dataSource;

	SqlDataSource(String name, boolean reloadable) {
		this.name = name;
		this.reloadable = reloadable;
	}

	public boolean isReloadable() {
		return reloadable;
	}

	public synchronized DataSource getDataSource() throws SQLException {
		if (dataSource == null) {
			try {
				dataSource = (DataSource) new InitialContext().lookup(name);
			} catch (NamingException e) {
				throw new SQLException("data source " + name + " not found", e);
			}
		}
		return dataSource;
	}
}
