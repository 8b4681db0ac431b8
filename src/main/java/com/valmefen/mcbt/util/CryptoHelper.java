/*
 * Provides MD5 hashing, AES/CBC encryption keyed by an MD5 digest, and a device identifier with
 * fallbacks. encryptAes turns its key string into a 16-byte AES key through md5Digest, and
 * getEncodedDeviceInfo in AppUtils pairs getDeviceId2 with encryptAes.
 */
package com.valmefen.mcbt.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoHelper {

	/**
	 * Replaced with fresh random bytes on every encryptAes call.
	 */
	private static byte IV[] = null;
	
	/**
	 * Produces the 16-byte digest that serves as an AES-128 key; returns null if hashing fails.
	 */
	private static byte[] md5Digest(String str) {
		byte digestedBytes[] = null;
		MessageDigest digester;
		try {
			digester = MessageDigest.getInstance("MD5");
			byte data[] = str.getBytes("UTF-8");
			digester.update(data);
			digestedBytes = digester.digest();
		} catch (Exception e) {
			Log.d("Mcbt_Dev", e.toString());
		}
		return digestedBytes;
	}

	/**
	 * Returns 32 lowercase hex characters, or null for null input; this hashes the platform
	 * default encoding's bytes, while md5Digest uses UTF-8.
	 */
	public static String md5Hex(String str) {
		String str_md5 = null;
		if (str != null) {
			MessageDigest digester;
			try {
				digester = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				return null;
			}

			StringBuffer sb = new StringBuffer();
			byte[] digest = digester.digest(str.getBytes());
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending, and single digits
				// get a leading zero.
				String b = Integer.toHexString(digest[i] & 0x00FF);
				if (b.length() < 2) {
					b = "0" + b;
				}
				sb.append(b);
			}
			str_md5 = sb.toString();
		}
		return str_md5;
	}

	/**
	 * Returns Base64 text of the ciphertext, or null when encryption fails.
	 */
	public static String encryptAes(String key, String str) {
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			Log.e("Mcbt_Dev", e.toString());
		}
		try {
			SecretKeySpec keyspec = new SecretKeySpec(md5Digest(key), "AES");
			IV = new SecureRandom().generateSeed(16);
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, new IvParameterSpec(IV));
		} catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
			Log.e("Mcbt_Dev", e.toString());
		}

		String encryptedStr = null;
		try {
			// Sixteen random bytes go ahead of the plaintext. Under CBC, a wrong IV corrupts only
			// the first decrypted block, so a decryptor can drop this block without knowing IV.
			byte arr[] = new SecureRandom().generateSeed(16);
			byte data[] = str.getBytes("UTF-8");
			byte result[] = new byte[arr.length + data.length];
			System.arraycopy(arr, 0, result, 0, arr.length);
			System.arraycopy(data, 0, result, arr.length, data.length);

			// Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
			byte encrypted[] = Base64.encode(cipher.doFinal(result), 0);
			encryptedStr = new String(encrypted, "UTF-8");
		} catch (IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
			Log.e("Mcbt_Dev", e.toString());
		}
		return encryptedStr;
	}

	/**
	 * device id 생성
	 */
	public static String getDeviceId2(Context context) {

		String m_szLongID = Settings.Secure.getString(context.getContentResolver(), "android_id");

		// use the Android ID unless it's broken, in which case fallback on deviceId,
		// unless it's not available, then fallback on a random UUID

		if (m_szLongID != null && "9774d56d682e549c".equals(m_szLongID)) {
			m_szLongID = null;
		}

		if (null == m_szLongID) {
			m_szLongID = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
		}

		if (null == m_szLongID) {
			// A new UUID is made on each call that reaches here, so in that case the id is
			// different every time.
			m_szLongID = UUID.randomUUID().toString();
		}

		return m_szLongID;
	}
}
