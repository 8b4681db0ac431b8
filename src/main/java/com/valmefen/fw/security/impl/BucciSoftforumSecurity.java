/*
 * Encrypts and decrypts strings through XdspBatchStream objects from the com.softforum.xdbe
 * library, one per entry in XDB_COLUMN, held in the static bStream map and keyed by column value.
 * The static block loads the streams at class initialization. encrypt and decrypt look up the
 * stream for a key index under the map's lock, calling getKey again if it is missing, and then run
 * encrypt64 or decrypt64 outside the lock. Instances carry only the default key index used by the
 * one-argument methods. Encryption failures are thrown as IllegalStateException, while decryption
 * failures are logged and return null.
 */
package com.valmefen.fw.security.impl;

import com.valmefen.fw.security.Security;
import com.softforum.xdbe.XdspBatchStream;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BucciSoftforumSecurity implements Security, Serializable{

	static final String XDB_POOLNAME = "local";
	static final String XDB_DATABASE = "interpark";
	static final String XDB_OWNER = "interpark";
	static final String XDB_TABLE = "interpark";	
	/**
	 * bStream is keyed by the values of this map, and encrypt and decrypt look them up as
	 * String.valueOf(keyIndex). Each value therefore has to be a decimal integer string.
	 */
	static final HashMap<String, String> XDB_COLUMN;
	static	int maxKeyIndex = 0;
	static {

		XDB_COLUMN = new HashMap<String, String>();
		XDB_COLUMN.put("32", "32");
		
		// Set to the number of entries, which is 1 here.
		maxKeyIndex = XDB_COLUMN.size();

	}
	
	private static Log logger = LogFactory.getLog(BucciSoftforumSecurity.class);

	private String authKeyIndex = "32";	// the only key column of XDB_COLUMN
	
	static HashMap<String, XdspBatchStream> bStream = new HashMap<String, XdspBatchStream>();

	// load the key streams once the logger and stream map are ready
	static {
		getKey();
	}
	
	
    public BucciSoftforumSecurity() {
    }
    
    
    public BucciSoftforumSecurity(String authKeyIndex) {
    	// A null argument keeps the default "32". A non-numeric value is stored as given, but the
    	// one-argument methods then throw NumberFormatException from parseInt.
    	if(authKeyIndex != null){
        	this.authKeyIndex = authKeyIndex;
    	}
    }
    
    
    private static void getKey(){
    	
    	Set<String> XDB_COLUMN_SET = XDB_COLUMN.keySet();
    	
    	for(String key : XDB_COLUMN_SET){
    		
			logger.debug("XDB_COLUMN.get(key) : " + XDB_COLUMN.get(key));
	    	
	    	try{
	    		// A column whose stream can't be created is logged and left absent. The next
	    		// encrypt or decrypt for that index then reruns this loop over every column.
	    		bStream.put(XDB_COLUMN.get(key), XdspBatchStream.getInstance(XDB_POOLNAME, XDB_DATABASE, XDB_OWNER, XDB_TABLE, XDB_COLUMN.get(key)));
	    	}catch(Exception e){
	    		logger.error(e);
	    	}
    	}
    	
    }
    
    
    /* (non-Javadoc)
	 * @see com.valmefen.fw.security.Security#encrypt(java.lang.String)
	 */
	public String encrypt(String str){
		// parseInt runs outside the try of the two-argument method, so its NumberFormatException
		// reaches the caller directly.
		return this.encrypt(str, Integer.parseInt(authKeyIndex));
    }
    
	
	
	/* (non-Javadoc)
	 * @see com.valmefen.fw.security.Security#decrypt(java.lang.String)
	 */
	public String decrypt(String str) {
		return this.decrypt(str, Integer.parseInt(authKeyIndex));
    }    
 
 
	
	/* (non-Javadoc)
	 * @see com.valmefen.fw.security.Security#encrypt(java.lang.String, int)
	 */
	public String encrypt(String str, int keyIndex) {

		String sOutput = null;
			
		try{
			XdspBatchStream stream;
			// Holding the map lock makes the lookup and any reload in getKey a single step for
			// concurrent callers. Encryption itself runs after the lock is released.
			synchronized(bStream){
				if(bStream.get(String.valueOf(keyIndex)) == null){
					getKey();
				}
				// Still null when the index is not in XDB_COLUMN or loading failed again; the call
				// below then throws, and the failure is reported as IllegalStateException.
				stream = bStream.get(String.valueOf(keyIndex));
			}
    		// The plain text is converted with the platform default charset, and decrypt rebuilds
    		// the String the same way.
    		sOutput = stream.encrypt64(str.getBytes());    		
    		if(logger.isDebugEnabled())logger.debug("Cipher = [" + sOutput + "]");
    	}catch(Exception e){logger.error(e);
    		// Wraps every failure, including a missing stream or a null input, with the key index
    		// in the message.
    		throw new IllegalStateException("encrypt failed for keyIndex " + keyIndex, e);
    	}
    	
    	return sOutput;    	
	}
	
	
	/* (non-Javadoc)
	 * @see com.valmefen.fw.security.Security#decrypt(java.lang.String, int)
	 */
	public String decrypt(String str, int keyIndex) {

		byte[] dec_str = null;
			
		try{
			XdspBatchStream stream;
			synchronized(bStream){
				if(bStream.get(String.valueOf(keyIndex)) == null){
					getKey();
				}
				stream = bStream.get(String.valueOf(keyIndex));
			}
    		// Any failure here, including a missing stream, is logged and leaves dec_str null, so
    		// the method returns null instead of throwing.
    		dec_str = stream.decrypt64(str);
    		if(logger.isDebugEnabled())logger.debug("Decrypt = [" + dec_str.length + " bytes]");
    	}catch(Exception e){logger.error(e);
    	}
    	
    	return (dec_str != null) ? new String(dec_str) : null;    	
	}
	
	
}
