/*
 * Encodes strings with a hand-written Base64 routine over the static encodeData table and decodes
 * them with a matching bit-packing loop, and wraps both in hex through oracle.sql.RAW. encrypt
 * takes the platform-default bytes, emits four alphabet bytes per three input bytes with '='
 * padding and a newline after every 72 input bytes, then returns the hex of that text. decrypt
 * removes the hex, drops the newlines and unpacks six bits per character. encrypt2 and decrypt2
 * use the JDK MIME codec with an extra inner hex layer instead, so their output differs from
 * encrypt's. The keyIndex overloads and the String constructor ignore their arguments.
 */
package com.valmefen.fw.security.impl;

import com.valmefen.fw.security.Security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.SQLException;

import oracle.sql.RAW;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

public class Base64Security implements Security, Serializable{

	private static Log log = LogFactory.getLog(Base64Security.class);

	
	/**
	 * Base64 alphabet and its byte table
	 */
	static String  charSet="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	/**
	 * The static block below fills this once with the 64 alphabet characters as bytes, so
	 * encodeData[i] is the output byte for the 6-bit value i.
	 */
	static byte[]  encodeData = new byte[64];
	static{
		for( int i =0; i < 64; i++ ) {
			byte c = (byte)charSet.charAt(i) ;
			encodeData[i] = c;
		}
	}
	
	
    public Base64Security() {
    }
    
    
    public Base64Security(String authKeyIndex) {
    }
    
    
    /* (non-Javadoc)
	 * @see com.valmefen.fw.security.Security#encrypt(java.lang.String)
	 */
	public String encrypt(String str){
    	return (null != str)?this.encrypt(str.getBytes()):null;
    }
    
    
    private String encrypt(byte src[]){
    	return encrypt(src, 0, src.length);
    }
     
    
    private String encrypt(byte src[], int off, int len) {
		int     temp = 0;
		int     src1_ptr = off;
		int     src2_ptr = 0;
		// Counts the bytes taken so far in the current 3-byte group. Steps 1 and 2 each emit one
		// character; step 3 emits two and resets the count to 0.
		int     state=0;
		int     lineCrCount=0;
		byte    ch;
		
		// Sized for four output bytes per started group of three, plus one newline per full 72
		// input bytes. For len 2 this is 4; for len 72 it is 96 + 1 = 97.
		byte    dst[] = new byte[(len+2) / 3 * 4 + len / 72];
		
		while( src1_ptr < off+len ) {
			// ch is signed, so the shifts below can pull in sign bits; each index is masked to 6
			// bits to drop them.
			ch     = src[src1_ptr++]; 
			switch ( ++state ) { 
				case 1: dst[src2_ptr++] = encodeData[ ( ch >> 2 ) & 0x3F ]; 
					break; 
				// Joins the low 2 bits of the previous byte (temp) with the high 4 bits of this
				// one.
				case 2: dst[src2_ptr++] = encodeData[ ((temp << 4) & 0x30) | (( ch >> 4 ) & 0x0F ) ]; 
					break; 
				case 3: dst[src2_ptr++] = encodeData[ ((temp << 2) & 0x3C) | (( ch >> 6 ) & 0x03 ) ]; 
					dst[src2_ptr++] = encodeData[ ( ch  & 0x3F ) ]; 
					state=0; 
					break;
			}
			// Kept for the next step, which needs the bits of this byte that have not been written
			// yet.
			temp = ch; 
			lineCrCount++;
			// The break counts input bytes, not output characters. Since 72 is a multiple of 3, it
			// lands at a group end, after every 96 output characters.
			if(lineCrCount >= 72){
				dst[src2_ptr++] = 0x0A;
				lineCrCount = 0;
			}
		} 
		
		// don't forget the padding if length is not a multiple of 3 
		switch(state) { 
			// Two bytes are left over, so their last 4 bits, shifted up, make a third character
			// and one '=' completes the quad. For example, "Ma" yields T and W in the loop, then E
			// and '=' here, giving "TWE=".
			case 2: 
				dst[src2_ptr++] = encodeData[ ( ( temp << 2 ) & 0x3C) ]; 
				dst[src2_ptr++] = '=';  
				break; 
			// One byte is left over, so its low 2 bits make a second character, followed by two
			// '='.
			case 1: 
				dst[src2_ptr++] = encodeData[ ( ( temp << 4 ) & 0x30 ) ]; 
				dst[src2_ptr++] = '='; 
				dst[src2_ptr++] = '='; 
				break; 
		} 
			
		{return  new RAW (dst).stringValue();}
	}
    

	/* (non-Javadoc)
	 * @see com.valmefen.fw.security.Security#decrypt(java.lang.String)
	 */
	public String decrypt(String str) {
		// Null passes straight through as null, without logging.
		if (str == null)
			return null;

		int    dstByte = 0;
		int    src1_ptr = 0;
		int    src2_ptr = 0;
		int    ch1;
		byte   src_ch;
		int    length;
		int    count;
					
		try {
			// Undoes the outer hex layer and removes the newlines that encrypt inserts, leaving
			// bare Base64 text.
			byte[] byteArray = new String(RAW.hexString2Bytes(str)).replace("\n", "").getBytes();
			String base64Str = new String(byteArray);
			
			// Here src1_ptr holds the count of trailing '=' characters, 0 to 2, rather than a
			// position.
			if(base64Str.endsWith("=")) src1_ptr++;
			if(base64Str.endsWith("==")) src1_ptr++;
			
			length = byteArray.length + 3;
			// The decoded length is three bytes per four characters, less the padding. For "TWE="
			// this gives (7 / 4) * 3 - 1 = 2.
			length = (length / 4) * 3 - src1_ptr;			
			count = byteArray.length;
			
			// Sized to the character count, which covers every decoded byte.
			byte[] dst = new byte[count];
			
			while ( src2_ptr < count ) {
				
				// Decode next character 
				src_ch = byteArray[src2_ptr++];
				// Stops at the first byte outside the alphabet, normally the first '='. Any bytes
				// after it are ignored.
				if ((ch1 = charSet.indexOf(src_ch)) == -1) {
					break;
				}
				
				// The position within the 4-character quad decides how the 6 bits are split across
				// output bytes. Tracing "TWE=": T sets 0x4C; W adds 1 to make 0x4D ('M') and
				// starts 0x60; E adds 1 to make 0x61 ('a').
				switch ((src2_ptr-1) % 4) {
					case 0:
		                dst[dstByte] = ((byte)(ch1 << 2));
		                break;
					case 1:
						dst[dstByte++] |= ((byte)((ch1 >> 4) & 0x03));
		                dst[dstByte] = ((byte)(ch1 << 4));
		                break;
					case 2:
		                dst[dstByte++] |= ((byte)((ch1 >> 2) & 0x0F));
		                dst[dstByte] = ((byte)(ch1 << 6));
		                break;
					case 3:
		                dst[dstByte++] |= ((byte)(ch1 & 0x3F));
		                break;
				}
				
			} // End of while loop
			
			// Only the first length bytes are kept, which drops the partial byte started by the
			// last character (0 for "TWE=").
			return new String(dst, 0, length);
			
		}
		catch (SQLException sqle1) {
			// hexString2Bytes declares SQLException. That exception and an index overflow are
			// logged and give null; other runtime exceptions propagate to the caller.
			log.error("sqle ; " + sqle1.toString());
		}
		catch (java.lang.ArrayIndexOutOfBoundsException e) {
			log.error("e : " + e.toString());
		}

		return null;
	}    
 
 

    
	public String decrypt2(String encStr) {
		
        String returnValue = null;

		byte[] buf = null;
		
		try {
	        // Input is the hex of MIME Base64 text whose content is itself hex. The three steps
	        // remove the outer hex, decode through a stream, then remove the inner hex.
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
			log.error("Exception");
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
			// Only the hex digits of the input are Base64-encoded, which is why decrypt2 needs its
			// inner hexString2Bytes to restore the bytes.
			buf = new String(raw.stringValue()).getBytes("ks_c_5601-1987");
			log.debug("buf ; " + new String(buf));
			
			// encoder
			Base64.Encoder base64Encoder = Base64.getMimeEncoder();
			
			// encoding
			strResult = base64Encoder.encodeToString(buf);			
			
		}
		catch (Exception e) {
			log.error("Exception");
			e.printStackTrace();
		}
		
		log.debug("strResult : " + strResult);
		
		// Returns the hex of the MIME Base64 text, the format decrypt2 expects.
		return new RAW(strResult.getBytes()).stringValue();
	}

	
	/* (non-Javadoc)
	 * @see com.valmefen.fw.security.Security#encrypt(java.lang.String, int)
	 */
	public String encrypt(String plainStr, int keyIndex) {
		return encrypt(plainStr);
	}
	
	
}
