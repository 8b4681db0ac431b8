package com.valmefen.fw.service.captcha;

/**
 * 통합서비스 로그인 정책
 * 
 * - 로그인 실패횟수 체크 허용횟수 및 기준기간 관리
 * - 실패횟수 넘으면 인증샷 수행
 */
public interface LoginPolicyService {
	/**
	 * validateLoginFailCnt
	 */
	String checkLimitCnt(String loginId);
	
	/**
	 * resetLoginFailCnt
	 */
	String resetFailCnt(String memNo);
	
	/**
	 * 로그인 제한 카운트
	 */
	int getLoginFailCnt();
	
	/**
	 * 제한기간 체크
	 */
	String checkModDts(String memNo);
	
	/**
	 * 제한기간 체크
	 */
	String checkModDts(long modDts);
	
	/**
	 * increaseLoginFailCnt
	 */
	String addFailCnt(String memNo, String loginId, String regNo);
	
}
