/*
 * Checks AuthClient's member lookups and real-name check against the SSO server that
 * ServerExample.startHost brings up once before the tests.
 */
package com.valmefen.fw.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valmefen.fw.example.ServerExample;

import java.util.HashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class AuthClientTest {

	@BeforeClass
	public static void host() throws Exception {
		ServerExample.startHost();
	}

	@Test
	public void lookupsAtTheSsoServer() {
		AuthClient sso = new AuthClient();
		assertArrayEquals(new String[] { "1001" }, sso.getMemNoList(ServerExample.IDN_1001));
		// The same id number under member type "02" finds nothing, and the lookup returns null
		// rather than an empty array.
		assertNull(sso.getMemNoListUseMemTp(ServerExample.IDN_1001, "02"));
		HashMap<String, String> out = new HashMap<String, String>();
		// A matching name gives "1" and writes DISCR_HASH, the SHA-256 hex of the id number, into
		// the given map.
		assertEquals("1", sso.nameCheck(ServerExample.IDN_1001, "Minsu Kim", out));
		assertEquals(DigestUtils.sha256Hex(ServerExample.IDN_1001), out.get("DISCR_HASH"));
		HashMap<String, String> none = new HashMap<String, String>();
		// A name that doesn't match gives "4" and leaves the map untouched.
		assertEquals("4", sso.nameCheck(ServerExample.IDN_1001, "Jisoo Lee", none));
		assertEquals(0, none.size());
		assertEquals(DigestUtils.sha256Hex(ServerExample.IDN_1002), sso.getDiscrHash(ServerExample.IDN_1002));
	}
}
