/*
 * Interface for string encryption and decryption, plus the type codes and algorithm names that
 * SecurityFactory and SecurityUtil use to choose an implementation and key.
 */
package com.valmefen.fw.security;

public interface Security {
	
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_IDN = 1;
	public static final int TYPE_COOKIE = 2;
	
	/**
	 * 북 암호화용
	 */
	public static final int TYPE_BOOK_0 = 20;
	/**
	 * Several groups share the values 20 and 21, so these codes cannot be told apart by value.
	 */
	public static final int TYPE_BOOK_1 = 21;
	
    /**
     * 회원암호화용
     */
    public static final int TYPE_ACCOUNT = 21;
    
	/**
	 * Bucci 회원 암호화용  
	 */
	public static final int TYPE_BUCCI = 32;
	
	/**
	 * 항공 암호화용
	 */
	public static final int TYPE_TOUR_0 = 20;
	public static final int TYPE_TOUR_1 = 21;
	
	/**
	 * 마트용
	 */
	public static final int TYPE_MART_0 = 20;
	public static final int TYPE_MART_1 = 21;
	/**
	 * 쇼핑용
	 */
	public static final int TYPE_SHOP_0 = 20;
	public static final int TYPE_SHOP_1 = 21;
	
	/**
	 * SecurityFactory matches these names after trimming. AES with key "32", the value of
	 * TYPE_BUCCI, selects a separate implementation.
	 */
	public static final String ALGORISM_SIMPLE = "SIMPLE";	
	public static final String ALGORISM_BASE64 = "BASE64";
	public static final String ALGORISM_BASE64_COOKIE = "BASE64.COOKIE";
	
	public static final String ALGORISM_AES = "AES";
	public static final String ALGORISM_SEED = "SEED";
	public static final String ALGORISM_MD5 = "MD5";
	
	public static final String KEY_PTNR = "member";
	public static final String KEY_MEMBER_INTERNAL = "MEMBER_INTERNAL_KEY_PLACEHOLDER";
	
	/**
	 * SecurityUtil passes its keyIndex here, which is TYPE_COOKIE (2) unless configured.
	 */
	public String encrypt(String orgStr, int type);
	public String decrypt(String encStr, int type);
	
	public String encrypt(String orgStr);
	public String decrypt(String encStr);
	
}
