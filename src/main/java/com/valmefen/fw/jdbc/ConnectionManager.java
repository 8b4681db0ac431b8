/*
 * Hands out JDBC connections looked up by JNDI name and tracks, in static state shared by all
 * threads, whether the data source is usable. While isConnectionValid is false, ordinary
 * getConnection calls return null at once. A call to setConnectionValid(false) starts a
 * ConnectionChecker thread, at most once per clock hour. That thread probes through
 * getLastConnectionTime, which passes isFromChecker=true to get past the gate, and it calls
 * setConnectionValid(true) on success, which stops the thread.
 */
package com.valmefen.fw.jdbc;

import com.valmefen.fw.config.Config;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConnectionManager {
	public static final String MAIN = "jdbc/mainDS";
	private static Log log = LogFactory.getLog(ConnectionManager.class);
	/**
	 * Starts true; ordinary connection requests are served only while this is true.
	 */
	private static boolean isConnectionValid = true;
	
	public static long invalidConnectionTimeInMillis;
	static {
		invalidConnectionTimeInMillis = NumberUtils.toLong(Config.getValue("connection.invalidConnectionTimeInMillis",
				"10000"));
	}

	/**
	 * Milliseconds the last probe took to open a connection, or Long.MAX_VALUE if it failed.
	 */
	private static long lastConnectionTime = 0;
	private static ConnectionChecker checker = null;
	private static Thread checkerThread = null;

	/**
	 * Hour of day seen by the last afterDelayTime call; starts at 0.
	 */
	private static int lastHour = 0;
	
	private static boolean forTest = true;

	/**
	 * Returns null without a lookup when jndiName is null; a NamingException is logged and
	 * rethrown.
	 */
	public static DataSource getDataSource(String jndiName) throws NamingException {
		DataSource ds = null;

		if (jndiName != null) {
			try {
				Context context = new InitialContext();

				String key = "java.naming.factory.initial";
				@SuppressWarnings("unchecked")
				Hashtable hash = context.getEnvironment();
				String keyVal = (String) hash.get(key);

				// The name is adjusted to the container's naming factory, e.g. "jdbc/mainDS" under
				// an org.apache factory becomes "java:comp/env/jdbc/mainDS"; other factories leave
				// it unchanged.
				if ((keyVal != null && keyVal.startsWith("jeus"))
						|| (keyVal != null && keyVal.startsWith("com.ibm"))) {
					// do nothing
				} else if (keyVal != null && keyVal.startsWith("org.apache")) {
					// in case of using Tomcat...
					jndiName = "java:comp/env/" + jndiName;
				} else if (keyVal != null && keyVal.startsWith("org.jnp")) {
					// in case of using JBoss
					jndiName = "java:" + jndiName;
				}

				if (log.isDebugEnabled()) {
					log.debug("jndiName : " + jndiName);

					Enumeration keys = hash.keys();
					while (keys.hasMoreElements()) {
						String contextKey = (String) keys.nextElement();
						log.debug("[CONTEXT]" + contextKey + " : " + hash.get(contextKey));
					}
				}

				// The configured prefix, or an empty string if none is set, goes before the
				// adjusted name.
				String prefix = StringUtils.stripToEmpty(Config.getValue("biz.datasource.prefix"));

				ds = (DataSource) context.lookup(prefix + jndiName);
			} catch (NamingException ne) {
				log.error("NamingException : " + ne.toString());
				ne.printStackTrace();
				throw ne;
			}
		}

		return ds;
	}

	public static Connection getConnection() {
		String jndiName = Config.getDataSourceName();

		return getConnection(jndiName);
	}

	public static Connection getConnection(String jndiName) {
		return getConnection(jndiName, false);
	}

	protected static Connection getConnection(String jndiName,
			boolean isFromChecker) {
		Connection conn = null;
		// The checker's probes bypass this gate, so recovery can be detected while normal callers
		// get null.
		if (!isConnectionValid && !isFromChecker) {
			log.warn("DataSource " + jndiName + " is not available! : "
					+ "isConnectionValid - " + isConnectionValid);
			return conn;
		}

		// Any failure, including a lookup error, is logged and yields a null connection rather
		// than an exception.
		try {
			DataSource ds = getDataSource(jndiName);

			if (ds != null) {
				// 오라클 접속의 LoginTimeout 을 3초로 설정한다.
				ds.setLoginTimeout(3);
				conn = ds.getConnection();
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error("appFW ConnectionManager.getDataSource :", e);
		}
		
		if ("DEV".equals(Config.getValue("sys.mode"))) {
			// dev 모드에서만 connection 을 debugging 한다.
			debugConnection(conn);
		}
		
		return conn;
	}

	/**
	 * Opens a connection straight through DriverManager, bypassing JNDI and the validity gate; DEV
	 * mode selects the other URL, and any failure returns null.
	 */
	private static Connection getDefaultConnection() {
		Connection connection = null;

		try {
			String driver = "oracle.jdbc.OracleDriver";

			// 운영DB
			String url = "jdbc:oracle:thin:@172.21.1.136:1561:HQDB";
			
			if ("DEV".equals(Config.getValue("sys.mode"))) {
				// 개발DB
				url = "jdbc:oracle:thin:@172.21.1.69:1593:DEVTEST";
			}
			
			String user = "<DB_USER>";
			String pwd = "<DB_PASSWORD>";

			Class.forName(driver);

			connection = DriverManager.getConnection(url, user, pwd);
		} catch (Exception cnfe) {
			cnfe.printStackTrace();
			log.error("appFW ConnectionManager.getDefaultConnection :", cnfe);
		}

		return connection;
	}
	
	/**
	 * Logs URL, user and driver from the metadata; a null connection is ignored and metadata
	 * errors are only printed.
	 */
	public static void debugConnection(Connection conn) {
		if (conn != null) {
			try {
				DatabaseMetaData meta = conn.getMetaData();
				log.debug("### AppFW Connection ###");
				log.debug(" - URL : " + meta.getURL());
				log.debug(" - USER : " + meta.getUserName());
				log.debug(" - DRIVER : " + meta.getDriverName());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Times one gated-bypass connection attempt and closes the connection at once, so the result
	 * reflects only how long opening took.
	 */
	public static long getLastConnectionTime() {
		long start = System.currentTimeMillis();
		Connection conn = getConnection(Config.getDataSourceName(), true);
		if (conn != null) {
			lastConnectionTime = System.currentTimeMillis() - start;
			try {
				conn.close();
			} catch (SQLException e) {
				log.error("appFW ConnectionManager.getLastConnectionTime :", e);
			}
		} else {
			// The largest long makes the checker's less-than comparison fail for an unreachable
			// source.
			lastConnectionTime = Long.MAX_VALUE;
		}
		return lastConnectionTime;
	}

	/**
	 * True stops and clears any checker thread. False starts one only when none exists and
	 * afterDelayTime allows it; otherwise it just logs.
	 */
	public static void setConnectionValid(boolean _isConnectionValid) {
		isConnectionValid = _isConnectionValid;
		if (isConnectionValid) {
			if (checkerThread != null) {
				log.info("[ConnectionManager]" + "Thread ConnectionChecker Stop!!!");
				checkerThread.stop();
				checkerThread = null;
			}
			checker = null;
		} else if (checker == null && afterDelayTime()) {
			checker = new ConnectionChecker();
			checkerThread = new Thread(checker);
			checkerThread.start();
		} else
			log.info("[ConnectionManager]" + "checker is not null, checkerThread not started!");
	}

	public static boolean isConnectionValid() {
		return isConnectionValid;
	}
	
	/**
	 * Returns false when the current hour equals the previous call's hour and records the new hour
	 * either way; e.g. calls at 14:05 and then 14:40 give true, then false. It is evaluated only
	 * when no checker exists.
	 */
	private static boolean afterDelayTime() {
		boolean isAfter = true;
		Calendar cal = Calendar.getInstance();
		Date now = cal.getTime();
		if (lastHour == now.getHours()) {
			isAfter = false;
		}
		log.debug("isAfter : " + isAfter + ", lastHour : " + lastHour + ", now.getHours() : " + now.getHours());
		
		lastHour = now.getHours();
		
		return isAfter;
	}
}
