package com.valmefen.fw.security.impl;

import com.valmefen.fw.security.Security;
import com.softforum.xdbe.XdspBatchStream;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <pre>
 * <b>SoftForum XdspBatchStream 을 이용한 암복호화</b>
 * keyIndex 0 은 SHA-256 해시이므로 복호화가 불가능하다.
 * 그 밖의 keyIndex 는 키스트리지 컬럼별 XdspBatchStream 으로 암복호화한다.
 * </pre> 
 */
public class SoftforumSecurity implements Security, Serializable{
	static final String XDB_DATABASE ="interpark";	// XDB 데이타 베이스명
	static final String XDB_POOLNAME="local";			// XDB 데이타 베이스풀 명
	static final String XDB_OWNER="interpark";			// XDB 키스트리지 Owner명
	static final String XDB_TABLE="interpark";			// XDB 테이블명
	static final HashMap<String,String> XDB_COLUMN = new HashMap<String,String>();		// XDB 키스트리지 Column명
   	static int maxKeyIndex=0;
   	static {
	   	XDB_COLUMN.put("0", "0");
   		XDB_COLUMN.put("1", "1");
   		XDB_COLUMN.put("2", "2");
   		
   		XDB_COLUMN.put("20", "20");
   		XDB_COLUMN.put("21", "21");
	   	maxKeyIndex=XDB_COLUMN.size();
   	}
   	
	static HashMap<String,XdspBatchStream> bStream = new HashMap<String,XdspBatchStream>();
	
  	private static Log logger = LogFactory.getLog(SoftforumSecurity.class);
  	private String authKeyIndex="0"; //기본 키 인덱스 (0 : SHA-256 해시)
  	static {
   		getKey();
  	}
  	public SoftforumSecurity() {
  	}
  	
  	public SoftforumSecurity(String authKeyIndex) {
  		if (authKeyIndex != null)
  			this.authKeyIndex = authKeyIndex;
  	}
  	
	private static void getKey(){
		//컬럼별로 암복호화 대용량 처리를 위한 XdspBatchStream 객체 생성
		try{
			Set<String> XDB_COLUMN_SET=XDB_COLUMN.keySet();
			for(String key:XDB_COLUMN_SET){
				logger.debug("XDB_COLUMN.get(key) : "+XDB_COLUMN.get(key));
				bStream.put(XDB_COLUMN.get(key), XdspBatchStream.getInstance(XDB_POOLNAME,XDB_DATABASE,XDB_OWNER,XDB_TABLE,XDB_COLUMN.get(key)));
			}
		}catch(Exception e){
			logger.error(e);
		}
	}
	
	public String encrypt(String str) { 
		return encrypt(str,Integer.parseInt(authKeyIndex));
	}
	
	public String decrypt(String str) { 
		return decrypt(str,Integer.parseInt(authKeyIndex));
	}
	
	/**
	 * 암호화
	 * @param str : 암호화할 문자열 
	 * @param keyIndex : 암호화 평문에 적용할 키스트리지 테이블의 컬럼인 키값
	 */
	public String encrypt(String str, int keyIndex) { 
		String sOutput=null;
		try{
			if(keyIndex==0){
		         sOutput = SHA256.hash(str);
		 	}else{
		 		XdspBatchStream stream;
		 		synchronized(bStream){
		 			if(bStream.get(String.valueOf(keyIndex))==null){
		 				getKey();
		 			}
		 			stream = bStream.get(String.valueOf(keyIndex));
		 		}
		 		sOutput = stream.encrypt64(str.getBytes());
		 	}
		     if(logger.isDebugEnabled())
		    	 logger.debug("Cipher = [" + sOutput +"]");
		}catch(Exception e){
			logger.error(e);
			throw new IllegalStateException("encrypt failed for keyIndex " + keyIndex, e);
		}
		return sOutput;
	}
	/**
	 * 복호화
	 * @param str : 복호화할 문자열
	 * @param keyIndex : 복호화 평문에 적용할 키스트리지 테이블의 컬럼인 키값
	 */
    public String decrypt(String str, int keyIndex) {
    	byte dec_str[] = null;
        try {
          	 if(keyIndex==0){
    		      logger.warn("비밀번호 복호화 : SHA-256, Hash알고리즘은 복호화가 불가능함!");
                  // 해시 알고리즘이므로 복호화는 불가능함.
       	    }else{
       	    	XdspBatchStream stream;
       	    	synchronized(bStream){
       	    		if(bStream.get(String.valueOf(keyIndex))==null){
       	    			getKey();
       	    		}
       	    		stream = bStream.get(String.valueOf(keyIndex));
       	    	}
       	    	dec_str = stream.decrypt64(str);
       	    	if(logger.isDebugEnabled())
       	    		logger.debug("Decrypt = [" + dec_str.length +"]");
       	    }
        } catch (Exception e) {
            logger.error(e);
        }
        return dec_str == null ? null : new String(dec_str);
    }
    /**
     * 바이트 배열을 16진수 문자열로 변환
     * @param b
     */
	 public static String bytesToHex (byte[] b) {
			char[] hexDigit = {'0', '1', '2', '3', '4', '5', '6', '7',
					   '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
			
			StringBuffer buf = new java.lang.StringBuffer();
			for (int j=0; j<b.length; j++) { 
			  buf.append(hexDigit[(b[j] >> 4) & 0x0f]); 
			  buf.append(hexDigit[b[j] & 0x0f]);                  
			}
			return buf.toString();
	 }
}
