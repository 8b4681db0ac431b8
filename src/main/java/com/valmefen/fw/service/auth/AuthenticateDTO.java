package com.valmefen.fw.service.auth;

/**
 * 서신평 DTO
 * 
 */
public class AuthenticateDTO 
{
	private String kind;
	
	private String strSendBuf;     // 서신평 송신전문
	private String rtnText;        // 서신평 수신전문
	private String strPort;        // 서신평 송신포트
	
	private String strJuminNo;     // 주민번호
	private String strName;        // 성명/사용자 ID
	private String strResult;      // 결과코드
	private String strDup;         // 식별번호
	private String strVer;         // 버전코드
	private String strCI;          // 개인화번호(구)
	private String strCI2;         // 개인화번호(신)
	private String strReturnCode;  // ReturnCode
	
	/**
	 * kind
	 * @return kind
	 */
	public String getKind() {
		return kind;
	}
	
	/**
	 * kind
	 */
	public void setKind(String kind) {
		this.kind = kind;
	}
	
	/**
	 * 서신평 송신전문
	 * @return String
	 */
	public String getStrSendBuf() {
		return strSendBuf;
	}
	
	/**
	 * 서신평 송신전문
	 */
	public void setStrSendBuf(String strSendBuf) {
		this.strSendBuf = strSendBuf;
	}
	
	/**
	 * 서신평 수신전문
	 * @return String
	 */
	public String getRtnText() {
		return rtnText;
	}
	
	/**
	 * 서신평 수신전문
	 */
	public void setRtnText(String rtnText) {
		this.rtnText = rtnText;
	}
	
	/**
	 * 서신평 송신포트
	 * @return String
	 */
	public String getStrPort() {
		return strPort;
	}
	
	/**
	 * 서신평 송신포트
	 */
	public void setStrPort(String strPort) {
		this.strPort = strPort;
	}
	
	/**
	 * 주민번호
	 * @return String
	 */
	public String getStrJuminNo() {
		return strJuminNo;
	}
	
	/**
	 * 주민번호
	 */
	public void setStrJuminNo(String strJuminNo) {
		this.strJuminNo = strJuminNo;
	}
	
	/**
	 * 성명/사용자 ID
	 * @return String
	 */
	public String getStrName() {
		return strName;
	}
	
	/**
	 * 성명/사용자 ID
	 */
	public void setStrName(String strName) {
		this.strName = strName;
	}
	
	/**
	 * 결과코드
	 * @return String
	 */
	public String getStrResult() {
		return strResult;
	}
	
	/**
	 * 결과코드
	 */
	public void setStrResult(String strResult) {
		this.strResult = strResult;
	}
	
	/**
	 * 식별번호 
	 * @return String
	 */
	public String getStrDup() {
		return strDup;
	}
	
	/**
	 * 식별번호 
	 */
	public void setStrDup(String strDup) {
		this.strDup = strDup;
	}
	
	/**
	 * 버전코드
	 * @return String
	 */
	public String getStrVer() {
		return strVer;
	}
	
	/**
	 * 버전코드
	 */
	public void setStrVer(String strVer) {
		this.strVer = strVer;
	}
	
	/**
	 * 개인화번호(구) 
	 * @return String
	 */
	public String getStrCI() {
		return strCI;
	}
	
	/**
	 * 개인화번호(구) 
	 */
	public void setStrCI(String strCI) {
		this.strCI = strCI;
	}
	
	/**
	 * 개인화번호(신) 
	 * @return String
	 */
	public String getStrCI2() {
		return strCI2;
	}
	
	/**
	 * 개인화번호(신) 
	 */
	public void setStrCI2(String strCI2) {
		this.strCI2 = strCI2;
	}
	
	/**
	 * ReturnCode
	 * @return String
	 */
	public String getStrReturnCode() {
		return strReturnCode;
	}
	
	/**
	 * ReturnCode
	 */
	public void setStrReturnCode(String strReturnCode) {
		this.strReturnCode = strReturnCode;
	}
}
