/*
 * Stand-in for the vendor's database-encryption client XdspBatchStream (a commercial product whose
 * keys live on the vendor's key server, which can't be had here). Plain stand-in: each key column
 * gets an AES key made at random when this process first asks for it, so values round-trip within
 * one run and equal values encrypt alike, as they do for column encryption; ciphertexts of the real
 * key server are not readable with it.
 */
package com.softforum.xdbe;

import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class XdspBatchStream {

	private static final Map<String, XdspBatchStream> streams = new HashMap<String, XdspBatchStream>();

	private final SecretKey key;

	private XdspBatchStream(SecretKey key) {
		this.key = key;
	}

	public static synchronized XdspBatchStream getInstance(String pool, String database, String owner, String table,
			String column) throws GeneralSecurityException {
		String name = pool + "/" + database + "/" + owner + "/" + table + "/" + column;
		XdspBatchStream stream = streams.get(name);
		if (stream == null) {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			stream = new XdspBatchStream(generator.generateKey());
			streams.put(name, stream);
		}
		return stream;
	}

	public String encrypt64(byte[] plain) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
	}

	public byte[] decrypt64(String encoded) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(Base64.getDecoder().decode(encoded));
	}
}
