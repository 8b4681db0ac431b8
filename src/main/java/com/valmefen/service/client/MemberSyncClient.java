/*
 * Sends member-change and session events to a remote sync endpoint, manages the shared login
 * cookies, and calls a JSON-RPC open API to check a page session. Each member sync method first
 * calls insertSsoLog, which writes a log row through MemberPolicyService only when serverId is
 * "10". It then builds name/value parameters with SyncUtil and passes them to send, which picks a
 * Sync transport by configuration. The page-auth path runs getRequestSite, then
 * getJSONMethodQueryString, then sendHTTP, then createLoginSessionDto, over one static pooled
 * HttpClient. Exceptions inside send, sendHTTP, createLoginSessionDto and getPageAuth are logged
 * and not rethrown, so callers see only empty or null results.
 */
package com.valmefen.service.client;

import com.valmefen.fw.config.Config;
import com.valmefen.fw.dto.MemberBaseInfoDto;
import com.valmefen.fw.remote.Sync;
import com.valmefen.fw.remote.SyncManager;
import com.valmefen.fw.remote.SyncUtil;
import com.valmefen.fw.security.Security;
import com.valmefen.fw.security.SecurityFactory;
import com.valmefen.fw.service.ServiceLocator;
import com.valmefen.fw.service.member.MemberPolicyService;
import com.valmefen.fw.util.web.CookieUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.Logger;

public class MemberSyncClient {
    private static final Logger log = Logger.getLogger(MemberSyncClient.class);

    /**
     * Fixed per instance. insertSsoLog compares it with "10" and syncSessionCookie compares it
     * with "40". It is passed to every SyncUtil builder except makeParamForDelvAddr.
     */
    private String serverId;
    /**
     * Shared by every instance and every thread. Only sendHTTP uses it, so its timeout settings
     * are shared state too.
     */
    private static HttpClient httpclient = null;

    static {
		// Runs once at class load. The pool allows up to 2048 connections in total and 2048 per
		// host, so one API host can use the whole pool.
		MultiThreadedHttpConnectionManager mgr = new MultiThreadedHttpConnectionManager();
		mgr.getParams().setDefaultMaxConnectionsPerHost(2048);
		mgr.getParams().setMaxTotalConnections(2048);
		httpclient = new HttpClient( mgr );

    }

    /**
     * Reads "biz.id" on each call and builds a new object every time; instances are not cached.
     */
    public static MemberSyncClient getInstance() {
    	String serverId = Config.getValue("biz.id");
        return getInstance(serverId);
    }

    public static MemberSyncClient getInstance(String serverId) {
        return new MemberSyncClient(serverId);
    }

    private MemberSyncClient(String serverId) {
        this.serverId = serverId;
        if(log.isDebugEnabled()) log.debug("MemberSyncClient 생성  : " + serverId);
    }

    /**
     * 회원 신규가입
     */
    public void syncNew(String memNo) {
    	// Each event passes its own code to insertSsoLog. syncPwdModDts and syncNextPwd both use
    	// "43", and both syncDel overloads use "30".
    	insertSsoLog(memNo, "10");
    	log.debug("### 회원 신규가입 동기화 시작  ###");
    	send(SyncUtil.makeParamForMember("syncNew", memNo, serverId));
    	log.debug("### 회원 신규가입 동기화 종료 ###");
    }

    /**
     * 회원 수정
     */
    public void syncMod(String memNo) {
    	insertSsoLog(memNo, "20");
    	log.debug("### 회원 수정 동기화 시작  ###");
    	send(SyncUtil.makeParamForMember("syncMod", memNo, serverId));
    	log.debug("### 회원 수정 동기화 종료 ###");
    }

    /**
     * 회원 탈퇴
     */
    public void syncDel(String memNo) {
    	insertSsoLog(memNo, "30");
    	log.debug("### 회원 탈퇴 동기화 시작  ###");
    	send(SyncUtil.makeParamForMember("syncDel", memNo, serverId));
    	log.debug("### 회원 탈퇴 동기화 종료 ###");
    }

    /**
     * 회원 탈퇴
     */
    public void syncDel(String memNo, String statDtl) {
    	insertSsoLog(memNo, "30");
    	log.debug("### 회원 탈퇴 동기화 시작  ###");
    	send(SyncUtil.makeParamForMemberDel("syncDel", memNo, serverId, statDtl));
    	log.debug("### 회원 탈퇴 동기화 종료 ###");
    }

    /**
     * 세션 동기화
     */
    public void syncSession(String userId, String userPwd, String sessionNo) {
    	log.debug("### 세션 동기화 시작  ###");
    	send(SyncUtil.makeParamForSession(userId, userPwd, sessionNo, serverId));
    	log.debug("### 세션 동기화 종료 ###");
    }

    /**
     * 세션 동기화
     */
    public void syncSession(String memNo, String sessionNo) {
    	log.debug("### 세션 동기화 시작  ###");
    	send(SyncUtil.makeParamForSession(memNo, sessionNo, serverId));
    	log.debug("### 세션 동기화 종료 ###");
    }

    /**
     * 세션 동기화
     */
    public void syncSession(Double memNo, String sessionNo) {
    	// longValue() drops the fraction, so 12345.0 becomes "12345" rather than the "12345.0"
    	// that String.valueOf(Double) would give. A null memNo throws NullPointerException.
    	String memNo_str = String.valueOf(memNo.longValue());
    	syncSession(memNo_str, sessionNo);
    }

    /**
     * 세션 동기화 후 공통쿠키 생성
     */
    public void syncSession(String memNo, String sessionNo, HttpServletRequest request, HttpServletResponse response) {
    	// Cookies are created after send returns. send swallows its own failures, so the cookies
    	// are set even when the sync call failed.
    	log.debug("### 세션 동기화 시작  ###");
    	send(SyncUtil.makeParamForSession(memNo, sessionNo, serverId));
    	log.debug("### 세션 동기화 종료 ###");
    	syncSessionCookie(memNo, request, response);
    }

    /**
     * 세션 동기화 후 공통쿠키 생성
     */
    public void syncSession(Double memNo, String sessionNo, HttpServletRequest request, HttpServletResponse response) {
    	String memNo_str = String.valueOf(memNo.longValue());
    	syncSession(memNo_str, sessionNo, request, response);
    }

    /**
     * 전송 ( 동기화 URL / method 는 설정값에서 결정된다. )
     */
    private void send(NameValuePair[] nameValuePair) {
        // Both values are read on every call. The target is plain concatenation, so any separator
        // between the base URL and the service path must already be in the configuration.
        String url = Config.getValue("sync.url");
        String service = Config.getValue("sync.member");

        try {
            log.debug("###### SSO call log ########");
            // Only parameter names are logged, never their values.
            for(NameValuePair item : nameValuePair)
                log.debug(item.getName());

            // The transport implementation comes from "sync.method". An exception from the lookup
            // or from send() is logged and dropped.
            Sync sync = SyncManager.getInstance(Config.getValue("sync.method"));
            sync.setUrl(url+service);
            sync.setParam(nameValuePair);
            sync.send();

        } catch (Exception e) {
            log.error(e);
        }
        log.debug("회원 동기화 CALL 종료 ");
    }


    /**
     * 회원 동의 동기화
     */
    public void syncAgree(String memNo) {
    	insertSsoLog(memNo, "50");
    	log.debug("### 회원동의 동기화 시작  ###");
    	send(SyncUtil.makeParamForMember("syncAgree", memNo, serverId));
    	log.debug("### 회원동의  동기화 종료 ###");
    }


    /**
     * 회원  패스워드 수정일 동기화
     */
    public void syncPwdModDts(String memNo) {
    	insertSsoLog(memNo, "43");
    	log.debug("### 회원  패스워드 수정일 동기화 시작  ###");
    	send(SyncUtil.makeParamForMember("syncPwdModDts", memNo, serverId));
    	log.debug("### 회원 패스워드 수정일 동기화 종료 ###");
    }

    /**
     * 회원  패스워드 다음에 변경하기 실행
     */
    public void syncNextPwd(String memNo, boolean isNextPwd) {
    	insertSsoLog(memNo, "43");
    	log.debug("### 회원 패스워드 다음에 변경하기 동기화 시작  ###");
    	send(SyncUtil.makeParamForMemberNextPwd("syncNextPwd", memNo, serverId, Boolean.toString(isNextPwd)));
    	log.debug("### 회원 패스워드 다음에 변경하기 동기화 종료  ###");
    }

    /**
     * 회원 데이타 클린징 동기화
     */
    public void syncModDataClean(String memNo) {
    	insertSsoLog(memNo, "22");
    	log.debug("### 회원 데이타 클린징 동기화 시작  ###");
    	send(SyncUtil.makeParamForMember("syncModDataClean", memNo, serverId));
    	log.debug("### 회원 데이타 클린징 동기화 종료 ###");
    }

    /**
     * 회원  인증정보 동기화
     */
    public void syncModAuth(String memNo) {
    	insertSsoLog(memNo, "23");
    	log.debug("### 회원  인증정보 동기화 시작  ###");
    	send(SyncUtil.makeParamForMember("syncModAuth", memNo, serverId));
    	log.debug("### 회원 인증정보 동기화 종료 ###");
    }

    /**
     * failCnt and ip are passed through as strings and are not checked here.
     */
    public void syncPwdCnt(String memNo, String memId, String failCnt, String ip) { //실패카운트 동기화
    	insertSsoLog(memNo, "44");
    	log.debug("### 회원 패스워드 카운트 동기화 시작  ###");
    	send(SyncUtil.makeParamForPwdCnt("syncPwdCnt", memNo, memId, serverId, failCnt, ip));
    	log.debug("### 회원 패스워드 카운트 종료 ###");
    }

    /**
     * 회원 쿠폰 지급 동기화
     */
    public void syncSupplyCoupon(String memNo) {
    	insertSsoLog(memNo, "70");
    	log.debug("### 회원  패스워드 수정일 동기화 시작  ###");
    	send(SyncUtil.makeParamForMember("syncSupplyCoupon", memNo, serverId));
    	log.debug("### 회원 패스워드 수정일 동기화 종료 ###");
    }

    /**
     * 회원 I-point 지급 동기화
     */
    public void syncSupplyIpoint(String memNo) {
    	insertSsoLog(memNo, "60");
    	log.debug("### 회원  패스워드 수정일 동기화 시작  ###");
    	send(SyncUtil.makeParamForMember("syncSupplyIpoint", memNo, serverId));
    	log.debug("### 회원 패스워드 수정일 동기화 종료 ###");
    }

    /**
     * 공통쿠키를 생성한다
     */
    public void syncSessionCookie(String memNo, HttpServletRequest request, HttpServletResponse response){
    	// The lookup and getMemberBaseInfo sit outside the try block, so their exceptions reach
    	// the caller.
    	MemberPolicyService memberService = (MemberPolicyService)ServiceLocator.lookup("MemberPolicyService");
    	MemberBaseInfoDto baseInfo = memberService.getMemberBaseInfo(memNo);
    	try{
    		String memId = "";
    		// For server "40", the id's bytes in the platform default charset are re-read as
    		// ISO-8859-1, one byte per char. If baseInfo is null, getMemId throws first; the catch
    		// logs it and no cookie is set.
    		if("40".equals(this.serverId)){
    			// 서버 40 은 아이디를 8859_1 로 변환해서 사용
    			memId = new String(baseInfo.getMemId().getBytes(), "8859_1");
    		}else{
    			memId = baseInfo.getMemId();
    		}
    		// TMem and MemHash are written only when a tmem code exists. The hash input is the
    		// member number's long digits followed by memId: memNo 12345.0 with memId "abc" gives
    		// "12345abc". The same values are also set as request attributes, so later code in
    		// this request sees them before the browser sends the cookies back.
    		if(baseInfo!= null && baseInfo.getTmemCd() != null){

    	   		// tmem 쿠키 생성
        		CookieUtil.setCookie(response, "TMem%5FNO", baseInfo.getTmemCd());

        		// hash 쿠키 생성
    			Security security = SecurityFactory.getSecurity("MD5");
    			// stamp is only logged; it does not feed the hash.
    			String stamp = (String)request.getAttribute( "IMFS_TIMESTAMP_KEY" );
    			CookieUtil.setCookie(response, "MemHash", security.encrypt( String.valueOf(baseInfo.getMemNo().longValue()) + memId) );

    			log.debug("baseInfo.getMemNo() :"+String.valueOf(baseInfo.getMemNo().longValue()));
    			log.debug("memId :"+memId);
    			log.debug("stamp :"+stamp);

    			// tmem 요청 속성 설정
    			request.setAttribute("TMem%5FNO", baseInfo.getTmemCd());

    			// hash 요청 속성 설정
    			request.setAttribute( "MemHash", security.encrypt( String.valueOf(baseInfo.getMemNo().longValue()) + memId ) );
    		}

    		// Checked apart from the tmem block, so HMem can be set even when tmem is absent.
    		if(baseInfo!= null && baseInfo.getHmemCd() != null){
    			// hmem 쿠키 생성
    			CookieUtil.setCookie(response, "HMem%5FNO", baseInfo.getHmemCd());
    	      // hmem 요청 속성 설정
    			request.setAttribute("HMem%5FNO", baseInfo.getHmemCd());
    		}
    	}catch( Exception e ){
    		log.error("[syncSessionCookie]공통쿠키 생성 실패! : " + e.toString() );
    	}
    }

    /**
     * 공통쿠키 삭제
     */
    public void removeSession( HttpServletRequest request, HttpServletResponse response ){
    	// tmem 삭제
		CookieUtil.expireCookie(response, "TMem%5FNO");
		// hash 삭제
		CookieUtil.expireCookie(response, "MemHash");
		// hmem 삭제
		CookieUtil.expireCookie(response, "HMem%5FNO");
    }

    /**
     * 회원 주소록 삭제/등록/수정
     */
    public void syncDelvAddr(String memNo, String delvlocNm, String rcvrNm, String telNo,
    									 String hpNo, String zipCd, String zipAddr, String dtlAddr,
    									 String useYn, String bizId, String addrTp, String defaultYn, String ordclmNo){
    	// Delegates to the full overload with empty strings for the member email and the second
    	// phone.
    	syncDelvAddr( memNo, delvlocNm, rcvrNm, telNo,
				  	  hpNo, zipCd, zipAddr, dtlAddr,
					  useYn, bizId, addrTp, defaultYn, ordclmNo, "", "" //회원이메일, 회원핸드폰
				    );
    }

    /**
     * 회원 주소록 삭제/등록/수정
     */
    public void syncDelvAddr(String memNo, String delvlocNm, String rcvrNm, String telNo,
					 String hpNo, String zipCd, String zipAddr, String dtlAddr,
					 String useYn, String bizId, String addrTp, String defaultYn,
					 String ordclmNo , String  memEmail, String  hpNo2){
    	// Unlike the member syncs, serverId is not sent with the address parameters; it is used
    	// only by insertSsoLog.
    	insertSsoLog(memNo, "80");
    	log.debug("### 회원 주소록 동기화 시작  ###");
    	send(SyncUtil.makeParamForDelvAddr("syncDelvAddr", memNo, delvlocNm, rcvrNm, telNo,
    									   hpNo, zipCd, zipAddr, dtlAddr,
    									   useYn, bizId, addrTp, defaultYn, ordclmNo, memEmail, hpNo2)
    		);
    	log.debug("### 회원 주소록 동기화 종료 ###");
    }

    /**
     * 회원 이름 수정
     */
    public void syncModName(String memNo) {
    	insertSsoLog(memNo, "21");
    	log.debug("### 회원 이름 수정 동기화 시작  ###");
    	send(SyncUtil.makeParamForMember("syncModName", memNo, serverId));
    	log.debug("### 회원 이름 수정 동기화 종료 ###");
    }

    /**
     * 세션 생성 서비스 호출
     */
    public Map createLoginSessionDto(String jsonStr) {
    	// Never returns null. On any parse failure the map stays empty, and callers must check for
    	// missing keys.
    	Map resultMap = new HashMap();

    	try{
	    	System.out.println("=================createLoginSessionDto == start=================");
	    	// Expects an object whose "result" field is itself a JSON object, which is parsed a
	    	// second time. For {"result":{"result":X,...}} the method stores String.valueOf(X)
	    	// under "result" and the inner map under "jsonParamsMap".
	    	JSONObject retjsonobj = JSONObject.fromObject( jsonStr );
	    	System.out.println("retjsonobj = "+retjsonobj);

	    	System.out.println("retjsonobj.result = "+retjsonobj.getString("result"));

	    	JSONObject retjsonobjParams = JSONObject.fromObject(retjsonobj.getString("result") );

	    	Map jsonMap = (Map) JSONObject.toBean(retjsonobj, HashMap.class);
	    	Map jsonParamsMap = (Map) JSONObject.toBean(retjsonobjParams, HashMap.class);

	    	System.out.println("jsonMap = "+jsonMap);
	    	System.out.println("jsonParamsMap = "+jsonParamsMap);

	    	// If the inner object lacks "result", toString throws. The catch then leaves resultMap
	    	// empty, with no partial entries.
	    	String result = jsonParamsMap.get("result").toString();

	       	System.out.println("=================createLoginSessionDto == end=================");

	    	resultMap.put("result", result);
	       	resultMap.put("jsonParamsMap", jsonParamsMap);

    	}catch(Exception e){
    		log.error("== createLoginSessionDto : json parsing error", e);
    	}

       	return resultMap;
    }

    /**
     * 페이지 인증 서비스 호출
     */
    public Map getPageAuth(String cookieSessionId, String cookieMemNo) {
		// Stays null if anything before createLoginSessionDto throws. Once that call is reached,
		// the result is a map, possibly empty.
		Map resultMap = null;
		MemberPolicyService service = (MemberPolicyService) ServiceLocator.lookup("MemberPolicyService");
		if ( log.isDebugEnabled() ) log.debug("*** fw : call open api : cookieSessionId = " + cookieSessionId + ", cookieMemNo = " + cookieMemNo );

       	try {
       		// Positional contract with getRequestSite: 0 is the URL, 1 the RPC method name, 2 the
       		// site, 3 the auth key.
       		String[] daoResult = getRequestSite();
       		if ( log.isDebugEnabled() ) log.debug("***     결과 : " + daoResult[0]);

       		Map paramMap = new HashMap();
       		paramMap.put("url"    , daoResult[0]);
       		paramMap.put("jsonStr", getJSONMethodQueryString(cookieSessionId, cookieMemNo, daoResult[1], daoResult[2], daoResult[3]));

       		String result = sendHTTP(paramMap);
       		resultMap = this.createLoginSessionDto(result);
    	} catch (Exception e) {
    		log.debug("error - db 에 일치하는 값이 없음.");
		}

       	return resultMap;
    }


    /**
     *	- Config.getValue()를 이용해 요청 사이트 정보를 가져온다.
     */
    public String[] getRequestSite() {
    	String requestSite = Config.getValue("openapi.reqSite");
    	String url = Config.getValue("openapi.url");
    	String authkey = Config.getValue("openapi.authkey");     	// 인증key

    	log.debug("requestSite = "+requestSite +
    			" , url = "+url);

         // Order matters because getPageAuth reads this array by index; the method name is always
         // "getSession".
         String[] requestSiteInfo = {
        		 url,
        		 "getSession",
        		 requestSite,
        		 authkey
           };
       return requestSiteInfo;
    }

    /**
     * SERVICE1 구성( 세션 생성, 페이지 인증 )
     */
    public String getJSONMethodQueryString(String cookieSessionId, String cookieMemNo, String methodNm, String site, String authkey) {
    	// Builds a JSON-RPC 2.0 request: jsonrpc "2.0", the given method, a params object with
    	// authKey, site, memberNo and sessionId, and a generated id. HashMap gives no fixed key
    	// order in the output.
    	Map innerResultMap = new HashMap();
    	innerResultMap.put("authKey"	, authkey);
    	innerResultMap.put("site"		, site);
    	innerResultMap.put("memberNo"	, cookieMemNo);
    	innerResultMap.put("sessionId"	, cookieSessionId);

    	Map resultMap = new HashMap();
    	resultMap.put("jsonrpc"	, "2.0");
    	resultMap.put("method"	, methodNm);
    	resultMap.put("params"	, innerResultMap);
    	resultMap.put("id"		, getRandomIdForHttp());

    	JSONObject retjsonobj = JSONObject.fromObject( resultMap );
       	return retjsonobj.toString();
    }

    /**
     *	- 요청 id 로 사용 할 random id를 만든다. (현재시각 + 4자리 난수)
     */
    public String getRandomIdForHttp() {
		// The 14-digit timestamp is followed by four random digits, so each id is 18 characters
		// long.
		SimpleDateFormat mSDF=new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
	    Date dDate=new Date();
	    String sTime = mSDF.format(dDate);

       	// nextInt(8999) returns 0 to 8998; adding 1000 gives 1000 to 9998, always four digits and
       	// never negative.
       	Random rand = new Random(System.currentTimeMillis());
       	sTime += String.valueOf(Math.abs(rand.nextInt(8999) + 1000));
       	return sTime;
   }


    /**
     * paramMap must hold "url" and "jsonStr". A missing key throws inside the try, and the method
     * returns "". A non-200 status is only logged; its body is still read and returned.
     */
    public String sendHTTP(Map paramMap) {
    	PostMethod httpPost = null;

		String resultStr = "";
		int statusCode = -1;

		try {

			String url = paramMap.get("url").toString();
	    	String jsonStr = paramMap.get("jsonStr").toString();

			httpPost = new PostMethod(url);
			RequestEntity entity = new StringRequestEntity(jsonStr, "application/json", "UTF-8");
			httpPost.setRequestEntity(entity);

			// Sets a 5000 ms connect timeout and a 5000 ms socket timeout on the shared client, so
			// the setting applies to all callers.
			httpclient.setConnectionTimeout(5000);
			httpclient.setTimeout(5000);
			statusCode = httpclient.executeMethod(httpPost);
			if (statusCode != 200) {
						log.info("fail HttpStatus.SC_OK => |statusCode==> " + statusCode);
			} else {
						log.info("success HttpStatus.SC_OK => |statusCode==> " + statusCode);
			}

			if (log.isInfoEnabled()) {
				traceHttpClient(httpPost);
			}
			// The body must be read before releaseConnection in finally, which frees the stream.
			resultStr = httpPost.getResponseBodyAsString();
			System.out.println("resultStr = "+resultStr);

		} catch (Exception e) {
			traceHttpClient(httpPost);
			log.error("httpclient error ------------------------>");
			log.error(e);
		} finally {
			if (httpPost != null) {
				// Returns the connection to the pool on every path. Without it, pooled connections
				// would stay held until the pool ran out.
				httpPost.releaseConnection();
			}
		}

    	return resultStr;
    }


    /**
     * Request 확인  Simple Log Output
     */
    private void traceHttpClient(PostMethod postMethod) {
        // Lists the method's form parameters as name=value& pairs. sendHTTP sends a JSON entity
        // and adds no form parameters, so this usually logs just the path and "?". The null check
        // covers a failure before the PostMethod was created.
        if( postMethod != null ){
        	String fullQueryString = postMethod.getPath() + "?";
            NameValuePair[] valueParams = postMethod.getParameters();
            for( int i = 0; i < valueParams.length; i++ ) {
            	NameValuePair nameValuePair = valueParams[i];
            	fullQueryString = fullQueryString + nameValuePair.getName() + "=" + nameValuePair.getValue() + "&";
            }
           	log.info("fullQueryString : " + fullQueryString);
        }
    }

    /**
     * SSO 회원 동기화 LOG 등록
     */
    public void insertSsoLog(String memNo, String method){
    	// 창구아이디도 함께 보내서 로그 저장
    	log.debug("serverId = "+serverId);
    	// The log row is written only when serverId equals "10", with fixed "10" values for the
    	// two middle arguments. serverId must not be null here, because equals is called on it.
    	String sso_use_yn = "10"; // 창구아이디체크

    	if( serverId.equals(sso_use_yn) ){
    		MemberPolicyService memberService = (MemberPolicyService) ServiceLocator.lookup("MemberPolicyService");
    		int result = memberService.insertSsoLog(memNo, method, "10", "10", serverId);
    		log.debug("result = "+result);
    	}


    }

}
