package com.valmefen.dto.member;

import com.valmefen.fw.dto.BaseDto;

/**
 * 회원 가입/조회 요청 값
 */
public class MemberJoinDto extends BaseDto {

	/** 주민번호 (암호화된 값) */
	private String idn;
	/** 휴대폰번호 */
	private String hpNo;

	public String getIdn() {
		return idn;
	}

	public void setIdn(String idn) {
		this.idn = idn;
	}

	public String getHpNo() {
		return hpNo;
	}

	public void setHpNo(String hpNo) {
		this.hpNo = hpNo;
	}
}
