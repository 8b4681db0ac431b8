package com.valmefen.fw.security.impl;

import com.valmefen.fw.security.Security;

import enet.cnt.util.security.Base64Util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

import java.util.Base64;

/**
 * <pre>
 * <b>시드 암호화</b>
 * 16바이트 블록 단위로 SEED 암호화를 수행하고 결과를 Base64 문자열로 반환한다.
 * 복호화 시 복호화된 문자열에 .trim() 을 붙여 패딩을 제거한다.
 * 
 * Base64Util.decodeByte()
 *   : 암호문은 Base64 로 인코딩되어 있으므로 복호화 전에 바이트로 디코딩한다.
 * </pre>
 */
public class SeedSecurity extends Seedx implements Security, Serializable {
	
    private static final Logger log = Logger.getLogger(SeedSecurity.class);
    
    public static int nOutSize = 16; //SEED 블록 크기(바이트)
    public String authKey = "CHANGE_ME_16BYTE"; //기본 인증키
    public int pdwRoundKey[] = new int[32]; //라운드 키
    
    public String charSet = null;
    
    public SeedSecurity() {
    	//nOutSize 길이의 키 배열에 인증키를 담아준다.
    	byte[] userKey = new byte[nOutSize]; 
    	System.arraycopy(authKey.getBytes(), 0, userKey, 0, authKey.getBytes().length);
    	SeedEncRoundKey(pdwRoundKey, userKey); //userKey 가 입력, pdwRoundKey 가 출력 영역
    }
    
    public SeedSecurity(String authKey) {
    	if (authKey != null)
    		this.authKey = authKey; 
    	
    	byte[] userKey = new byte[nOutSize]; 
    	System.arraycopy(this.authKey.getBytes(), 0, userKey, 0, this.authKey.getBytes().length); 
    	SeedEncRoundKey(pdwRoundKey, userKey); 
    }
    /**
     * 
     * @param authKey
     * @param charSet
     */
    public SeedSecurity(String authKey, String charSet) {
    	this(authKey);
    	
    	this.charSet= charSet;
    }

    public String encrypt(String plainStr) { //암호화할 문자열을 넘겨준다
    	
    	byte[] pbData = plainStr.getBytes();
    	try{
    		if(charSet!=null) {
    			log.info("Seed CharSet : "+ charSet);
    			pbData = plainStr.getBytes(charSet);
    			log.info("Seed CharSet 적용  : "+ plainStr.length() +" -> " + pbData.length);
    		}
    	} catch(UnsupportedEncodingException uee) {
    		log.warn("UnsupportedEncodingException : "+uee.toString());
    	}
    	
		int iDataLength = pbData.length;
		if(log.isDebugEnabled())
			log.debug("[SEED]암호화 문자열 : "+ iDataLength);

		//출력 길이를 nOutSize 의 배수로 맞춘다.
		int iOutSize = (iDataLength / nOutSize) * nOutSize;
		
		if ((iDataLength % nOutSize) > 0) { //나머지가 있으면 한 블록을 더한다
			iOutSize += nOutSize;
		}

		if(log.isDebugEnabled())
			log.debug("암호화 결과 바이트형 길이 : "+ iOutSize);

		byte[] outData = new byte[iOutSize];
		System.arraycopy(pbData, 0, outData, 0, iDataLength); //남는 부분은 0 으로 채워진다.

    	for (int i=0 ; i<iOutSize; i=i+nOutSize) { //nOutSize 블록 단위로 암호화
    		byte[] DataBlock2 = new byte[nOutSize] ;
    		byte[] DataBlock3 = new byte[nOutSize] ; //출력영역
    		System.arraycopy(outData, i, DataBlock2, 0, nOutSize);
    		SeedEncrypt(DataBlock2, pdwRoundKey, DataBlock3);
    		System.arraycopy(DataBlock3, 0, outData, i, nOutSize);
    	}
    	Base64.Encoder base64Encoder = Base64.getMimeEncoder( ); //암호화된 바이트를 문자열로 만들기 위해 Base64 인코딩
    	if(log.isDebugEnabled())
			log.debug("[SEED]암호화 결과 : "+ new String(base64Encoder.encode(outData)).trim());
    	return new String(base64Encoder.encode(outData)).trim(); 
    } 
    
	/**
	 * @param plainStr
	 * @param userKeyPk 안쓰임
	 * @return 평문 그대로
	 */
	public String encrypt(String plainStr, int userKeyPk) {
		return plainStr; //구현하지 않음
	}

	public String decrypt(String encStr) {
    	int iDataLength = Base64Util.decodeByte(encStr).length; //Base64 디코딩된 바이트 길이
		if(log.isDebugEnabled())
			log.debug("[SEED]복호화 문자열  : "+ encStr + ", " + iDataLength);
		
		// iDataLength를 nOutSize 의 배수로 맞춘다
		int iOutSize = (iDataLength / nOutSize) * nOutSize;
		
		if ((iDataLength % nOutSize) > 0) {
			iOutSize += nOutSize;
		}
		
		if(log.isDebugEnabled())
			log.debug("복호화 결과 바이트형 길이 : "+ iOutSize);		

		byte[] outData = Base64Util.decodeByte(encStr);
		byte[] pbData = new byte[iOutSize];
		System.arraycopy(outData, 0, pbData, 0, iDataLength);

    	log.debug("복호화전 바이트 ");

    	for (int i = 0 ; i< iOutSize ; i=i+nOutSize)    	{
    		byte[] DataBlock2 = new byte[nOutSize] ;
    		byte[] DataBlock3 = new byte[nOutSize] ;
    		System.arraycopy(pbData, i, DataBlock2, 0, nOutSize);
    		SeedDecrypt(DataBlock2, pdwRoundKey, DataBlock3);
    		System.arraycopy(DataBlock3, 0, pbData, i, nOutSize);
    	}
    	log.debug("복호화후 바이트 ");
    	String decStr = new String(pbData);
    	try{
    		if(charSet!=null) decStr = new String(pbData, charSet);
    	} catch(UnsupportedEncodingException uee) {
    		log.warn("UnsupportedEncodingException : "+uee.toString());
    	}
    	if(log.isDebugEnabled())
			log.debug("[SEED]복호화 : "+ new String(pbData).trim().length()); 
		return decStr.trim(); //복호화 된 byte를 문자열로 만들어 trim 해서 반환
    } 
	
	/**
	 * @param encStr
	 * @param userKeyPk 안쓰임
	 * @return
	 */
	public String decrypt(String encStr, int userKeyPk) {
		return decrypt(encStr); //userKeyPk 는 사용하지 않는다.
	}

}
