package com.valmefen.fw.service.auth;

import aes.SocketClient;

import com.valmefen.fw.config.Config;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 서신평 실명인증 소켓 연동 
 */
public class AuthenticateServiceImpl {
	
	private static final Logger log = Logger.getLogger(AuthenticateServiceImpl.class);

	/**
	 * 서신평 명의인증 실명확인 
	 * @return 실명확인 결과 
	 */
	public static String getNameCheckCode(String idn, String name, boolean isNative, HashMap resultMap) {
		String strResult = null;
		AuthenticateDTO result = getSciNameCheck((isNative ? "0" : "1"), idn, name);
		resultMap.put("DISCR_HASH", result.getStrDup());
		resultMap.put("CISCR_HASH", result.getStrCI());
		
		String strReturnCode = result.getStrReturnCode();
		log.debug("AuthenticateService: strReturnCode  :" + strReturnCode);
		
		if(isValid(idn, name, isNative)){// 파라미터 체크
			if(result == null){
				strResult = "5"; //RECV_MDLE_ERROR
			}else{
				if(strReturnCode.equals("000")){
					// 000 : 서신평 정상처리
					strResult = result.getStrResult();
				}else if(strReturnCode.equals("444")){
					// 444 : 서신평 명의도용방지 설정회원입니다. 
					strResult = "7";
				}else{
					strResult = "5"; //RECV_MDLE_ERROR
				}
			}
		}else{
			strResult = "6"; //INVLD_PARAM_ERROR
		}
		return strResult;
	}
	
	/**
	 * 파라미터 체크
	 * 
	 * @param idn 주민번호
	 * @param name 성명
	 * @param isNative 내국인 여부 (내국인: true, 외국인: false)
	 * @return 유효여부
	 */
	private static boolean isValid(String idn, String name, boolean isNative) {
		boolean isValid = true;
		
		if (idn == null || "".equals(idn) || name == null || "".equals(name)) {
			isValid = false;
		}
		
		if (isNative) {
			if (idn != null && idn.length() != 13) {
				isValid = false;
			}
		}
		
		return isValid;
	}

	
	/**
	 * 서신평 명의인증 유료 실명확인
	 * @param strKind 내국인/외국인 여부
	 * @param strJuminNo1 주민등록번호
	 * @param strJuminNo2 추가 번호
	 * @param strName 실명
	 * @return AuthenticateDTO 서신평 VO
	 */
	public static AuthenticateDTO getSciNameCheck(String strKind,
			String strJuminNo1, String strJuminNo2, String strName) {
		String strJuminNo = strJuminNo1 + strJuminNo2;
		return getSciNameCheck(strKind, strJuminNo, strName);
	}

	/**
	 * 서신평 명의인증 유료 실명확인
	 * @param strKind 내국인/외국인 여부
	 * @param strJuminNo 주민등록번호
	 * @param strName 실명
	 * @return AuthenticateDTO 서신평 VO
	 */
	public static AuthenticateDTO getSciNameCheck(String strKind,
			String strJuminNo, String strName) {
		return getSciNameCheck(strJuminNo, strName);
	}
	
	/**
	 * 서신평 명의인증 유료 실명확인 
	 */
	public static AuthenticateDTO getSciNameCheck(String strJuminNo, String strName){
		
		// 서신평(유료) 실명확인
		String strSvcNo = "001001"; // 서비스코드 
		String strDocCode = "0200"; // 전문구분코드(요청전문)
		String strJobCode = "286";  // 업무구분코드(유료)
		String strHostIP = Config.getValue("auth.sci.host"); // 서신평 IP
		String strPort = "26001";	// 서신평 port 
		String strUserID = "USERID ";// 사용자ID
		int timeout = 5;         // 서신평 소켓전송 타임아웃
		String strReturnCode = "000"; // return code
		String strResult  = "";       // 실명 얻은 결과코드
		
		String strSendBuf = "";       // 서신평 송신전문
		String strDup   = "";         // 식별번호 
		String strVer   = "";         // 버전코드 
		String strCI    = "";         // 개인화번호(구) 
		String strCI2   = "";         // 개인화번호(신) 
		String strTemp  = "";         // 임시값
	    StringBuffer strRecvBuf = new StringBuffer(""); // 서신평 수신전문
	    String rtnText  = "";         // 서신평 수신전문
		int nMax = 40;                // 송신 이름 길이 
		int header_len = 76;          // 서신평 수신전문 헤더 길이  
		
		SocketClient sock = new SocketClient();
		try{
			// String: 이름을 40자리로 만든다.
			int len    = strName.length();
			String rtnString  = strName;
			
			if (len < nMax) { //nMax 보다 길이가 작으면 부족한 만큼 기존 문자에 더해준다.
				for (int i = 0; i < nMax - len; i++) {
					rtnString = rtnString + " ";
				}
			}
			strName = rtnString;
	
			// 송신전사용자ID
			int id_len = strUserID.length() ;
			if ( id_len == 0)
				strResult = "6";  //INVLD_PARAM_ERROR
			else if ( id_len == 6) // User ID 가 6자리인 경우
				strSendBuf = strUserID + " " + strDocCode + strJobCode +
							 strReturnCode + strSvcNo + strJuminNo + strName;
			else if ( id_len == 7) // User ID 가 7자리인 경우
				strSendBuf = strUserID + strDocCode + strJobCode +
							 strReturnCode + strSvcNo + strJuminNo + strName;
			else
				strResult = "6";  //INVLD_PARAM_ERROR
	
			// 서신평 소켓 송수신
			strRecvBuf = sock.SendWritePacket(strHostIP,strPort,timeout,strSendBuf);
			byte [] bRtn = strRecvBuf.toString().getBytes();
			
			log.debug("strResult: "+strResult);
			log.debug("bRtn: "+new String(bRtn));
	
			if (strRecvBuf.length() > header_len) {  //수신결과 정상처리
				strDocCode = strRecvBuf.substring(7,11);
				if (strDocCode.equals("0210")){
					strReturnCode = strRecvBuf.substring(14,17);
					rtnText = strRecvBuf.toString();
					if(strReturnCode.equals("000")){
						// 서비스 처리를 수행한 경우
						if (strJobCode.equals("286") ){  // 실명인증(유료)
							try {
								byte[] bDup = new byte[bRtn.length - header_len];				
								System.arraycopy(bRtn, header_len, bDup, 0, bRtn.length - header_len);
								strTemp = new String(bDup);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							strResult = strTemp.substring(0,1);
							if (strResult.equals("1") || strResult.equals("2") || strResult.equals("3")){
								strDup = strTemp.substring(1,65);
								strVer = strTemp.substring(65,66);
								strCI = strTemp.substring(66,154);
							}
						} else      // 업무구분코드 오류
						 strResult = "업무구분코드 오류";
						
					} else if(strReturnCode.equals("001")) strResult = "사용자 ID 오류";
					else if(strReturnCode.equals("002")) strResult = "비밀번호 오류";
					else if(strReturnCode.equals("003")) strResult = "사용권한 없음";
					else if(strReturnCode.equals("111")) strResult = "서울신용평가정보 System 장애";
					else if(strReturnCode.equals("112")) strResult = "서울신용평가정보 DataBase 장애";
					else if(strReturnCode.equals("299")) strResult = "전문 Format Type Error";
					else if(strReturnCode.equals("301")) strResult = "전문 종별 코드 오류";
					else if(strReturnCode.equals("302")) strResult = "업무 구분 코드 오류";
					else if(strReturnCode.equals("303")) strResult = "응답 코드 오류";
					else if(strReturnCode.equals("444")) strResult = "명의도용방지 설정"; // 명의도용방지 설정
					else strResult = "기타 오류"; 
				} else strResult = "전문 응답코드 오류"; 
			} else {
				strResult = "전문 응답길이 오류";
			}
		}catch (Exception e){
			e.printStackTrace();
			strResult = "5"; //RECV_MDLE_ERROR
			log.error("요청 주민번호 에러입니다" + e.getMessage());
		}finally{
			sock.Disconnect();
		}
		// 서신평에서 넘어온 값을 리턴세팅한다.
		System.out.println("####### AuthenticateServiceImpl: "+strDup);
		System.out.println("####### AuthenticateServiceImpl: "+strCI);

		AuthenticateDTO result = new AuthenticateDTO();
		result.setStrSendBuf(strSendBuf);
		result.setRtnText(rtnText);
		result.setStrPort(strPort);
		result.setStrJuminNo(strJuminNo);
		
		result.setStrName(strName);       
		result.setStrResult(strResult);
		result.setStrDup(strDup);        
		result.setStrVer(strVer);       
		result.setStrCI(strCI);            
		result.setStrCI2(strCI2);          
		result.setStrReturnCode(strReturnCode); 
		return result;
	}
	
	/**
	 * 서신평 명의인증 중복키생성
	 * @param strJuminNo 주민등록번호
	 * @return 중복가입 확인 키
	 */
	public static String getDiscrHash(String strJuminNo){
	    String discr_hash = null;
		if (strJuminNo != null && strJuminNo.length() == 13) {
			String strHostIP = Config.getValue("auth.sci.host");// 서신평 IP
			String strPort = "23011";           // 서신평 port 	
			int timeout = 5;         // 서신평 소켓전송 타임아웃
			String strUserID = "USERID";        // 사용자ID
			String strTypeCode = "0200";        // 전문구분코드(요청전문)
			String strDocCode = "290";          // 업무구분코드
			String strReturnCode = "000";       // return code
			String dupConfKey = "";       // 중복확인키 
			//진위여부1,내외국인구분1,개인값64:버전1,개인화키64,성명20
			String strSendBuf = strUserID + " "+ strTypeCode + strDocCode + strReturnCode + strJuminNo;
			
			
		    StringBuffer strRecvBuf = new StringBuffer(""); // 서신평 수신전문
		    String strResult = "";
		    SocketClient sock = new SocketClient();
		    try{
		    	if( !strSendBuf.equals("") ){
		    		log.debug("서신평 송신전문(strSendBuf) : "+strSendBuf);
			    	strRecvBuf = sock.SendWritePacket(strHostIP,strPort,timeout,strSendBuf);
			    	log.debug("서신평 수신전문(strRecvBuf) : "+strRecvBuf);
			    	if(strRecvBuf.length()<10){
			    		strResult = "5"; //RECV_MDLE_ERROR
			    	}else{
				    	strReturnCode = strRecvBuf.substring(14,17);
						log.debug("서신평 수신전문(strReturnCode) : "+strReturnCode);
						if(strReturnCode.equals("000")){
							if(strRecvBuf.indexOf(":") > 0 ){
								// ":" 기준으로 날린다.
								dupConfKey = strRecvBuf.substring(strRecvBuf.indexOf(":")+1, strRecvBuf.indexOf(":")+1+64);
								log.debug("서신평 수신전문(dupConfKey) : "+dupConfKey+", dupConfKey.length() : "+dupConfKey.length());
								if(dupConfKey.length()!=64){
									strResult = "5"; //RECV_MDLE_ERROR
									log.debug("서신평 수신전문, 중복확인키 값이 64자리가 아님!!!");
								}else{
									strResult = "1";
								}
							}else{
								strResult = "5"; //RECV_MDLE_ERROR
								log.debug("중복확인키 값에 :이 존재하지 않음!!!");
							}
						}else{
							strResult = "5"; //RECV_MDLE_ERROR	
						}
			    	}
		    	}
		    }catch (Exception e){
		    	log.error("서신평 연동 오류",e);
		    }finally{
		    	sock.Disconnect();
		    }
		    
		    // 실명인증결과
		    if(strResult.equals("1")){
		    	discr_hash = dupConfKey;
		    }
		} else {
			log.debug("주민등록번호 이상(strJuminNo) : "+strJuminNo);
		}
		return discr_hash;
	}
	
	
	/**
	 * 서신평 실명인증
	 * @param idn 주민번호
	 * @param isNative 내국인 여부
	 * @return 서신평결과
	 */
	public static String nameCheck(String idn, String name, boolean isNative) {
		return nameCheck(idn, name, isNative, null);
	}
	
	
	/**
	 * 서신평 실명인증 
	 * 서신평 실명인증 (주민번호 뒤에 코드로 확인하여 중복회원이 있는 있으면 중복회원 키 반환)
	 * @param idn 주민번호
	 * @param isNative	내국인 여부
	 * @return strResult 서신평결과 (입력오류: 6, 모두일치: 1, 성명,주민번호 일치 성명 불일치: 2, 성명,주민번호 일치: 3, 일치하는 성명이 없음: 4, 기타 서신평 오류: 5, 서신평에서 명의도용 설정한 회원: 7)
	 */
	public static String nameCheck(String idn, String name, boolean isNative, HashMap resultMap) {
		String strResult = null;
		boolean isValid = true;
		
		if (idn == null || "".equals(idn) || name == null || "".equals(name)) {
			isValid = false;
		}
		
		if (isNative) {
			if (idn != null && idn.length() != 13) {
				isValid = false;
			}
		}
		
		String strHostIP = Config.getValue("auth.sci.host");// 서신평 IP
		String strPort = "";                // 서신평 port 
		if (isNative) {
			strPort = "23001";
		} else {
			strPort = "21507";
		}
		
		int timeout = 5;         // 서신평 소켓전송 타임아웃
		String strUserID = "USERID ";        // 사용자ID
		String strTypeCode = "0200";        // 전문구분코드(요청전문)
		String strDocCode = "265";  // 업무구분코드
		if (!isNative) {
			strDocCode = "270";
		}
		String strReturnCode = "000";       // return code
		String strSequence = "0000000001";  // 순번(필드)
		
		String _name = (name == null) ? "" : makeNameField(name, isNative);
		
		// 진위여부1,내외국인구분1,개인값64:버전1,개인화키64,성명20
		String strSendBuf = strUserID + strTypeCode + strDocCode + strReturnCode + strSequence + idn + _name;
		
	    StringBuffer strRecvBuf = new StringBuffer(""); // 서신평 수신전문
	    
	    SocketClient sock = new SocketClient();
		try {
			strRecvBuf = sock.SendWritePacket(strHostIP, strPort, timeout, strSendBuf);
		} finally {
			sock.Disconnect();
		}
    	log.debug("서신평 실명인증 strRecvBuf : "+strRecvBuf);
    	
    	if (isValid) {
    		if (strRecvBuf.length() < 10) {
        		strResult = "5"; //RECV_MDLE_ERROR
        	} else {
            	strReturnCode = strRecvBuf.substring(14,17);
            	log.debug("서신평 실명인증 strReturnCode : "+strReturnCode);
            	
            	if (strReturnCode.equals("000")) { // 서신평 확인 성공
    				int loc = strRecvBuf.indexOf(":");
            		if (loc > 0) { // 실명
            			strResult = strRecvBuf.substring(loc-1, loc);
            			String discr_hash = strRecvBuf.substring(loc+1);
            			if (resultMap == null) {
            				resultMap = new HashMap();
            			}
            			resultMap.put("DISCR_HASH", discr_hash);
            			log.debug("strResult : "+strResult);
            			log.debug("discr_hash : "+discr_hash);
            		} else { // 결과코드만 있는 경우: 마지막 한 자리
            			strResult = strRecvBuf.substring(strRecvBuf.length()-1, strRecvBuf.length());
            			log.debug("strResult : "+strResult);
            		}
            	} else if(strReturnCode.equals("444")) {
    				// 444 : 서신평 명의도용방지 설정회원입니다. 
    				strResult = "7";
    			} else { // 서신평 확인 실패
        			strResult = "5"; //RECV_MDLE_ERROR
            	}	
        	}
    	} else {
    		strResult = "6";
    	}
    	
    	if (log.isDebugEnabled()) {
    		log.debug("[서신평 실명인증]");
    		log.debug("====>strRecvBuf : " + (strRecvBuf.toString()));
    		log.debug("====>strReturnCode : " + (strReturnCode));
    		log.debug("====>strResult : " + strResult);
    	}
    	return strResult;
	}
	
	/**
	 * 명의 전송 전문 만들기
	 * 
	 */
	private static String makeNameField(String name , boolean isNative) {
		int len    = name.length();
	    String rtnString  = name;
		int nMax = 20;
		if (!isNative) {
			nMax = 40;
		}

		if (len < nMax) { //nMax 보다 길이가 작으면 부족한 만큼 기존 문자에 더해준다.
			for (int i = 0; i < nMax - len; i++) {
				rtnString = rtnString + " ";
			}
		}
		return rtnString;
	}

	public static void main(String[] args) throws Exception {
		getSciNameCheck("0", "9001011234567", "홍길동");	// 유료 실명확인
	}
}
