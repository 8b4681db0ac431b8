/*
 * Checks CaptchaService's one-use tokens, the answer and image path it derives from a timestamp
 * string, and that CaptchaImageGenerator writes images where getImageURL points.
 */
package com.valmefen.fw.service.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmefen.fw.example.ServerExample;
import com.valmefen.fw.service.auth.CaptchaImageGenerator;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class CaptchaServiceTest {

	@BeforeClass
	public static void host() throws Exception {
		ServerExample.startHost();
	}

	@Test
	public void issueCheckAndReissue() {
		String ts = "1700000123456";
		String token = CaptchaService.getToken(null);
		// The path uses the timestamp's last six digits, their first two pairs as directories:
		// 1700000123456 gives 123456 under 12/34.
		assertEquals("/captcha/12/34/123456.jpg", CaptchaService.getImageURL(ts));
		CaptchaService.prepare(token, CaptchaService.getCaptcha(ts), "1001");
		assertTrue(CaptchaService.validate(token, CaptchaService.getCaptcha(ts)));

		// Prepared again, as the check above consumed the token; updateCaptcha then moves it to
		// the new timestamp's answer and image.
		CaptchaService.prepare(token, CaptchaService.getCaptcha(ts), "1001");
		String ts2 = "1700000654321";
		assertEquals("/captcha/65/43/654321.jpg", CaptchaService.updateCaptcha(ts2, token));
		assertTrue(CaptchaService.validate(token, CaptchaService.getCaptcha(ts2)));
	}

	@Test
	public void aWrongAnswerFailsAndUsesUpTheToken() {
		String ts = "1700000222222";
		String token = CaptchaService.getToken(null);
		CaptchaService.prepare(token, CaptchaService.getCaptcha(ts), null);
		assertFalse(CaptchaService.validate(token, "WRONG1"));
		// After the wrong answer the right one fails too: one validate per prepare.
		assertFalse(CaptchaService.validate(token, CaptchaService.getCaptcha(ts)));
	}

	@Test
	public void answerRule() {
		// md5("123456") ends in "f20f883e": last six upper-cased, 0 -> X
		assertEquals("XF883E", CaptchaService.getCaptcha("1700000123456"));
		// Only the last six digits count, so these two timestamps share an answer.
		assertEquals(CaptchaService.getCaptcha("123456"), CaptchaService.getCaptcha("9123456"));
	}

	@Test
	public void imagesAreWrittenWhereTheImageUrlPoints() throws Exception {
		File dir = Files.createTempDirectory("captcha").toFile();
		Properties p = new Properties();
		p.setProperty("imageSaveDir", dir.getPath());
		// 102 images cover suffixes 000000 to 000101: the first 100 fill 00/00 and the last two
		// land in 00/01, which the two timestamps below hit at each end.
		p.setProperty("imageGenCount", "102");
		p.setProperty("imageCharLength", "6");
		new CaptchaImageGenerator().execute(p);
		for (String ts : new String[] { "1700000000000", "1700000000101" }) {
			assertTrue(ts, new File(dir, CaptchaService.getImageURL(ts).substring("/captcha/".length())).length() > 0);
		}
		assertEquals(100, new File(dir, "00/00").list().length);
	}
}
