/*
 * Exercises MemberSyncMgr and MemberSyncClient against a host started once for the class by
 * ServerExample.startHost(). The host's sync endpoint records each form post, and its database is
 * queried through host.count. Tests read the current call and row counts first and compare against
 * those baselines, so they do not depend on what earlier tests sent. One test stops the sync
 * endpoint to make posts fail and restarts it in a finally block, so later tests find it up again.
 */
package com.valmefen.service.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.valmefen.fw.example.ServerExample;
import com.valmefen.fw.example.ServerExample.Host;
import com.valmefen.fw.util.web.CookieUtil;
import com.valmefen.service.member.MemberSyncMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.FormServer;
import standin.Servlets;

public class MemberSyncClientTest {

	private static Host host;

	@BeforeClass
	public static void host() throws Exception {
		host = ServerExample.startHost();
	}

	private static final String SYNC_JOBS = "SELECT COUNT(*) FROM sync_job WHERE sync_key = ? AND tx_type = ?";

	@Test
	public void syncPostsTheMemberAndLogsIt() throws Exception {
		// Baseline count: received.get(calls) below is then the post made by this test, whatever
		// came before it.
		int calls = host.sync.calls().size();
		int logged = host.count("SELECT COUNT(*) FROM sso_req_log WHERE mem_no = ? AND method = ?", 1001, "10");
		MemberSyncMgr.getInstance().syncNew("1001");
		// awaitCalls is given calls + 1, so the check below sees this test's own post rather than
		// an earlier one.
		List<FormServer.Call> received = ServerExample.awaitCalls(host.sync, calls + 1);
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("_method", "syncNew");
		expected.put("memNo", "1001");
		expected.put("serverId", "10");
		assertEquals(expected, received.get(calls).params);
		assertEquals(logged + 1, host.count("SELECT COUNT(*) FROM sso_req_log WHERE mem_no = ? AND method = ?", 1001, "10"));
	}

	@Test
	public void sessionCookiesAndPageAuth() throws Exception {
		List<Cookie> added = new ArrayList<Cookie>();
		HttpServletRequest req = Servlets.request();
		int calls = host.sync.calls().size();
		MemberSyncClient client = MemberSyncClient.getInstance();
		client.syncSession(1001d, "SESSION-7", req, Servlets.response(added));
		Map<String, Cookie> cookies = new HashMap<String, Cookie>();
		for (Cookie c : added) cookies.put(c.getName(), c);
		// The TMem%5FNO cookie is read back through CookieUtil from a request built from the added
		// cookies, so any encoding CookieUtil applies is covered; its value is the member number
		// with a T prefix.
		assertEquals("T1001", CookieUtil.getCookieValue(Servlets.request(added.toArray(new Cookie[0])), "TMem%5FNO"));
		assertNotNull(cookies.get("HMem%5FNO"));
		// MemHash is the MD5 hex of the member number joined to a fixed suffix; it is both added
		// as a cookie and stored as a request attribute.
		assertEquals(DigestUtils.md5Hex("1001minsu"), cookies.get("MemHash").getValue());
		assertEquals(DigestUtils.md5Hex("1001minsu"), req.getAttribute("MemHash"));

		// Page auth is checked only after the session post has arrived: the same session and
		// member give Y, while another session gives N.
		ServerExample.awaitCalls(host.sync, calls + 1);
		assertEquals("Y", client.getPageAuth("SESSION-7", "1001").get("result"));
		assertEquals("N", client.getPageAuth("SESSION-8", "1001").get("result"));

		// the post is sent in the background: wait up to five seconds for the hub to file it
		MemberSyncMgr.getInstance().syncSession(12345678d, "SESSION-9");
		Object auth = "N";
		for (int i = 0; i < 50 && "N".equals(auth); i++, Thread.sleep(100)) auth = client.getPageAuth("SESSION-9", "12345678").get("result");
		assertEquals("Y", auth);
	}

	@Test
	public void aFailedSyncWritesSyncJobRows() throws Exception {
		// With the sync endpoint stopped, the posts fail and the manager must leave rows in
		// sync_job instead.
		host.sync.stop();
		try {
			MemberSyncMgr mgr = MemberSyncMgr.getInstance();
			mgr.syncMod("1002");
			mgr.syncPwdCnt("1002", "jisoo", "3", "10.0.0.2");
			// syncMod must leave five rows of tx_type 20 for member 1002, each with a different
			// target, and syncPwdCnt three rows of tx_type 42; awaitCount is given the expected
			// number because the rows may be written after the calls return.
			assertEquals(5, ServerExample.awaitCount(host, 5, SYNC_JOBS, "1002", "20"));
			assertEquals(3, ServerExample.awaitCount(host, 3, SYNC_JOBS, "1002", "42"));
			assertEquals(5, host.count("SELECT COUNT(DISTINCT target) FROM sync_job WHERE sync_key = ? AND tx_type = ?", "1002", "20"));
		} finally {
			// Restarting in finally keeps the endpoint up for other tests even when an assertion
			// above fails.
			host.startSync();
		}
	}
}
