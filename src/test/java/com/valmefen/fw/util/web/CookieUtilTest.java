/*
 * Runs CookieUtil against Servlets request and response objects whose added cookies land in a
 * list. The list is fed back as a request, so writing and reading form one round trip; a request
 * with no cookies is checked as well.
 */
package com.valmefen.fw.util.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import standin.Servlets;

public class CookieUtilTest {

	@Test
	public void listedCookiesAreEncryptedAndReadBack() {
		List<Cookie> added = new ArrayList<Cookie>();
		HttpServletResponse resp = Servlets.response(added);
		// This cookie's value is stored encrypted, so the raw value differs from T1001 while
		// getCookieValue returns it decoded.
		CookieUtil.setCookie(resp, "TMem%5FNO", "T1001");
		CookieUtil.setCookie(resp, "recentPrd", "P100^P200", 3600);
		assertNotEquals("T1001", added.get(0).getValue());
		assertEquals("recentPrd", added.get(1).getName());
		assertEquals(".shop.example", added.get(1).getDomain());
		assertEquals(3600, added.get(1).getMaxAge());

		HttpServletRequest req = Servlets.request(added.toArray(new Cookie[0]));
		assertEquals(2, CookieUtil.getCookieCount(req));
		assertEquals("T1001", CookieUtil.getCookieValue(req, "TMem%5FNO"));
		// The stored value P100^P200 is split on ^ into two entries.
		assertArrayEquals(new String[] { "P100", "P200" }, CookieUtil.getCookieValues(req, "recentPrd"));

		added.clear();
		CookieUtil.expireCookie(resp, "recentPrd");
		assertEquals(0, added.get(0).getMaxAge());
	}

	@Test
	public void aRequestWithoutCookies() {
		HttpServletRequest req = Servlets.request();
		// With no cookies the count is -1, a single value is an empty string and the value array
		// is null.
		assertEquals(-1, CookieUtil.getCookieCount(req));
		assertEquals("", CookieUtil.getCookieValue(req, "TMem%5FNO"));
		assertNull(CookieUtil.getCookieValues(req, "recentPrd"));
	}
}
