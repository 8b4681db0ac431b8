package com.valmefen.fw.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valmefen.fw.config.Config;
import com.valmefen.fw.example.ServerExample;

import java.sql.Connection;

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
		for (Connection c : new Connection[] { ConnectionManager.getConnection(), ConnectionManager.getConnection(ConnectionManager.MAIN) }) {
			assertEquals(ServerExample.DB_URL, c.getMetaData().getURL());
			c.close();
		}
		assertNull(ConnectionManager.getConnection("jdbc/noSuchDS"));
	}
}
