package com.valmefen.fw.security;

import com.valmefen.fw.config.Config;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Security 구현체를 생성해주는 Factory 객체
 * <p>
 * 알고리즘 구분자를 이용하여 Security 구현체를 얻는다.<br>
 * 알고리즘 추가시에는 Security 인터페이스를 구현하는 구현체를 추가해야 한다.<br>
 * 암호화 구현체를 생성, 획득 방법은 다음 2가지 방법이 있다.<br>
 * <ul>
 *   <li>getSecurity() : Config에 정의된 알고리즘으로 생성</li>
 *   <li>getSecurity(알고리즘명) : 매개변수에 의한 알고리즘 객체 생성</li>
 * </ul>
 *  
 * @see com.valmefen.fw.config.Config
 *
 */
public class SecurityFactory {
    
    private static Log log = LogFactory.getLog(SecurityFactory.class);
    
    private static Hashtable securityMap = new Hashtable();
    private static String keyForMap = null;
    
    private static final String IMPL_SIMPLE = "com.valmefen.fw.security.impl.SimpleSecurity";
    private static final String IMPL_BASE64 = "com.valmefen.fw.security.impl.Base64Security";
    private static final String IMPL_BASE64_COOKIE = "com.valmefen.fw.security.impl.Base64CookieSecurity";
    private static final String IMPL_AES = "com.valmefen.fw.security.impl.SoftforumSecurity";
    private static final String IMPL_AES_BUCCI = "com.valmefen.fw.security.impl.BucciSoftforumSecurity";
    private static final String IMPL_SEED = "com.valmefen.fw.security.impl.SeedSecurity";
    private static final String IMPL_MD5 = "com.valmefen.fw.security.impl.MD5Security";
    
    /**
     * Config에 세팅된 설정값으로 Security 인터페이스 구현체를 생성 및 반환
     * @return Security 인터페이스 구현체 생성 및 반환
     * @throws SecurityConfigurationException 제대로된 Security 인터페이스를 구현했는지 확인
     */
    public static Security getSecurity() throws SecurityConfigurationException {
        return getSecurity(Config.getValue("secu.alg"));    
    }
    
    /**
     * Config에 세팅된 알고리즘 값과 serviceType을 KEY로 Security 인터페이스 구현체를 생성한다.
     * 쿠키 타입인 경우에는 쿠키용 기본 알고리즘을 사용한다.
     */
    public static Security getSecurity(int serviceType) throws SecurityConfigurationException {
    	if ( Security.TYPE_COOKIE == serviceType ) {
    		return getSecurity(Config.getValue("secu.alg.type.cookie.default", Security.ALGORISM_SEED), "COOKIE_SEED_KEY_PLACEHOLDER", null);
    	}
        return getSecurity(Config.getValue("secu.alg"), String.valueOf(serviceType));    
    }
    
    
    /**
     * 매개변수로 알고리즘을 세팅하면, 해당 알고리즘의 객체를 생성한다.
     * AES인 경우에는 공유키는 "0"으로 셋팅되며, 실제 공유키를 이용하고자 하면 다른 오버로드 메소드를 사용해야 한다.
     *  
     * @param algorismName 알고리즘명
     * @return Security 인터페이스 구현체
     * @throws SecurityConfigurationException 제대로된 Security 인터페이스를 구현했는지 확인
     */
    public static Security getSecurity(String algorismName) throws SecurityConfigurationException {
        return getSecurity(algorismName,null);
    }
    
     
    /**
     * 알고리즘에 따라 구현체를 생성하여 반환하며, 사전 생성된 구현체를 재활용 하여 리턴한다.<br>
     * 또한 authKey에 따라 미리 생성된 구현체의 KEY를 기본KEY[DEFAULT]로 저장되게 하여 
     * 리턴하게 처리한다.
     * @param algorismName 알고리즘명
	 * @param authKey 권한 인식값 - 해당권한에 맞는 KEY를 읽어 들인다.
     * @return Security 인터페이스 구현체
     * @throws SecurityConfigurationException 제대로된 Security 인터페이스를 구현했는지 확인
     */
    public static Security getSecurity(String algorismName, String authKey) throws SecurityConfigurationException {
    	return getSecurity(algorismName,authKey, null);
    }

    /**
     * 알고리즘에 따라 구현체를 생성하여 반환하며, 사전 생성된 구현체를 재활용 하여 리턴한다.<br>
     * 또한 authKey에 따라 미리 생성된 구현체의 KEY를 기본KEY[DEFAULT]로 저장되게 하여
     * 리턴하게 처리한다.
     * @param algorismName 알고리즘명
	 * @param authKey 권한 인식값 - 해당권한에 맞는 KEY를 읽어 들인다.
	 * @param charSet 문자셋
     * @return Security 인터페이스 구현체
     * @throws SecurityConfigurationException 제대로된 Security 인터페이스를 구현했는지 확인
     */
    public static synchronized Security getSecurity(String algorismName, String authKey, String charSet) throws SecurityConfigurationException {
    	
    	algorismName = algorismName != null ? algorismName.trim() : algorismName;
    	Security security = null;
    	
    	//AES인 경우 공유키가 없으면 키값을 0으로 셋팅한다.
    	if ("AES".equals(algorismName) && authKey == null) {              
    		authKey = "0";
    	}
    	
    	
 		if (securityMap.containsKey(algorismName) && authKey == null) {              // 알고리즘만 들어온 경우에는...
 			keyForMap = algorismName;
 			security = (Security) securityMap.get(keyForMap);
 			log.debug("Retrieve Security instance from securityMap : " + keyForMap);
 		} else if(securityMap.containsKey(algorismName + authKey + (Security.ALGORISM_SEED.equals(algorismName) && charSet != null ? "|" + charSet : ""))) {
 			keyForMap = algorismName + authKey + (Security.ALGORISM_SEED.equals(algorismName) && charSet != null ? "|" + charSet : "");
 			security = (Security) securityMap.get(keyForMap);
 			log.debug("Retrieve Security instance from securityMap : " + keyForMap);
 		} else {
 			security = loadSecurity(algorismName, authKey, charSet);
 			log.debug("Load New Security instance from securityMap : " + keyForMap);
 		}
    	
    	
    	if (log.isDebugEnabled()) {
    		debugMap(securityMap);
    	}
    	
    	
        return security;
        
        
        
    }
    
    private static Security loadSecurity(String algorismName, String authKey, String charSet) throws SecurityConfigurationException {
    	Class clazz = null;
        try {
        	Constructor constructor = null;
        	
        	if (Security.ALGORISM_BASE64.equals(algorismName)) {
        		clazz = Class.forName(IMPL_BASE64);
        	} else if (Security.ALGORISM_AES.equals(algorismName)) {
        		if(authKey != null && "32".equals(authKey)) {
        			clazz = Class.forName(IMPL_AES_BUCCI);
        		} else {
        			clazz = Class.forName(IMPL_AES);
        		}
        		constructor = clazz.getConstructor(new Class[]{String.class});
        	} else if (Security.ALGORISM_SIMPLE.equals(algorismName)) {
        		clazz = Class.forName(IMPL_SIMPLE);
        	} else if (Security.ALGORISM_MD5.equals(algorismName)) {
        		clazz = Class.forName(IMPL_MD5);
        	} else if (Security.ALGORISM_SEED.equals(algorismName) && charSet == null) {
        		clazz = Class.forName(IMPL_SEED);
        		constructor = clazz.getConstructor(new Class[]{String.class});
        	} else if (Security.ALGORISM_SEED.equals(algorismName) && charSet != null) {
        		clazz = Class.forName(IMPL_SEED);
        		constructor = clazz.getConstructor(new Class[]{String.class, String.class});
        	} else if (Security.ALGORISM_BASE64_COOKIE.equals(algorismName)) {
        		clazz = Class.forName(IMPL_BASE64_COOKIE);
        	}
        	
        	
            if (log.isDebugEnabled()) log.debug("algorismName : " + algorismName);
            
            Security instance = null;
            if (Security.ALGORISM_SEED.equals(algorismName) && authKey != null && charSet == null) {
            	instance = (Security) constructor.newInstance(new Object[] {authKey});
            } else if (Security.ALGORISM_SEED.equals(algorismName) && authKey != null && charSet != null) {
            	instance = (Security) constructor.newInstance(new Object[] {authKey, charSet});
            } else if (Security.ALGORISM_AES.equals(algorismName)) {
            	if(authKey == null) authKey = String.valueOf(Security.TYPE_DEFAULT);
            	instance = (Security) constructor.newInstance(new Object[]{authKey});
            } else {
            	instance = (Security) clazz.newInstance();    
            }
            
            
            //map에 저장하기 위한 String
            if (Security.ALGORISM_SEED.equals(algorismName)) {
            	keyForMap = algorismName + (authKey == null ? "" : authKey + (charSet == null ? "" : "|" + charSet));
            } else if (Security.ALGORISM_AES.equals(algorismName)) {
            	keyForMap = algorismName + authKey;
            } else {
            	keyForMap = algorismName;
            }
            
            //새로 초기화된 암호화객체와 Key를 map에 저장
        	securityMap.put(keyForMap, instance);
            
        	

            if (log.isDebugEnabled()) {
            	log.debug("add Security : " + algorismName + " =>" + instance);
            	log.debug("    authKey : " + (authKey == null ? "null" : "****"));
            }
           
            
            return instance;
        } catch (Exception e) {
            log.error(e);
            throw new SecurityConfigurationException(e);
        }
    }
    
    private static void debugMap(Hashtable map) {
    	Enumeration enu = map.keys();
    	
    	while ( enu.hasMoreElements() ) {
    		String key = (String) enu.nextElement();
    		log.debug("Security Instance found for [" + key + "] : " + map.get(key));
    	}
    }


}
