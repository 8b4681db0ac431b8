/*
 * Encrypts and decrypts cookie values per cookie kind, reading the algorithm, key and index from
 * Config. For the three kinds declared here, missing values fall back to built-in defaults.
 */
package com.valmefen.fw.security;

import com.valmefen.fw.config.Config;

import org.apache.commons.lang.math.NumberUtils;

public class SecurityUtil {
	
	/**
	 * The kind is appended to config names: for example, 1000 reads "secu.alg.type.cookie.1000".
	 */
	public static final int TYPE_COOKIE_MEMNO 		= 1000;
	public static final int TYPE_COOKIE_MEMID 		= 1001;
	public static final int TYPE_COOKIE_MEMEMAIL 	= 1002;
	
	public static String encryptCookie( int serviceType, String plainStr ) {
		
		String alg = Config.getValue("secu.alg.type.cookie." + serviceType);
		String key = Config.getValue("secu.alg.type.cookie.key." + serviceType);
		// A missing or non-numeric index yields 0, which the branches below replace with
		// TYPE_COOKIE.
		int keyIndex = NumberUtils.toInt(Config.getValue("secu.alg.type.cookie.key.index." + serviceType, "0"), 0);

		
		// Example: kind 1000 with no config gives alg "AES", key null and index 2. The factory
		// then turns the null key into "0" and caches the instance under "AES0".
		if ( TYPE_COOKIE_MEMNO == serviceType ) {
			if (alg == null) alg = Security.ALGORISM_AES;
			if (keyIndex == 0) keyIndex = Security.TYPE_COOKIE; 
		} else if ( TYPE_COOKIE_MEMEMAIL == serviceType ) {
			if (alg == null) alg = Security.ALGORISM_BASE64_COOKIE;
			if (keyIndex == 0) keyIndex = Security.TYPE_COOKIE; 
		} else if ( TYPE_COOKIE_MEMID == serviceType ) {
			if (alg == null) alg = Security.ALGORISM_BASE64_COOKIE;
			if (keyIndex == 0) keyIndex = Security.TYPE_COOKIE; 
		}
		
		
		// For unknown kinds, whatever Config returned is passed on unchanged, including a null
		// alg.
		return SecurityFactory.getSecurity(alg, key).encrypt(plainStr, keyIndex);
		
	}
	
	
	public static String decryptCookie( int serviceType, String encStr ) {
		
		String alg = Config.getValue("secu.alg.type.cookie." + serviceType);
		String key = Config.getValue("secu.alg.type.cookie.key." + serviceType);
		
		// Unlike encryptCookie, a non-numeric index here makes Integer.parseInt throw
		// NumberFormatException.
		int keyIndex = Integer.parseInt(Config.getValue("secu.alg.type.cookie.key.index." + serviceType, "0"));
		
		if ( TYPE_COOKIE_MEMNO == serviceType ) {
			if (alg == null) alg = Security.ALGORISM_AES;
			if (keyIndex == 0) keyIndex = Security.TYPE_COOKIE; 
		} else if ( TYPE_COOKIE_MEMEMAIL == serviceType ) {
			if (alg == null) alg = Security.ALGORISM_BASE64_COOKIE;
			if (keyIndex == 0) keyIndex = Security.TYPE_COOKIE; 
		} else if ( TYPE_COOKIE_MEMID == serviceType ) {
			if (alg == null) alg = Security.ALGORISM_BASE64_COOKIE;
			if (keyIndex == 0) keyIndex = Security.TYPE_COOKIE; 
		}
		
		return SecurityFactory.getSecurity(alg, key).decrypt(encStr, keyIndex);
		
	}
	

}
