/*
 * Produces the lowercase hex MD5 digest of a string, with an optional trailing ":charset" suffix
 * that names the charset for its bytes. encrypt splits off the suffix, hashes the text and renders
 * 32 hex digits; any failure is logged and returns null. decrypt always logs an error and returns
 * null, since a digest cannot be reversed. The keyIndex overloads and the String constructor
 * ignore their arguments. convertToHex renders bytes in the same lowercase two-digit form as the
 * loop in encrypt.
 */
package com.valmefen.fw.security.impl;

import com.valmefen.fw.security.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MD5Security implements Security, Serializable {

    private static Log log = LogFactory.getLog( MD5Security.class );


    public MD5Security() {
    }
    
	public MD5Security(String authKeyIndex) {
	}



	/* (non-Javadoc)
	 * @see com.valmefen.fw.security.Security#encrypt(java.lang.String, int)
	 */
	public String encrypt(String plainStr, int keyIndex) {
		return encrypt(plainStr);
	}
	
    
    /* (non-Javadoc)
	 * @see com.valmefen.fw.security.Security#encrypt(java.lang.String)
	 */
    public String encrypt(String plainStr) {
    	
        String result = null;
        String conjunction = ":";
        // Stays null unless a valid charset suffix is found; only then is the platform default
        // charset not used.
        String charSet = null;
        StringBuffer hexs = new StringBuffer();
        
        try {
            
        	// "text:charset" selects the charset used to get the bytes; the text may hold colons of its own,
        	// so only a supported charset name after the last colon is taken, else the whole text is hashed
        	if(plainStr.indexOf(conjunction) > 0){
        		// The lookahead splits only at the last colon, since no colon may follow it, so
        		// "a:b:UTF-8" gives "a:b" and "UTF-8". A trailing colon leaves one element because
        		// split drops trailing empty strings. A colon at index 0 is not counted, so
        		// ":UTF-8" is hashed as it stands.
        		String[] strArry = plainStr.split(conjunction + "(?=[^:]*$)");
        		if(log.isDebugEnabled())log.debug("strArry.length : " + strArry.length);
        		// The pattern check keeps illegal charset names away from Charset.isSupported,
        		// which throws on them. For "a:b", "b" passes the pattern but is not supported, so
        		// the whole "a:b" is hashed.
        		if(strArry.length > 1 && strArry[1].matches("[A-Za-z0-9][\\w.+-]*") && Charset.isSupported(strArry[1])) {
        			charSet = strArry[1];
        			plainStr = strArry[0];
        		}
        	}
            
            MessageDigest md = MessageDigest.getInstance("MD5");

            if(charSet == null) {
            	md.update(plainStr.getBytes());
            } else {
            	md.update(plainStr.getBytes(charSet));
            }
            //this md5hash array stores the hash values
            byte[] md5hash = md.digest();

            // 0xFF & widens each signed byte to 0..255, and single digits get a leading 0. So 0x05
            // yields "05", -1 yields "ff", and the 16-byte digest always gives 32 characters.
            for(int i=0; i<md5hash.length; i++){
                if(Integer.toHexString(0xFF & md5hash[i]).length()==1)hexs.append("0"+Integer.toHexString(0xFF & md5hash[i]));
                else hexs.append(Integer.toHexString(0xFF & md5hash[i]));
            }
	        
        	if(log.isDebugEnabled())log.debug("Security[MD5]charSet : " + charSet + ", ==> RESULT : " + hexs.toString());
            
        } catch (UnsupportedEncodingException e) {
        	// result is still null in every failure branch, so any failure, including a null
        	// plainStr reaching indexOf, returns null after logging.
        	log.error("[MD5Security]FAIL to encrypt");
        	log.error("UnsupportedEncodingException : " + e.toString());
        	return result;
        } catch (NoSuchAlgorithmException e) {
        	log.error("[MD5Security]FAIL to encrypt");
        	log.error("NoSuchAlgorithmException : " + e.toString());
        	return result;
        } catch (Exception e) {
        	log.error("[MD5Security]FAIL to encrypt");
        	e.printStackTrace();
        	return result;
        }
    	
        //return hex digest
    	result = hexs.toString();
        return result;
    }

    
    /* (non-Javadoc)
	 * @see com.valmefen.fw.security.Security#decrypt(java.lang.String, int)
	 */
	public String decrypt(String encStr, int keyIndex) {
		return decrypt(encStr);
	}
    
	
	/* (non-Javadoc)
	 * @see com.valmefen.fw.security.Security#decrypt(java.lang.String)
	 */
	 public String decrypt(String encStr) {
    	// Returns null whatever the input.
    	log.error("MD5 hash can not be decrypted!");
    	return null;
    }

    /*
     * supporting methods for MD5 
     */
     private static String convertToHex(byte[] data) { 
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) { 
            // The unsigned shift and mask give the high nibble as 0..15 even for negative bytes.
            // For example, 0xAB gives 10, which becomes 'a' + 0 = 'a'.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            // Runs exactly twice per byte: first for the high nibble, then for the low nibble set
            // at the end of the loop body, so 0xAB becomes "ab".
            do { 
                if ((0 <= halfbyte) && (halfbyte <= 9)) 
                    buf.append((char) ('0' + halfbyte));
                else 
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        } 
        return buf.toString();
    } 

    

}
