/*
 * Stand-in for the enet SQL repository (not served by any registry): hands out the named data
 * sources of the host (bound by JNDI under the same names); reload() forgets them so that they are
 * looked up again.
 */
package enet.cnt.sql.repository;

import java.util.HashMap;
import java.util.Map;

public class SqlRepository {

	private static SqlRepository repository;

	private final Map<String, SqlDataSource> dataSources = new HashMap<String, SqlDataSource>();

	/**
	 * @param create true: make the repository if there is none yet
	 */
	public static synchronized SqlRepository getRepository(boolean create) {
		if (repository == null && create) {
			repository = new SqlRepository();
		}
		return repository;
	}

	public synchronized SqlDataSource getDatasource(String name) {
		SqlDataSource ds = dataSources.get(name);
		if (ds == null) {
			ds = new SqlDataSource(name, false);
			dataSources.put(name, ds);
		}
		return ds;
	}

	public synchronized void reload() {
		dataSources.clear();
	}
}
