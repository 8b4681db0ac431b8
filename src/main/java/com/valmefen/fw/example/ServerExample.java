/*
 * Runs a whole server environment inside one process and then drives the library against it.
 * startHost builds an in-memory HSQLDB database from a schema script, seeds it with two members,
 * gift certificates and restrictions, and binds it in JNDI under three names. It then starts the
 * SSO, heart points, member sync and credit bureau servers on ports from appfw.properties. run
 * goes through crypto, cookies, captcha, login and password policy, member policy, SSO and
 * real-name lookups, member sync, points, gift certificates and connection lookup, and prints each
 * result through show. startHost has to run before anything that looks up a data source or calls a
 * server, and main stops the servers even when a step throws.
 */
package com.valmefen.fw.example;

import com.valmefen.dto.member.MemberJoinDto;
import com.valmefen.dto.order.OrderDetailListDto;
import com.valmefen.fw.auth.AuthClient;
import com.valmefen.fw.config.Config;
import com.valmefen.fw.dto.MemberBaseInfoDto;
import com.valmefen.fw.jdbc.ConnectionManager;
import com.valmefen.fw.security.Security;
import com.valmefen.fw.security.SecurityFactory;
import com.valmefen.fw.security.SecurityUtil;
import com.valmefen.fw.service.ServiceLocator;
import com.valmefen.fw.service.auth.AuthenticateDTO;
import com.valmefen.fw.service.auth.AuthenticateService;
import com.valmefen.fw.service.auth.CaptchaImageGenerator;
import com.valmefen.fw.service.captcha.CaptchaService;
import com.valmefen.fw.service.heart.HeartClient;
import com.valmefen.fw.service.member.LoginPolicyService;
import com.valmefen.fw.service.member.MemberPolicyService;
import com.valmefen.fw.service.member.impl.PwdPolicyServiceImpl;
import com.valmefen.fw.util.web.CookieUtil;
import com.valmefen.service.client.MemberSyncClient;
import com.valmefen.service.gift.GiftService;
import com.valmefen.service.member.MemberSyncMgr;

import enet.cnt.jdbc.dto.BeanSet;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.hsqldb.jdbc.JDBCDataSource;

import standin.CreditBureauServer;
import standin.FormServer;
import standin.HeartPointsServer;
import standin.MemberSyncServer;
import standin.MemoryContextFactory;
import standin.Servlets;
import standin.SsoServer;

/**
 * The server library's jobs, run once each.
 * <p>
 * It does the servlet host's part first ({@link #startHost()}): an HSQLDB database in Oracle syntax
 * made from appfw-schema.sql with a few sample rows, the DataSource bound under the JNDI names the
 * library looks up, and the stand-ins of the outside servers on the addresses of appfw.properties.
 * Then it calls each job and prints what comes back.
 */
public class ServerExample {

	/** id numbers (plain) of the two sample members */
	public static final String IDN_1001 = "8001011234567";
	/**
	 * Only this class keeps the plain values; the database and the SSO server receive the TYPE_IDN
	 * encryption and the SHA-256 hex of the same number.
	 */
	public static final String IDN_1002 = "9002022345678";
	/**
	 * A named in-memory database in Oracle syntax mode; every connection from the data source
	 * opens this same database for as long as the process holds it.
	 */
	public static final String DB_URL = "jdbc:hsqldb:mem:appfw;sql.syntax_ora=true";

	/** What the host runs: the database and the stand-ins of the outside servers. */
	public static final class Host {
		/**
		 * One data source serves every JNDI name that startHost binds, so all the library's
		 * connections reach the same tables.
		 */
		public final JDBCDataSource dataSource = new JDBCDataSource();
		public final SsoServer sso = new SsoServer();
		public final HeartPointsServer heart = new HeartPointsServer();
		public final MemberSyncServer sync = new MemberSyncServer();
		public final CreditBureauServer bureau = new CreditBureauServer();

		/**
		 * The port comes from the sync.url address, so the client and this server agree on it; run
		 * uses this again to restart the server after stopping it.
		 */
		public void startSync() throws Exception {
			sync.start(URI.create(Config.getValue("sync.url")).getPort());
		}

		public void stop() throws Exception {
			sso.stop();
			heart.stop();
			sync.stop();
			bureau.stop();
		}

		/**
		 * Returns column 1 of the first row, which suits COUNT(*) queries because they always
		 * return exactly one row; parameters are bound in order from index 1.
		 */
		public int count(String sql, Object... params) throws Exception {
			Connection c = dataSource.getConnection();
			try {
				PreparedStatement ps = c.prepareStatement(sql);
				for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
				ResultSet rs = ps.executeQuery();
				rs.next();
				return rs.getInt(1);
			} finally {
				// The connection is closed even when the query fails.
				c.close();
			}
		}
	}

	private static Host host;

	/** Starts the host once per process and gives it. */
	public static synchronized Host startHost() throws Exception {
		// Later calls get the same Host without rebuilding the schema or rebinding names.
		if (host != null) return host;
		Host h = new Host();
		h.dataSource.setURL(DB_URL);
		h.dataSource.setUser("SA");
		h.dataSource.setPassword("");
		Connection c = h.dataSource.getConnection();
		try {
			createSchema(c);
			insertSampleRows(c);
		} finally {
			c.close();
		}
		// The in-memory context factory is installed before the InitialContext is created, so the
		// rebinds below land in it.
		MemoryContextFactory.install();
		InitialContext jndi = new InitialContext();
		// The same data source goes under each name the library looks up, so a lookup by any of
		// them returns it.
		for (String name : new String[] { "mainDS", ConnectionManager.MAIN, "giftApiDS" }) {
			jndi.rebind(name, h.dataSource);
		}
		Security idnSecurity = SecurityFactory.getSecurity(Security.TYPE_IDN);
		// Members are registered before start so the SSO server knows them from its first request;
		// the last argument is the same hash that insertSampleRows stores as discr_hash.
		h.sso.addMember(idnSecurity.encrypt(IDN_1001), "1001", "Minsu Kim", "01", DigestUtils.sha256Hex(IDN_1001));
		h.sso.addMember(idnSecurity.encrypt(IDN_1002), "1002", "Jisoo Lee", "02", DigestUtils.sha256Hex(IDN_1002));
		h.sso.start(Integer.parseInt(Config.getValue("auth.sso.port")));
		h.heart.start(Integer.parseInt(Config.getValue("heart.port")));
		h.startSync();
		h.bureau.start();
		// host is assigned only after every step succeeds, so a failed start leaves it null.
		host = h;
		return h;
	}

	/**
	 * Runs the schema script one statement at a time: lines are gathered until one ends with ";",
	 * then sent without that semicolon. For example, "CREATE TABLE t (", "a INT", ");" becomes one
	 * execute of "CREATE TABLE t (\na INT\n)". Lines starting with "--" are dropped before
	 * gathering, and trailing text with no closing ";" is never executed.
	 */
	private static void createSchema(Connection c) throws Exception {
		InputStream in = ServerExample.class.getResourceAsStream("/appfw-schema.sql");
		String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		Statement st = c.createStatement();
		StringBuilder sql = new StringBuilder();
		for (String line : script.split("\n")) {
			if (line.trim().startsWith("--")) continue;
			sql.append(line).append('\n');
			if (line.trim().endsWith(";")) {
				st.execute(sql.substring(0, sql.lastIndexOf(";")));
				sql.setLength(0);
			}
		}
		st.close();
	}

	private static Timestamp daysAgo(int days) {
		// The long literal makes the multiplication long, so 100 days gives 8,640,000,000 ms
		// without int overflow; a negative count gives a future time, as in daysAgo(-30).
		return new Timestamp(System.currentTimeMillis() - days * 86400000L);
	}

	private static void insert(Connection c, String sql, Object... values) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * Member 1001 changed the password 100 days ago and the phone 30 days ago; member 1002 has no
	 * id number on file (only its identification hash), a phone change never recorded, a
	 * certificate agreement and restrictions of two kinds.
	 */
	private static void insertSampleRows(Connection c) throws Exception {
		Security idnSecurity = SecurityFactory.getSecurity(Security.TYPE_IDN);
		String idn1001 = idnSecurity.encrypt(IDN_1001);
		// The idn column holds the same TYPE_IDN encryption that startHost gives the SSO server,
		// so lookups by encrypted id number find this row.
		insert(c, "INSERT INTO member VALUES (?, ?, ?, ?, ?, ?, ?)", 1001, "minsu", "Minsu Kim", idn1001, "01012345678", "Y", daysAgo(10));
		insert(c, "INSERT INTO member VALUES (?, ?, ?, ?, ?, ?, ?)", 1002, "jisoo", "Jisoo Lee", null, "01098765432", "Y",
				Timestamp.valueOf("2012-05-01 10:00:00"));
		String baseInfo = "INSERT INTO member_base_info (mem_no, idn, discr_hash, join_site_tp, pwd_mod_dts, pwd_fail_cnt, tmem_cd, hmem_cd,"
				+ " tel_mod_dts, reg_dts, reg_no) VALUES (?, ?, ?, ?, ?, 0, ?, ?, ?, ?, ?)";
		insert(c, baseInfo, 1001, idn1001, DigestUtils.sha256Hex(IDN_1001), "10", daysAgo(100), "T1001", "H1001", daysAgo(30), daysAgo(400), 1001);
		// Member 1002 has a null idn and tel_mod_dts; its hash and 30-day-old password change are
		// what the hash lookup and the policy checks read.
		insert(c, baseInfo, 1002, null, DigestUtils.sha256Hex(IDN_1002), "10", daysAgo(30), "T1002", null, null, daysAgo(200), 1002);
		insert(c, "INSERT INTO member_agree_info VALUES (?, ?, ?)", 1002, "99", "Y");
		insert(c, "INSERT INTO mkt_clause VALUES (?, ?)", Timestamp.valueOf("2014-01-01 00:00:00"), Timestamp.valueOf("9999-12-31 00:00:00"));
		SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
		// The restriction window runs from yesterday to 30 days ahead, so it covers the day the
		// example runs.
		String from = ymd.format(daysAgo(1)), to = ymd.format(daysAgo(-30));
		String rest = "INSERT INTO rest_member (discr_hash, start_dt, end_dt, rest_comm, saller_tp, mem_no, rest_tp) VALUES (?, ?, ?, ?, ?, ?, ?)";
		// The restriction rows are keyed by member 1002's hash at seller type S1, which is what
		// checkRestMember is later called with.
		insert(c, rest, DigestUtils.sha256Hex(IDN_1002), from, to, "partner limit", "S1", 1002, "10");
		insert(c, rest, DigestUtils.sha256Hex(IDN_1002), from, to, "partner withdrawal", "S1", 1002, "20");
		// The site row takes its URL and key from appfw.properties, so it matches the settings the
		// library itself reads.
		insert(c, "INSERT INTO sso_request_site VALUES (?, ?, ?, ?, ?, ?)", Config.getValue("openapi.url"), "getSession", "shop",
				Config.getValue("openapi.authkey"), "10", "Y");
		String gift = "INSERT INTO gift_certificate VALUES (?, ?, ?, ?, ?, ?)";
		// Three certificates belong to member 1001 and one to a session key instead of a member
		// number; all five use rows below are on order 5001, which the gift section lists.
		insert(c, gift, "G1", 1001, null, "N", "Y", 10000);
		insert(c, gift, "G2", 1001, null, "N", "N", 5000);
		insert(c, gift, "G3", 1001, null, "Y", "N", 3000);
		insert(c, gift, "G4", null, "guest-session", "N", "Y", 2000);
		String use = "INSERT INTO gift_certificate_use VALUES (?, ?, ?, ?, ?)";
		insert(c, use, "G1", 5001, "0", "M", 4000);
		insert(c, use, "G1", 5001, "1", "M", 1000);
		insert(c, use, "G2", 5001, "0", "M", 2000);
		insert(c, use, "G3", 5001, "2", "M", 3000);
		insert(c, use, "G4", 5001, "0", "B", 2000);
	}

	private static void show(String job, Object value) {
		// Object arrays print element by element; any other value prints through its toString.
		System.out.println("  " + job + " -> " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
	}

	private static void title(String job) {
		System.out.println();
		System.out.println("[" + job + "]");
	}

	/** Waits up to five seconds for a stand-in to have received n requests in all. */
	public static List<FormServer.Call> awaitCalls(FormServer server, int n) throws InterruptedException {
		// At most 50 polls of 100 ms, about five seconds; it returns the calls received so far
		// even when fewer than n arrived.
		for (int i = 0; i < 50 && server.calls().size() < n; i++) Thread.sleep(100);
		return server.calls();
	}

	/** Waits up to five seconds for a count query to reach n. */
	public static int awaitCount(Host h, int n, String sql, Object... params) throws Exception {
		// The query is tried once before waiting, so a count that is already high enough returns
		// at once.
		int count = h.count(sql, params);
		for (int i = 0; i < 50 && count < n; i++) {
			Thread.sleep(100);
			count = h.count(sql, params);
		}
		return count;
	}

	private static Cookie[] sent(List<Cookie> cookies) {
		return cookies.toArray(new Cookie[0]);
	}

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		// Logging is switched off so only the results printed by show appear.
		Logger.getRootLogger().setLevel(Level.OFF);
		Host h = startHost();
		try {
			run(h);
		} finally {
			// The servers are stopped even when run throws.
			h.stop();
		}
	}

	private static void run(Host h) throws Exception {
		title("crypto schemes");
		String plain = "member-1001";
		// Each of these schemes is encrypted and decrypted back, so the output shows the round
		// trip.
		for (String alg : new String[] { "SIMPLE", "BASE64", "BASE64.COOKIE", "SEED" }) {
			Security s = SecurityFactory.getSecurity(alg);
			String enc = s.encrypt(plain);
			show(alg, enc + " / back: " + s.decrypt(enc));
		}
		show("MD5", SecurityFactory.getSecurity("MD5").encrypt(plain));
		Security aes = SecurityFactory.getSecurity(Security.TYPE_IDN);
		String encIdn = aes.encrypt(IDN_1001);
		show("AES key 1 (secu.alg)", encIdn + " / back: " + aes.decrypt(encIdn));
		// The AES line shows only the encrypted form.
		show("AES key 0 (SHA-256)", SecurityFactory.getSecurity("AES").encrypt(plain));

		title("cookie crypto");
		for (int type : new int[] { SecurityUtil.TYPE_COOKIE_MEMNO, SecurityUtil.TYPE_COOKIE_MEMID, SecurityUtil.TYPE_COOKIE_MEMEMAIL }) {
			String enc = SecurityUtil.encryptCookie(type, "minsu@shop.example");
			show("type " + type, enc + " / back: " + SecurityUtil.decryptCookie(type, enc));
		}

		title("cookies");
		List<Cookie> added = new ArrayList<Cookie>();
		// The response adds each cookie it receives to added, so the list shows what CookieUtil
		// set.
		HttpServletResponse resp = Servlets.response(added);
		CookieUtil.setCookie(resp, "TMem%5FNO", "T1001");
		CookieUtil.setCookie(resp, "recentPrd", "P100^P200^P300", 3600);
		for (Cookie ck : added) show("set " + ck.getName(), ck.getValue() + " (domain " + ck.getDomain() + ", max-age " + ck.getMaxAge() + ")");
		// The request carries the cookies just set, in the same way a browser would return them.
		javax.servlet.http.HttpServletRequest req = Servlets.request(sent(added));
		show("count", CookieUtil.getCookieCount(req));
		show("TMem%5FNO value", CookieUtil.getCookieValue(req, "TMem%5FNO"));
		show("recentPrd values", CookieUtil.getCookieValues(req, "recentPrd"));
		// Clearing first leaves only the expiring cookie in the list, so get(0) is that cookie.
		added.clear();
		CookieUtil.expireCookie(resp, "recentPrd");
		show("expire recentPrd", "max-age " + added.get(0).getMaxAge());

		title("captcha");
		String ts = String.valueOf(System.currentTimeMillis());
		String token = CaptchaService.getToken(null);
		String answer = CaptchaService.getCaptcha(ts);
		show("issue", "token " + token + ", image " + CaptchaService.getImageURL(ts) + ", answer " + answer);
		// The captcha is prepared for member 1001 before it is validated; both checks below use
		// the token prepared here.
		CaptchaService.prepare(token, answer, "1001");
		show("check wrong answer", CaptchaService.validate(token, "WRONG1"));
		show("check after a try (token used up)", CaptchaService.validate(token, answer));
		// Prepared again so the re-issue and the next check work on a freshly prepared token, not
		// the one the two checks above ran against.
		CaptchaService.prepare(token, answer, "1001");
		// A timestamp 7 ms later gives updateCaptcha and getCaptcha a key different from the first
		// issue.
		String ts2 = String.valueOf(Long.parseLong(ts) + 7);
		show("re-issue", CaptchaService.updateCaptcha(ts2, token));
		show("check new answer", CaptchaService.validate(token, CaptchaService.getCaptcha(ts2)));
		File images = new File("target/captcha").getAbsoluteFile();
		Properties gen = new Properties();
		gen.setProperty("imageSaveDir", images.getPath());
		gen.setProperty("imageGenCount", "3");
		gen.setProperty("imageCharLength", "6");
		new CaptchaImageGenerator().execute(gen);
		// The image URL's path after "/captcha/" is used as the file name inside the directory the
		// generator was given.
		File image = new File(images, CaptchaService.getImageURL("1700000000002").substring("/captcha/".length()));
		show("images", image + " exists: " + image.isFile());

		title("login policy");
		LoginPolicyService login = (LoginPolicyService) ServiceLocator.lookup("LoginPolicyService");
		show("limit", login.getLoginFailCnt());
		List<String> locks = new ArrayList<String>();
		// Each of the five failures is recorded and its result kept, so the list shows the state
		// after every failure.
		for (int i = 0; i < 5; i++) locks.add(login.addFailCnt("1001", "minsu", "10.0.0.1"));
		show("5 failures, locked after each", locks);
		show("checkLimitCnt", login.checkLimitCnt("1001"));
		show("resetFailCnt", login.resetFailCnt("1001"));
		show("checkLimitCnt after reset", login.checkLimitCnt("1001"));
		// checkModDts is called through both its String and its long overloads.
		show("password 90 days old: 1001 / 1002", login.checkModDts("1001") + " / " + login.checkModDts(1002L));
		show("phone 90 days old: 1001 / 1002", login.checkTelModDts("1001") + " / " + login.checkTelModDts("1002"));
		show("certificate account: 1001 / 1002", login.checkDoroYn("1001") + " / " + login.checkDoroYn("1002"));

		title("password policy");
		PwdPolicyServiceImpl pwd = new PwdPolicyServiceImpl();
		List<String> pwdLocks = new ArrayList<String>();
		// Ten failures are recorded for member 1002 through the implementation class, created
		// directly instead of through ServiceLocator.
		for (int i = 0; i < 10; i++) pwdLocks.add(pwd.addFailCnt("1002", "jisoo", "10.0.0.2"));
		show("10 failures", pwdLocks);
		show("checkLimitCnt / reset / again", pwd.checkLimitCnt("1002") + " / " + pwd.resetFailCnt("1002") + " / " + pwd.checkLimitCnt("1002"));
		show("checkModDts 1002", pwd.checkModDts("1002"));

		title("member policy");
		MemberPolicyService policy = (MemberPolicyService) ServiceLocator.lookup("MemberPolicyService");
		MemberBaseInfoDto info = policy.getMemberBaseInfo("1001");
		show("base info 1001", info.getMemId() + " " + info.getMemNm() + " " + info.getTmemCd() + " pwd changed " + info.getPwdModDtsFormat());
		show("marketing agreement 1001 / 1002", policy.checkMktAgree("1001") + " / " + policy.checkMktAgree(1002L));
		show("restricted 1002 at S1 / 1001", policy.checkRestMember(DigestUtils.sha256Hex(IDN_1002), "S1") + " / "
				+ policy.checkRestMember(DigestUtils.sha256Hex(IDN_1001), "S1"));
		show("withdrawal restriction 1002 / 1001", policy.checkRestWithdraw("1002") + " / " + policy.checkRestWithdraw(1001L));
		SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
		String from = ymd.format(daysAgo(0)), to = ymd.format(daysAgo(-7));
		// The same restriction is inserted twice, so the output shows what a repeat returns.
		show("restrict 1001 at S1 (then again)", policy.insertRestJoin("1001", from, to, "example", "1", "S1", "10") + " then "
				+ policy.insertRestJoin("1001", from, to, "example", "1", "S1", "10"));
		show("SSO site 10/shop", policy.getSsoRequestUrl("10", "shop"));
		show("sso log / sync job rows written", policy.insertSsoLog("1001", "10", "10", "10", "10") + " / "
				+ policy.insertSyncjob("10", "20", "1001", "N", "N", "example", "10", "10"));

		title("SSO lookup");
		AuthClient sso = new AuthClient();
		show("members of id 1001", sso.getMemNoList(IDN_1001));
		show("members of id 1002, type 02", sso.getMemNoListUseMemTp(IDN_1002, "02"));
		HashMap<String, String> out = new HashMap<String, String>();
		// nameCheck fills out with extra values, and that map is printed next to the result.
		show("name check", sso.nameCheck(IDN_1001, "Minsu Kim", out) + " " + out);
		show("name check, other name", sso.nameCheck(IDN_1001, "Somebody Else"));
		show("identification hash", sso.getDiscrHash(IDN_1002));

		title("real-name check");
		AuthenticateService auth = new AuthenticateService(Config.getValue("biz.id"));
		HashMap<String, String> hash = new HashMap<String, String>();
		show("name check", auth.nameCheck(IDN_1001, "Minsu Kim", true, hash) + " " + hash);
		show("name check, 12-digit id", auth.nameCheck("800101123456", "Minsu Kim", true));
		AuthenticateDTO paid = auth.getSciName("0", IDN_1001, "Minsu Kim");
		show("paid check", "result " + paid.getStrResult() + ", duplicate key " + paid.getStrDup());
		show("duplicate-join key", auth.getDiscrHash(IDN_1002));
		MemberJoinDto join = new MemberJoinDto();
		join.setIdn(aes.encrypt(IDN_1001));
		show("members by id 1001", memNos(auth.authMemberByIdn(join)));
		join.setIdn(aes.encrypt(IDN_1002));
		// Member 1002 has no idn on file, so this lookup can only match it through its hash.
		show("members by id 1002 (by its hash)", memNos(auth.authMemberByIdn(join)));
		// The phone number is set on the same join object; authMemberByHp reads it.
		join.setHpNo("01012345678");
		show("members by phone", memNos(auth.authMemberByHp(join)));

		title("member sync");
		MemberSyncMgr mgr = MemberSyncMgr.getInstance();
		// The calls received so far are counted first, so only the two sent below are sliced out;
		// if fewer than two arrive within the wait, subList throws.
		int before = h.sync.calls().size();
		mgr.syncNew("1001");
		mgr.syncPwdCnt("1001", "minsu", "3", "10.0.0.1");
		for (FormServer.Call call : awaitCalls(h.sync, before + 2).subList(before, before + 2)) show("received", call.params);
		show("sso_req_log rows of 1001", h.count("SELECT COUNT(*) FROM sso_req_log WHERE mem_no = ?", 1001));
		added.clear();
		MemberSyncClient client = MemberSyncClient.getInstance();
		// A fresh request without cookies; the session cookies set by syncSession go into added
		// through the same response.
		req = Servlets.request();
		client.syncSession("1001", "SESSION-1", req, resp);
		for (Cookie ck : added) show("cookie " + ck.getName(), ck.getValue());
		show("request MemHash", req.getAttribute("MemHash"));
		// Waits for a third call on the sync server before the page-auth checks read it.
		awaitCalls(h.sync, before + 3);
		show("page auth SESSION-1 / OTHER", client.getPageAuth("SESSION-1", "1001").get("result") + " / "
				+ client.getPageAuth("OTHER", "1001").get("result"));
		added.clear();
		client.removeSession(req, resp);
		show("remove session", added.size() + " cookies expired");
		// With the sync server stopped, syncMod cannot reach it, and the count waits for up to
		// five sync_job rows for key 1002 and tx type "20".
		h.sync.stop();
		mgr.syncMod("1002");
		show("sync to a stopped hub: sync_job rows", awaitCount(h, 5, "SELECT COUNT(*) FROM sync_job WHERE sync_key = ? AND tx_type = ?", "1002", "20"));
		// The sync server is started again so the host is back in its started state.
		h.startSync();

		title("heart points");
		HeartClient heart = new HeartClient();
		// Parameters stay set between calls, so each later step changes only point and keeps
		// memNo.
		heart.setParam("memNo", "1001");
		heart.setParam("point", "500");
		heart.add();
		show("add 500", heart.getResult("result_code") + " balance " + heart.getResult("point"));
		heart.setParam("point", "200");
		heart.use();
		show("use 200", heart.getResult("result_code") + " balance " + heart.getResult("point"));
		heart.setParam("point", "1000");
		heart.use();
		show("use 1000", heart.getResult("result_code") + " balance " + heart.getResult("point"));
		heart.setParam("point", "200");
		heart.cancel();
		heart.select();
		show("cancel 200, select", heart.getResult("result_code") + " balance " + heart.getResult("point"));

		title("gift certificates");
		GiftService gift = new GiftService();
		// The member number is passed as a double.
		show("useable amount 1001", gift.getGiftcertUseableAmt(1001d));
		show("balance 1001, affiliated only", gift.procGiftcertGetBalMember(1001d, GiftService.GPGC_CONTAIN_FALSE, GiftService.HMGC_CONTAIN_FALSE));
		show("balance of a guest session", gift.procGiftcertGetBalNonMember("guest-session", GiftService.GPGC_CONTAIN_TRUE, GiftService.HMGC_CONTAIN_TRUE));
		List<String> used = new ArrayList<String>();
		// Each row of the list is read as an OrderDetailListDto to collect its certificate number.
		for (Object row : gift.listOrderGiftlist(5001, GiftService.www)) used.add(((OrderDetailListDto) row).getGiftcertNo());
		show("certificates used on order 5001", used);
		// Only the first row of the refund list is read, for its count.
		show("count for the refund", ((OrderDetailListDto) gift.listOrderRefundGiftInfo(5001, GiftService.www).get(0)).getCnt());

		title("connections by JNDI name");
		Connection conn = ConnectionManager.getConnection();
		// The no-argument getConnection is shown under the name Config derives from biz.id.
		show(Config.getDataSourceName(), conn.getMetaData().getURL());
		conn.close();
		conn = ConnectionManager.getConnection(ConnectionManager.MAIN);
		show(ConnectionManager.MAIN, conn.getMetaData().getURL());
		conn.close();
		// jdbc/noSuchDS is not one of the names startHost binds; show prints whatever
		// getConnection returns for it.
		show("jdbc/noSuchDS", ConnectionManager.getConnection("jdbc/noSuchDS"));
	}

	private static List<Object> memNos(BeanSet rows) {
		List<Object> memNos = new ArrayList<Object>();
		// longValue gives plain longs, so the list prints as numbers whatever type getMemNo
		// returns.
		for (Object row : rows) memNos.add(((MemberBaseInfoDto) row).getMemNo().longValue());
		return memNos;
	}
}
