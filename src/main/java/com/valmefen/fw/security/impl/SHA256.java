package com.valmefen.fw.security.impl;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * SHA-256 해시 (UTF-8 바이트, 소문자 16진 문자열)
 */
public class SHA256 {

	public static String hash(String str) {
		return DigestUtils.sha256Hex(str);
	}
}
