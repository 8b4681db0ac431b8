package com.valmefen.fw.service.member.impl;

import static org.junit.Assert.assertEquals;

import com.valmefen.fw.example.ServerExample;

import org.junit.BeforeClass;
import org.junit.Test;

public class PwdPolicyServiceImplTest {

	@BeforeClass
	public static void host() throws Exception {
		ServerExample.startHost();
	}

	@Test
	public void tenFailuresLock() {
		PwdPolicyServiceImpl pwd = new PwdPolicyServiceImpl();
		assertEquals("Y", pwd.resetFailCnt("1002"));
		for (int i = 1; i < 10; i++) assertEquals("failure " + i, "N", pwd.addFailCnt("1002", "jisoo", "10.0.0.2"));
		assertEquals("N", pwd.checkLimitCnt("1002"));
		assertEquals("Y", pwd.addFailCnt("1002", "jisoo", "10.0.0.2"));
		assertEquals("Y", pwd.checkLimitCnt("1002"));
		assertEquals("Y", pwd.resetFailCnt("1002"));
		assertEquals("N", pwd.checkModDts("1002"));
	}
}
