/*
 * Checks that PwdPolicyServiceImpl locks a member on the tenth failed password, after nine N
 * answers. That locking failure is sent to the host's sync server as a syncPwdCnt call with
 * failCnt 10.
 */
package com.valmefen.fw.service.member.impl;

import static org.junit.Assert.assertEquals;

import com.valmefen.fw.example.ServerExample;
import com.valmefen.fw.example.ServerExample.Host;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class PwdPolicyServiceImplTest {

	private static Host host;

	@BeforeClass
	public static void host() throws Exception {
		host = ServerExample.startHost();
	}

	@Test
	public void tenFailuresLock() throws Exception {
		PwdPolicyServiceImpl pwd = new PwdPolicyServiceImpl();
		assertEquals("Y", pwd.resetFailCnt("1002"));
		for (int i = 1; i < 10; i++) assertEquals("failure " + i, "N", pwd.addFailCnt("1002", "jisoo", "10.0.0.2"));
		assertEquals("N", pwd.checkLimitCnt("1002"));
		// Records how many sync calls existed before the tenth failure; awaitCalls then waits
		// until one more is recorded, and that new call is the one read.
		int calls = host.sync.calls().size();
		assertEquals("Y", pwd.addFailCnt("1002", "jisoo", "10.0.0.2"));
		Map<String, String> sent = ServerExample.awaitCalls(host.sync, calls + 1).get(calls).params;
		assertEquals("syncPwdCnt", sent.get("_method"));
		assertEquals("10", sent.get("failCnt"));
		assertEquals("Y", pwd.checkLimitCnt("1002"));
		assertEquals("Y", pwd.resetFailCnt("1002"));
		assertEquals("N", pwd.checkModDts("1002"));
	}
}
