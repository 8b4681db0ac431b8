/*
 * Watches an unavailable data source on its own thread and reports recovery. run mails a start
 * notice, then wakes every connectionRetryPeriodInMillis and calls retryConnection. That method
 * times a test connection through ConnectionManager.getLastConnectionTime and compares it with
 * ConnectionManager.invalidConnectionTimeInMillis. When the test passes, it mails a stop notice
 * and calls ConnectionManager.setConnectionValid(true), which stops this thread.
 */
package com.valmefen.fw.jdbc;

import com.valmefen.fw.config.Config;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.net.SMTPAppender;

public class ConnectionChecker implements Runnable {
	private static Log log = LogFactory.getLog(ConnectionChecker.class);
	static Logger logger = Logger.getLogger("ConnectionChecker");
	/**
	 * One appender instance is reconfigured and reused for both the start and the stop mail.
	 */
	SMTPAppender appender = new SMTPAppender();
	public static long connectionRetryPeriodInMillis;

	static {
		// Read once when the class loads; NumberUtils.toLong gives 0 if the configured value is
		// not a number.
		connectionRetryPeriodInMillis = NumberUtils.toLong(Config.getValue(
				"connection.connectionRetryPeriodInMillis", "10000"));
	}

	@Override
	public void run() {
		appender
				.setTo("alert1@corp.example,alert2@corp.example,alert3@corp.example");
		appender.setFrom("alert1@corp.example");
		appender.setSMTPHost("mail.corp.example");
		appender.setLocationInfo(true); // default is false
		appender.setSubject("AppFW ConnectionChecker Start!!! - "
				+ getHostname());
		appender.setLayout(new PatternLayout());
		appender.activateOptions();
		logger.addAppender(appender);

		// Logged at error level so that the SMTP appender, which by default sends on ERROR events,
		// mails this start notice.
		logger.error("[ConnectionChecker]" + "Thead Start, "
				+ "connection.connectionRetryPeriodInMillis : "
				+ connectionRetryPeriodInMillis + ", " + this);
		// The loop has no exit of its own and ends only when another thread stops it; any
		// exception is logged and polling continues.
		while (true) {
			try {
				Thread.sleep(connectionRetryPeriodInMillis);
				retryConnection();
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.toString());
			}
		}
	}

	public void retryConnection() {
		log.info("[ConnectionChecker]" + "Thead Retry getConnection() ..."
				+ this);

		long connTimeInMillis = ConnectionManager.getLastConnectionTime();
		// For example, with a threshold of 10000, a connection opened in 250 ms passes, while a
		// failed attempt reports Long.MAX_VALUE and can never pass.
		if (connTimeInMillis < ConnectionManager.invalidConnectionTimeInMillis) {
			appender
					.setTo("alert1@corp.example,alert2@corp.example,alert3@corp.example");
			appender.setFrom("alert1@corp.example");
			appender.setSMTPHost("mail.corp.example");
			appender.setLocationInfo(true); // default is false
			appender.setSubject("AppFW ConnectionChecker Stop!!! - "
					+ getHostname());
			appender.setLayout(new PatternLayout());
			appender.activateOptions();
			logger.addAppender(appender);

			logger.error("[ConnectionChecker]"
					+ "Connection is VALID! : " + connTimeInMillis);
			// The appender is detached and closed before the flag flips, because
			// setConnectionValid(true) stops the thread running this code.
			logger.removeAppender(appender);
			appender.close();
			ConnectionManager.setConnectionValid(true);
		} else {
			log.info("[ConnectionChecker]" + "Connection is still INVALID! : "
					+ connTimeInMillis);
		}
	}

	/**
	 * Uses HOSTNAME, then COMPUTERNAME, treating blank values as missing, and falls back to
	 * "UNKNOWN-HOST".
	 */
	public static String getHostname() {
		String hostname = System.getenv().get("HOSTNAME");

		if (hostname == null || hostname.trim().equals("")) {
			hostname = System.getenv().get("COMPUTERNAME");

			if (hostname == null || hostname.trim().equals("")) {
				hostname = "UNKNOWN-HOST";
			}

		}

		return hostname;
	}
}
