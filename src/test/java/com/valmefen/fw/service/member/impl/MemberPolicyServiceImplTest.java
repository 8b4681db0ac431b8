/*
 * Checks the MemberPolicyService that ServiceLocator returns once the example host is up: member
 * look-ups, consent, restriction checks keyed by a SHA-256 hex of the identity number plus a code,
 * the parts of an SSO request, and the codes insertRestJoin returns for each kind of input.
 */
package com.valmefen.fw.service.member.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valmefen.fw.config.Config;
import com.valmefen.fw.dto.MemberBaseInfoDto;
import com.valmefen.fw.example.ServerExample;
import com.valmefen.fw.service.ServiceLocator;
import com.valmefen.fw.service.member.MemberPolicyService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class MemberPolicyServiceImplTest {

	private static MemberPolicyService policy;

	@BeforeClass
	public static void host() throws Exception {
		ServerExample.startHost();
		policy = (MemberPolicyService) ServiceLocator.lookup("MemberPolicyService");
	}

	@Test
	public void lookups() {
		MemberBaseInfoDto info = policy.getMemberBaseInfo("1001");
		assertEquals("minsu", info.getMemId());
		assertEquals("T1001", info.getTmemCd());
		assertEquals(1001d, info.getMemNo(), 0);
		// An unknown member gives null, not an empty record.
		assertNull(policy.getMemberBaseInfo("9999"));
		assertEquals("N", policy.checkMktAgree("1001"));   // phone consent after the clause started
		assertEquals("Y", policy.checkMktAgree(1002L));
		// Member 1002's hashed identity number is restricted under code S1 but not under S2.
		assertEquals("Y", policy.checkRestMember(DigestUtils.sha256Hex(ServerExample.IDN_1002), "S1"));
		assertEquals("N", policy.checkRestMember(DigestUtils.sha256Hex(ServerExample.IDN_1002), "S2"));
		assertTrue(policy.checkRestWithdraw("1002"));
		assertFalse(policy.checkRestWithdraw(1001L));
		// The SSO request comes back as four parts: the API base URL and auth key from Config,
		// with the method and site between them; an unknown site gives null.
		assertArrayEquals(new String[] { Config.getValue("openapi.url"), "getSession", "shop", Config.getValue("openapi.authkey") },
				policy.getSsoRequestUrl("10", "shop"));
		assertNull(policy.getSsoRequestUrl("10", "nosite"));
	}

	@Test
	public void restrictedJoinCodes() {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Return codes as asserted: 10 for member number 1, 20 for an unknown member, 1 when the
		// row is stored, and 40 when the same restriction is inserted a second time.
		assertEquals(10, policy.insertRestJoin("1", today, today, "t", "1", "T9", "10"));
		assertEquals(20, policy.insertRestJoin("9999", today, today, "t", "1", "T9", "10"));
		assertEquals(1, policy.insertRestJoin("1002", today, "99991231", "t", "1", "T9", "10"));
		assertEquals(40, policy.insertRestJoin("1002", today, "99991231", "t", "1", "T9", "10"));
	}

	@Test
	public void aRestrictionHoldsThroughItsLastDay() {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The restriction starts and ends today and still matches, so its end date counts as
		// inclusive.
		assertEquals(1, policy.insertRestJoin("1001", today, today, "t", "1", "S7", "10"));
		assertEquals("Y", policy.checkRestMember(DigestUtils.sha256Hex(ServerExample.IDN_1001), "S7"));
	}
}
