/*
 * Checks the schemes SecurityFactory builds by name or number: reversible ones must round-trip and
 * differ from their input, digest-style ones must give fixed hex strings, SEED must honour key
 * length and character set, and SecurityUtil's cookie encryption must round-trip for each cookie
 * type on one line. The shared host is started before any test.
 */
package com.valmefen.fw.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.valmefen.fw.example.ServerExample;
import com.valmefen.fw.security.impl.BucciSoftforumSecurity;

import org.junit.BeforeClass;
import org.junit.Test;

public class SecurityFactoryTest {

	@BeforeClass
	public static void host() throws Exception {
		ServerExample.startHost();
	}

	@Test
	public void schemesEncryptAndDecrypt() {
		// Korean text, longer than one SEED block and than the 72 bytes of a BASE64 line
		String plain = "회원 1001번, a text longer than one SEED block and than one line of the BASE64 scheme";
		// Each reversible scheme must change the text and decrypt it back exactly, Korean
		// characters included.
		for (String alg : new String[] { "BASE64", "BASE64.COOKIE", "SEED" }) {
			Security s = SecurityFactory.getSecurity(alg);
			String enc = s.encrypt(plain);
			assertNotEquals(alg, plain, enc);
			assertEquals(alg, plain, s.decrypt(enc));
		}
		Security idn = SecurityFactory.getSecurity(Security.TYPE_IDN);
		assertEquals(ServerExample.IDN_1001, idn.decrypt(idn.encrypt(ServerExample.IDN_1001)));
		// MD5 returns a 32-digit lower-case hex digest rather than text decrypt could reverse.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityFactory.getSecurity("MD5").encrypt("abc"));
		// a text with a colon of its own is hashed whole, with or without a charset after the last colon
		assertEquals("9060da63f57e419732b39ade83a52119", SecurityFactory.getSecurity("MD5").encrypt("10:30"));
		assertEquals("9060da63f57e419732b39ade83a52119", SecurityFactory.getSecurity("MD5").encrypt("10:30:UTF-8"));
		// The scheme named AES is expected to return a 64-digit hex digest here, not cipher text.
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", SecurityFactory.getSecurity("AES").encrypt("abc"));
	}

	@Test
	public void bucciSchemeByItsDefaultConstructorEncryptsAndDecrypts() {
		// The default constructor takes no key, yet the scheme still round-trips.
		Security bucci = new BucciSoftforumSecurity();
		String enc = bucci.encrypt("1001");
		assertNotEquals("1001", enc);
		assertEquals("1001", bucci.decrypt(enc));
	}

	@Test
	public void seedGivesThePublishedCipherText() {
		// all-zero key (an empty key is zero-padded), plaintext bytes 00..0F
		StringBuilder block = new StringBuilder();
		for (char c = 0; c < 16; c++) block.append(c);
		assertEquals("XrrG4AVOFmgZr/HMbTRs2w==", SecurityFactory.getSecurity("SEED", "").encrypt(block.toString()));
	}

	@Test
	public void seedWithACharacterSetKeepsKoreanText() {
		String name = "김민수 회원님";
		Security defaultCharSet = SecurityFactory.getSecurity("SEED", "member-key");
		Security eucKr = SecurityFactory.getSecurity("SEED", "member-key", "EUC-KR");
		assertEquals(name, eucKr.decrypt(eucKr.encrypt(name)));
		// The same key with a different character set gives different cipher text, so decrypting
		// needs the set used to encrypt.
		assertNotEquals(defaultCharSet.encrypt(name), eucKr.encrypt(name));
	}

	@Test(expected = SecurityConfigurationException.class)
	public void seedRefusesAKeyLongerThanSixteenBytes() {
		// This key is 17 ASCII bytes, one over SEED's 16-byte key, so the factory throws.
		SecurityFactory.getSecurity("SEED", "seventeen-bytes!!");
	}

	@Test
	public void cookieTypesRoundTrip() {
		// Every cookie type must round-trip the same value.
		for (int type : new int[] { SecurityUtil.TYPE_COOKIE_MEMNO, SecurityUtil.TYPE_COOKIE_MEMID, SecurityUtil.TYPE_COOKIE_MEMEMAIL }) {
			String enc = SecurityUtil.encryptCookie(type, "minsu@shop.example");
			assertNotEquals(enc, "minsu@shop.example", enc);
			assertEquals("minsu@shop.example", SecurityUtil.decryptCookie(type, enc));
		}
		// member numbers use key 2, not the id key 1
		assertNotEquals(SecurityFactory.getSecurity(Security.TYPE_IDN).encrypt("1001"),
				SecurityUtil.encryptCookie(SecurityUtil.TYPE_COOKIE_MEMNO, "1001"));
	}

	@Test
	public void aLongCookieValueStaysOnOneLine() {
		String email = "minsu.kim.from.the.customer.service.team@members.shop.example";
		String enc = SecurityUtil.encryptCookie(SecurityUtil.TYPE_COOKIE_MEMEMAIL, email);
		// Encoded, this address runs past one BASE64 line, so a wrapping encoder would put a line
		// break into the cookie value.
		assertFalse(enc, enc.contains("\n") || enc.contains("\r"));
		assertEquals(email, SecurityUtil.decryptCookie(SecurityUtil.TYPE_COOKIE_MEMEMAIL, enc));
	}
}
