package com.valmefen.fw.security.impl;

import com.valmefen.fw.security.Security;

import java.io.Serializable;

/**
 * <pre>
 * <b>평문 출력 : 암호화처리되지 않는 Security</b> 
 * </pre>
 */
public class SimpleSecurity implements Security, Serializable{

	/** Creates a new instance of SimpleSecurity */
	public SimpleSecurity() {
	}
	
	/**
	 * 
	 * @param userKey
	 * 사용하지 않음.
	 */
	public SimpleSecurity(String userKey) {
	}
	
    public String encrypt(String plainStr, int userKeyPk) {
		return plainStr;
    }
    
    public String encrypt(String plainStr) {
		return plainStr;
    } 

    public String decrypt(String encStr, int userKeyPk) {
    	return decrypt(encStr);
    } 
    
    public String decrypt(String encStr) {
		return encStr;
    } 
    
}
