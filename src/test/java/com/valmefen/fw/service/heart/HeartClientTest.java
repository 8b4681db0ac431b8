package com.valmefen.fw.service.heart;

import static org.junit.Assert.assertEquals;

import com.valmefen.fw.example.ServerExample;

import org.junit.BeforeClass;
import org.junit.Test;

public class HeartClientTest {

	@BeforeClass
	public static void host() throws Exception {
		ServerExample.startHost();
	}

	@Test
	public void addUseAndSelectPoints() {
		HeartClient heart = new HeartClient();
		heart.setParam("memNo", "7001");
		heart.setParam("point", "500");
		heart.add();
		heart.setParam("point", "200");
		heart.use();
		assertEquals("0000", heart.getResult("result_code"));
		assertEquals("300", heart.getResult("point"));
		heart.setParam("point", "301");
		heart.use();
		assertEquals("1001", heart.getResult("result_code"));
		heart.select();
		assertEquals("300", heart.getResult("point"));
	}
}
