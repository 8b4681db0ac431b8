/*
 * Checks that ConnectionManager hands out JDBC connections by JNDI name from ServerExample's host,
 * and that the value its checker reports reacts when the main data source leaves JNDI and comes
 * back.
 */
package com.valmefen.fw.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valmefen.fw.config.Config;
import com.valmefen.fw.example.ServerExample;

import java.sql.Connection;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionManagerTest {

	@BeforeClass
	public static void host() throws Exception {
		ServerExample.startHost();
	}

	@Test
	public void connectionsByJndiName() throws Exception {
		assertEquals("mainDS", Config.getDataSourceName());
		// The no-argument call and the MAIN name both reach the configured mainDS; each connection
		// is closed so none stays open.
		for (Connection c : new Connection[] { ConnectionManager.getConnection(), ConnectionManager.getConnection(ConnectionManager.MAIN) }) {
			assertEquals(ServerExample.DB_URL, c.getMetaData().getURL());
			c.close();
		}
		// An unknown JNDI name yields null instead of an exception.
		assertNull(ConnectionManager.getConnection("jdbc/noSuchDS"));
	}

	@Test
	public void theCheckerSeesTheDatabaseDownAndBackUp() throws Exception {
		InitialContext jndi = new InitialContext();
		DataSource ds = (DataSource) jndi.lookup("mainDS");
		// With mainDS unbound, getLastConnectionTime must reach invalidConnectionTimeInMillis; the
		// finally block rebinds it so the check after it and later tests find it again.
		jndi.unbind("mainDS");
		try {
			assertTrue(ConnectionManager.getLastConnectionTime() >= ConnectionManager.invalidConnectionTimeInMillis);
		} finally {
			jndi.rebind("mainDS", ds);
		}
		assertTrue(ConnectionManager.getLastConnectionTime() < ConnectionManager.invalidConnectionTimeInMillis);
	}
}
