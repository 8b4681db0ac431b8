/*
 * Stand-in for the enet framework's Base64Util (not served by any registry): Base64 decoding that
 * skips line breaks.
 */
package enet.cnt.util.security;

import java.util.Base64;

public class Base64Util {

	public static byte[] decodeByte(String value) {
		return Base64.getMimeDecoder().decode(value);
	}
}
