/*
 * Plain holder for one member's settings record, filled by Gson in SettingInfoRequest from the
 * RESULT part of the reply. Gson matches JSON keys to these private field names, so renaming a
 * field changes which key it reads, and a field with no key in the reply stays null.
 */
package com.valmefen.mcbt.setting.model;

public class SettingInfoDataSet {
    private String memNm;
    private String memNmLast;
    private String cartNo;
    private String certTp;
    private String memNo;
    private String email;
    private String emailYn;
    
    public String getMemNm() {
		return memNm;
	}
	public void setMemNm(String memNm) {
		this.memNm = memNm;
	}
	public String getMemNmLast() {
		return memNmLast;
	}
	public void setMemNmLast(String memNmLast) {
		this.memNmLast = memNmLast;
	}
	public String getCartNo() {
		return cartNo;
	}
	public void setCartNo(String cartNo) {
		this.cartNo = cartNo;
	}
	/**
	 * Gson fills this like the other fields, from a key named result, case sensitive.
	 */
	private String result;
    
    public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getCertTp() {
		return certTp;
	}
	public void setCertTp(String certTp) {
		this.certTp = certTp;
	}
	public String getMemNo() {
		return memNo;
	}
	public void setMemNo(String memNo) {
		this.memNo = memNo;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmailYn() {
		return emailYn;
	}
	public void setEmailYn(String emailYn) {
		this.emailYn = emailYn;
	}
}
