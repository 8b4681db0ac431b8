/*
 * Runs HeartClient against the example host's form server and checks two things: the balance after
 * adding and then using points, and the requests the server records.
 */
package com.valmefen.fw.service.heart;

import static org.junit.Assert.assertEquals;

import com.valmefen.fw.example.ServerExample;
import com.valmefen.fw.example.ServerExample.Host;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.FormServer;

public class HeartClientTest {

	private static Host host;

	@BeforeClass
	public static void host() throws Exception {
		host = ServerExample.startHost();
	}

	@Test
	public void addUseAndSelectPoints() {
		// Takes the count of calls already recorded, so the slice below holds only this test's
		// three requests, whatever earlier tests sent.
		int before = host.heart.calls().size();
		HeartClient heart = new HeartClient();
		heart.setParam("memNo", "7001");
		heart.setParam("point", "500");
		heart.add();
		heart.setParam("point", "200");
		heart.use();
		assertEquals("0000", heart.getResult("result_code"));
		// 500 added minus 200 used leaves 300.
		assertEquals("300", heart.getResult("point"));
		// parameters stay set from call to call
		heart.select();
		assertEquals("300", heart.getResult("point"));
		List<FormServer.Call> calls = host.heart.calls().subList(before, before + 3);
		assertEquals("/api/add.do", calls.get(0).path);
		assertEquals("/api/use.do", calls.get(1).path);
		assertEquals("200", calls.get(2).params.get("point"));
	}
}
