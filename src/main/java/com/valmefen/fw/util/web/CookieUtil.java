/*
 * Builds, writes, reads and expires servlet cookies using shared defaults: path "/", a fixed
 * domain and a session-length max age. Every createCookie and setCookie overload ends in the
 * six-argument createCookie. For names on a fixed list, that method encrypts the value and then
 * URL-encodes it, and getCookieValue reverses this by URL-decoding and then decrypting. The
 * defaults are filled into static fields the first time each getter is called. Multi-value cookies
 * join their parts with "^", and getCookieValues splits them apart.
 */
package com.valmefen.fw.util.web;

import com.valmefen.fw.security.Security;
import com.valmefen.fw.security.SecurityFactory;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Cookie 사용과 관련된 Utility 클래스
 *
 */
public class CookieUtil {

	public static final String COOKIE_DILIM = "^";
	/**
	 * Escaped form of COOKIE_DILIM for String.split, which takes a regex in which a bare "^" is an
	 * anchor.
	 */
	public static final String COOKIE_DILIM_SPLITTER = "\\^";
	
    private static final Logger log = Logger.getLogger(CookieUtil.class);

    /**
     * A single instance shared by createCookie, which encrypts, and getCookieValue, which
     * decrypts, so values written here can be read back here.
     */
    public static final Security cookieSecurity = SecurityFactory.getSecurity(Security.TYPE_COOKIE);

    /**
     * A null or 0 in these fields means "not yet set"; the getters below fill them on first use.
     */
    private static String DEFAULT_PATH = null;
    private static String DEFAULT_DOMAIN = null;
    private static int DEFAULT_EXPIRE = 0;
    private static int DEFAULT_STAMPEXPIRE = 0;
    
    private CookieUtil() {}
    
    // 기본값 참조.
    public static String getDefaultPath() {
    	if (DEFAULT_PATH == null) {
    		DEFAULT_PATH = "/";
    	}
		return DEFAULT_PATH;
	}

	public static String getDefaultDomain() {
		if (DEFAULT_DOMAIN == null) {
			DEFAULT_DOMAIN = ".shop.example";
		}
		return DEFAULT_DOMAIN;
	}

	/**
	 * 기본 Expire Time을 return 한다.
	 * @return  기본 Expire Time
	 */
	public static int getDefaultExpire() {
		
		// Because 0 marks "unset", DEFAULT_EXPIRE can never hold 0; a max age of 0 (delete) is
		// reached only when passed explicitly, as expireCookie does.
		if (DEFAULT_EXPIRE == 0) {
			// -1: 브라우저 종료 시 만료되는 세션 쿠키
			DEFAULT_EXPIRE = -1;
		}
		return DEFAULT_EXPIRE;
	}

	/**
	 *  기본 Stamp Expire Time을 return 한다.
	 * @return 기본 Stamp Expire Time
	 */
	public static int getDefaultStampexpire() {
		if (DEFAULT_STAMPEXPIRE == 0) {
			DEFAULT_STAMPEXPIRE = 3600; // 1시간
		}
		return DEFAULT_STAMPEXPIRE;
	}
	
	/**
	 * 기본 쿠키 생성
	 * @param name
	 * @param value
	 * @return
	 */
	public static Cookie createCookie(String name, String value) {
		return createCookie(name, value, getDefaultExpire());
	}

	/**
	 * 쿠키 생성 (expire만 변경)
	 * @param name
	 * @param value
	 * @param expire
	 * @return
	 */
	public static Cookie createCookie(String name, String value, int expire) {
		return createCookie(name, value, getDefaultPath(), getDefaultDomain(), expire, false);
	}

	/**
	 * 쿠키 생성(expire와 domain변경)
	 * @param name
	 * @param value
	 * @param expire
	 * @param domain
	 * @return
	 */
	public static Cookie createCookie(String name, String value, int expire, String domain) {
		return createCookie(name, value, getDefaultPath(), domain, expire, false);
	}

	/**
	 * 쿠키 생성(domain만 변경)
	 * @param name
	 * @param value
	 * @param domain
	 * @return
	 */
	public static Cookie createCookie(String name, String value, String domain) {
		return createCookie(name, value, getDefaultPath(), domain, getDefaultExpire(), false);
	}
	
	/**
	 * 쿠키빌더
	 * @param name
	 * @param value
	 * @param path
	 * @param domain
	 * @param expire
	 * @param secure
	 * @return
	 */
	public static Cookie createCookie(String name, String value, String path,
			String domain, int expire, boolean secure) {

		// Encryption comes before URL-encoding so the ciphertext is carried in cookie-safe
		// characters; reading must undo the steps in reverse order, decode then decrypt.
		if(name !=null){
			if(isEncryptCookie(name)){
				value = cookieSecurity.encrypt(value);
				value = URLEncoder.encode(value);
			}
		}
		
		Cookie cookie = new Cookie(name, value);
		cookie.setPath(path);
		cookie.setDomain(domain);
		// Servlet max-age semantics: -1 keeps the cookie until the browser closes, 0 tells the
		// browser to delete it, and a positive value is a lifetime in seconds.
		cookie.setMaxAge(expire);
		cookie.setSecure(secure);

		if (log.isInfoEnabled()) {
			log.info("Cookie[CREATE]-> " + name + ":" + value + ":" + path + ":" + domain + ":" + expire + ":" + secure);
		}
		return cookie;
	}
	
	/**
	 * Exact, case-sensitive match against the list, so names containing "%5F" must be passed in
	 * that encoded form; a null name matches nothing and returns false.
	 */
	public static boolean isEncryptCookie(String cookieName){
		boolean isEncryt=false;
		
		String[] cookieNames = {"tempinterparkGUEST"
				               ,"HMem%5FNO"
				               ,"interparkID"
				               ,"interparkSNO"
				               ,"memRealName"
				               ,"TMem%5FNO"
				               ,"ipssUserCookieSet"
				               ,"ISession%5FID"
				               ,"IMem%5FNO" 
				               ,"noMemIDN"
				               };
		
		for(int i=0; i< cookieNames.length; i++){
			if(cookieNames[i].equals(cookieName)){
				isEncryt=true;
				break;
			}
			
		}
		return isEncryt;
	}

	public static void setCookie(HttpServletResponse response, String name, String value) {
		Cookie cookie = createCookie(name, value);
		response.addCookie(cookie);
	}
	
	public static void setCookie(HttpServletResponse response, String name, String value, String domain) {
		Cookie cookie = createCookie(name, value, domain);
		response.addCookie(cookie);
	}

	public static void setCookie(HttpServletResponse response, String name, String value, int expire) {
		Cookie cookie = createCookie(name, value, expire);
		response.addCookie(cookie);
	}

	public static void setCookie(HttpServletResponse response, String name, String value, int expire, String domain) {
		Cookie cookie = createCookie(name, value, expire, domain);
		response.addCookie(cookie);
	}
	
	public static int getCookieCount(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		// getCookies gives null when the request carries no cookies, so this returns -1 in that
		// case rather than 0.
		return (cookies != null)? cookies.length : -1;
	}

	public static Cookie getCookie(HttpServletRequest request, String name) {
        Cookie rtn = null;
        Cookie[] cookies = request.getCookies();

        // When several cookies share a name, for example from different paths, the first one in
        // the request wins; name must be non-null whenever the request has cookies.
        for (int i=0; cookies != null && i<cookies.length; i++) {
            if (name.equals(cookies[i].getName())) {
                rtn = cookies[i];
                
        		if (log.isDebugEnabled()) {
        			log.debug("Cookie[GET]-> " + name + " = " + rtn.getValue());
        		}
                
                break;
            }
        }

        if (rtn == null) {
    		if (log.isDebugEnabled()) {
    			log.debug("Cookie[GET] " + name + " = NULL!");
    		}
        }
        return rtn;
	}

	public static String getCookieValue(HttpServletRequest request, String name) {
        String rtn = "";
        
        Cookie cookie = getCookie(request, name);
        
        // A missing cookie yields "" rather than null, and so does a null name.
        if(name !=null){
			if(isEncryptCookie(name)){
				rtn = (cookie == null)? "" : cookieSecurity.decrypt(URLDecoder.decode(cookie.getValue()));
			}else{
				rtn = (cookie == null)? "" : cookie.getValue();
			}
        }
        
        return rtn;
	}
	
    /**
     * 쿠키에 다중값을 사용할 경우 
     * 
     * @param request
     * @param name
     */
	public static String[] getCookieValues(HttpServletRequest request, String name) {
		String value = getCookieValue(request, name);
		// For example, the value "red^blue" gives {"red","blue"}, while a blank or missing cookie
		// gives null rather than an empty array.
		if (StringUtils.isBlank(value)) {
			return null;
		} else {
			return value.split(COOKIE_DILIM_SPLITTER);
		}
	}

	/**
	 * Cookie를 만료(expire 0)시킨다.
	 * @param response
	 * @param name
	 */
	public static void expireCookie(HttpServletResponse response, String name) {
		// Uses the default path and domain, so the browser removes only a cookie that was set with
		// those same values; listed names also send the empty value through encryption.
		setCookie(response, name, "", 0);
	}

}
