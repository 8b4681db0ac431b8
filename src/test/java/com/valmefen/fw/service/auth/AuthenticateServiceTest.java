/*
 * Checks AuthenticateService's real-name check, its DISCR_HASH lookup and its member search
 * against the host and bureau ServerExample starts. Result "1" is a match, "6" invalid input and
 * "5" no answer from the bureau; the search by id number falls back to the bureau's hash when a
 * member has no id number on file.
 */
package com.valmefen.fw.service.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valmefen.dto.member.MemberJoinDto;
import com.valmefen.fw.dto.MemberBaseInfoDto;
import com.valmefen.fw.example.ServerExample;
import com.valmefen.fw.example.ServerExample.Host;
import com.valmefen.fw.security.SecurityFactory;

import enet.cnt.jdbc.dto.BeanSet;

import java.util.HashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class AuthenticateServiceTest {

	/**
	 * Kept static so a test can stop and restart the host's bureau.
	 */
	private static Host host;
	private final AuthenticateService auth = new AuthenticateService("10");

	@BeforeClass
	public static void host() throws Exception {
		host = ServerExample.startHost();
	}

	@Test
	public void realNameCheckAtTheBureau() {
		HashMap<String, String> out = new HashMap<String, String>();
		assertEquals("1", auth.nameCheck(ServerExample.IDN_1001, "Minsu Kim", true, out));
		assertEquals(DigestUtils.sha256Hex(ServerExample.IDN_1001), out.get("DISCR_HASH"));
		assertEquals(DigestUtils.sha256Hex(ServerExample.IDN_1002), auth.getDiscrHash(ServerExample.IDN_1002));
		// getSciName returns the same check in a DTO, with the hash in strDup.
		AuthenticateDTO paid = auth.getSciName("0", ServerExample.IDN_1001, "Minsu Kim");
		assertEquals("1", paid.getStrResult());
		assertEquals(DigestUtils.sha256Hex(ServerExample.IDN_1001), paid.getStrDup());
	}

	@Test
	public void invalidInputOrNoBureau() throws Exception {
		// A malformed id number or an empty name gives "6", and the malformed number gets no hash.
		assertEquals("6", auth.nameCheck("800101123456", "Minsu Kim", true));
		assertEquals("6", auth.nameCheck(ServerExample.IDN_1001, "", true));
		assertNull(auth.getDiscrHash("800101123456"));
		// With the bureau stopped the check gives "5" and no hash; the finally block starts it
		// again for the other tests.
		host.bureau.stop();
		try {
			assertEquals("5", auth.nameCheck(ServerExample.IDN_1001, "Minsu Kim", true));
			assertNull(auth.getDiscrHash(ServerExample.IDN_1001));
		} finally {
			host.bureau.start();
		}
	}

	@Test
	public void aMissingNameIsAnInvalidParameter() {
		assertEquals("6", auth.nameCheck(ServerExample.IDN_1001, null, true));
	}

	@Test
	public void membersByIdFallBackToTheBureauHash() throws Exception {
		MemberJoinDto join = new MemberJoinDto();
		// authMemberByIdn takes the id number encrypted with scheme 1.
		join.setIdn(SecurityFactory.getSecurity(1).encrypt(ServerExample.IDN_1001));
		assertEquals(1001d, ((MemberBaseInfoDto) auth.authMemberByIdn(join).get(0)).getMemNo(), 0);
		// 1002 has no id number on file, only the hash the bureau gives for it
		join.setIdn(SecurityFactory.getSecurity(1).encrypt(ServerExample.IDN_1002));
		BeanSet byHash = auth.authMemberByIdn(join);
		assertEquals(1, byHash.size());
		assertEquals(1002d, ((MemberBaseInfoDto) byHash.get(0)).getMemNo(), 0);
		// The phone number set here finds member 1002 as well.
		join.setHpNo("01098765432");
		assertEquals(1002d, ((MemberBaseInfoDto) auth.authMemberByHp(join).get(0)).getMemNo(), 0);
	}
}
