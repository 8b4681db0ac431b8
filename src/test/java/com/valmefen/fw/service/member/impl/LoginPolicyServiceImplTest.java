/*
 * Exercises the LoginPolicyService that ServiceLocator returns against the example host's member
 * rows: the failed-login counter and its lock at five, the password and phone age checks,
 * checkDoroYn, and how unknown or short member numbers answer. The counter is also read straight
 * from the database, so stored state is checked as well as answers.
 */
package com.valmefen.fw.service.member.impl;

import static org.junit.Assert.assertEquals;

import com.valmefen.fw.example.ServerExample;
import com.valmefen.fw.example.ServerExample.Host;
import com.valmefen.fw.service.ServiceLocator;
import com.valmefen.fw.service.member.LoginPolicyService;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginPolicyServiceImplTest {

	private static Host host;
	private static LoginPolicyService login;

	@BeforeClass
	public static void host() throws Exception {
		host = ServerExample.startHost();
		login = (LoginPolicyService) ServiceLocator.lookup("LoginPolicyService");
	}

	/**
	 * Reads pwd_fail_cnt for member 1001 from member_base_info, bypassing the service.
	 */
	private int storedFailures() throws Exception {
		return host.count("SELECT pwd_fail_cnt FROM member_base_info WHERE mem_no = ?", 1001);
	}

	@Test
	public void failuresCountUpToTheLimitThenLock() throws Exception {
		// Resetting first makes the count start at zero whatever earlier tests left; with a limit
		// of 5, failures 1 to 4 answer N and the fifth answers Y.
		assertEquals("Y", login.resetFailCnt("1001"));
		assertEquals(5, login.getLoginFailCnt());
		for (int i = 1; i < 5; i++) assertEquals("failure " + i, "N", login.addFailCnt("1001", "minsu", "10.0.0.1"));
		assertEquals("N", login.checkLimitCnt("1001"));
		assertEquals("Y", login.addFailCnt("1001", "minsu", "10.0.0.1"));
		assertEquals("Y", login.checkLimitCnt("1001"));
		// past the limit the count stays where it locked
		assertEquals("Y", login.addFailCnt("1001", "minsu", "10.0.0.1"));
		// The sixth failure left the stored count at 5.
		assertEquals(5, storedFailures());
		assertEquals("Y", login.resetFailCnt("1001"));
		assertEquals("N", login.checkLimitCnt("1001"));
		assertEquals(0, storedFailures());
	}

	@Test
	public void ageAndAgreementChecks() {
		assertEquals("Y", login.checkModDts("1001"));     // password changed 100 days ago
		assertEquals("N", login.checkModDts(1002L));      // 30 days ago
		assertEquals("N", login.checkTelModDts("1001"));  // phone changed 30 days ago
		assertEquals("Y", login.checkTelModDts("1002"));  // never recorded
		assertEquals("N", login.checkDoroYn("1001"));
		assertEquals("Y", login.checkDoroYn("1002"));
	}

	@Test
	public void unknownOrShortMemberNumbers() {
		// A one-digit number and an unknown one both answer N instead of failing.
		assertEquals("N", login.checkLimitCnt("9"));
		assertEquals("N", login.resetFailCnt("9999"));
		assertEquals("N", login.checkModDts("9999"));
	}
}
