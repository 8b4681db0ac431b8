/*
 * Transport names and two key strings for member synchronisation; the TX_ transaction codes read
 * by HttpSync are inherited from the parent constant class.
 */
package com.valmefen.fw.remote;

import com.valmefen.fw.InterparkConstants;

public class SyncConstants extends InterparkConstants{

	public static final String HTTP = "HTTP"; 
	public static final String JMS = "JMS";
	public static final String RMI = "RMI";
	
	public static final String ENCRYPTION_KEY_HM = "ENCRYPTION_KEY_HM_PLACEHOLDER"; //회원연계 pw 암호화 키
	public static final String ENCRYPTION_KEY_DCM = "ENCRYPTION_KEY_DCM_PLACEHOLDER"; //회원연계 pw 암호화 키
	
	
}
