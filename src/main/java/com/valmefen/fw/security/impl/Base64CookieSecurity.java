/*
 * Turns strings into reversible text encodings and back. encrypt gets the platform-default bytes,
 * URL-encodes them as UTF-8 and Base64-encodes the result; decrypt undoes both steps with the MIME
 * decoder. encrypt2 and decrypt2 form a separate pair that puts Base64 between two hex layers from
 * oracle.sql.RAW, so the two pairs produce different formats. The keyIndex overloads and the
 * String constructor ignore their arguments, and the class keeps no instance state. Failures in
 * the main pair are swallowed and come back as null.
 */
package com.valmefen.fw.security.impl;

import com.valmefen.fw.security.Security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

import oracle.sql.RAW;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

public class Base64CookieSecurity implements Security, Serializable{

	static private Log logger = LogFactory.getLog(Base64CookieSecurity.class);

    public Base64CookieSecurity() {
    }
    
    public Base64CookieSecurity(String authKeyIndex) {
    }
    
    
    public String encrypt(String str){
    	return (null != str)?this.encrypt(str.getBytes()):null;
    }
    
    
    private String encrypt(byte src[]){
    	return encrypt(src, 0, src.length);
    }
    
    
    private String encrypt(byte src[], int off, int len){
    	
    	Base64.Encoder e = Base64.getEncoder();
    	// The bytes are read back as text before URL encoding, so the Base64 input is always
    	// ASCII. For example, "a b" becomes "a+b" and then "YSti".
    	String data = new String(src);
    	String strEncData = null;
    	
    	try{
    		// Any exception leaves strEncData null, so the caller gets null rather than an error.
    		strEncData = e.encodeToString((URLEncoder.encode(data, "UTF-8")).getBytes());
    	}catch(Exception e1){}
    	
    	return strEncData;
    }
     

    
	public String decrypt(String encStr) {
		
		// The MIME decoder skips characters outside the Base64 alphabet, such as line breaks,
		// instead of failing.
		Base64.Decoder d = Base64.getMimeDecoder();        
		String strDecData = null;
		
		try{
			// Reverses encrypt in the opposite order: Base64 first, then URL decoding. Malformed
			// input prints a stack trace and returns null.
			strDecData = URLDecoder.decode(new String(d.decode(encStr)),"UTF-8");
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return strDecData;
		
    }
    
	
	public String decrypt2(String encStr) {
		
        String returnValue = null;

		byte[] buf = null;
		
		try {
	        // Input is the hex text that encrypt2 produces. For example, "4E44453D" becomes the
	        // bytes of "NDE=", which decode to "41" and then to the single byte 0x41, "A".
	        buf = RAW.hexString2Bytes(encStr);
			
			// decoder
			Base64.Decoder base64Decoder = Base64.getMimeDecoder();
	        
			// stream
	        ByteArrayInputStream bin = new ByteArrayInputStream(buf);
	        ByteArrayOutputStream bout = new ByteArrayOutputStream();
	        
	        // decoding
	        base64Decoder.wrap(bin).transferTo(bout);
	        buf = bout.toByteArray();
	        returnValue = new String(RAW.hexString2Bytes(new String(buf)));
	        
		}
		catch (Exception e) {
			logger.error("Exception");
			e.printStackTrace();
		}

		return returnValue;
	}    
 


	
	/* (non-Javadoc)
	 * @see com.valmefen.fw.security.Security#decrypt(java.lang.String, int)
	 */
	public String decrypt(String encStr, int keyIndex) {
		return decrypt(encStr);
	}
	
	
	public String encrypt2(String plainStr) {

		byte[] buf = null;
		RAW raw = new RAW(plainStr.getBytes());
		String strResult = null;
		
		try {
			// stringValue renders the input bytes as hex text, so only hex digits reach the
			// ks_c_5601-1987 encoding.
			buf = new String(raw.stringValue()).getBytes("ks_c_5601-1987");
			logger.debug("buf ; " + new String(buf));
			
			// encoder
			Base64.Encoder base64Encoder = Base64.getMimeEncoder();
			
			// encoding
			strResult = base64Encoder.encodeToString(buf);			
			
		}
		catch (Exception e) {
			logger.error("Exception");
			e.printStackTrace();
		}
		
		logger.debug("strResult : " + strResult);
		
		// The Base64 text is wrapped in hex once more, so "A" ends as "4E44453D" rather than
		// "NDE=".
		return new RAW(strResult.getBytes()).stringValue();
	}

	
	/* (non-Javadoc)
	 * @see com.valmefen.fw.security.Security#encrypt(java.lang.String, int)
	 */
	public String encrypt(String plainStr, int keyIndex) {
		return encrypt(plainStr);
	}
	
	

}
