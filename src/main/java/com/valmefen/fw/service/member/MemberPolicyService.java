package com.valmefen.fw.service.member;

import com.valmefen.fw.dto.MemberBaseInfoDto;

/**
 * 회원 정보 조회를 위한 Service
 */
public interface MemberPolicyService {

	/**
	 * 회원 기본 정보 반환
	 * @param memNo - 회원번호
	 * @return MemberBaseInfoDto - 회원 기본 정보
	 */
	public MemberBaseInfoDto getMemberBaseInfo(String memNo);


	/**
	 * 회원의 비밀 변호 변경 시간의 90일 경과여부를 판단한다.
	 * 90일 이전 Y or null, 90일 이후 N
	 * @param memNo - 회원번호
	 * @return - pwdModYn (90일 이전 Y, 90일 이후 N)
	 */
	public String checkPwdChange(String memNo);
	/**
	 * Overload of checkPwdChange that takes the member number as a long. For the same member it
	 * must return the same pwdModYn flag as the String form.
	 */
	public String checkPwdChange(long memNo);


	/**
	 * 회원의 마케팅 수신동의 여부를 반환한다.
	 * @param memNo - 회원번호
	 * @return mktAgree (수신동의:Y, 비수신동의:N)
	 */
	public String checkMktAgree(String memNo);
	/**
	 * Overload of checkMktAgree that takes the member number as a long. For the same member it
	 * must return the same Y/N consent flag as the String form.
	 */
	public String checkMktAgree(long memNo);


	/**
	 * 회원의 도서객원 마케팅 수신 동의 여부를 반환한다.
	 * @param clientCd - client_cd
	 * @return mktAgree (수신동의:Y, 비수신동의:N)
	 */
	public String checkMktAgreeBook(String clientCd);

	/**
	 * 회원의 쇼핑객원 마케팅 수신 동의 여부를 반환한다.
	 * @param clientCd - client_cd
	 * @return mktAgree (수신동의:Y, 비수신동의:N)
	 */
	public String checkMktAgreeShop(String clientCd);
	/**
	 * Overload of checkMktAgreeShop that takes clientCd as a long. checkMktAgreeBook has only the
	 * String form.
	 */
	public String checkMktAgreeShop(long clientCd);




	/**
	 * SSO 요청 정보를 반환한다.
	 * @param clientCd - client 번호
	 * @param siteTp - 사이트 구분
	 * @return - String[]
	 */
	public String[] getSsoRequestUrl(String clientCd, String siteTp);


	/**
	 * MSM 외부 통신 결과 로그 생성
	 * @param clientCd - client 번호
	 * @param memberId - ssoid
	 * @param rsltCd - 조회결과값
	 * @param isWithdraw - 멤버십조회에 의한 외부회원 탈퇴 여부
	 * @param siteTp - 사이트 구분
	 * @return int
	 */
	public int insertSsoLog(String clientCd, String memberId, String rsltCd, String isWithdraw, String siteTp);


	/**
	 * 회원 탈퇴 여부를 반환한다.
	 * @param clientCd - client 번호
	 * @return - boolean
	 */
	public boolean checkRestWithdraw(String clientCd);
	/**
	 * Overload of checkRestWithdraw that takes clientCd as a long. For the same client it must
	 * give the same answer as the String form.
	 */
	public boolean checkRestWithdraw(long clientCd);




	/**
	 * 회원 조회 결과를 반환한다.
	 * @param clientCd - client 번호
	 * @param memId - SSO ID
	 * @return String
	 */
	public  String checkRestMember(String clientCd, String memId);


	/**
	 * 외부 확장 모듈 승인 이력을 쌓는다.
	 * @param clientCd - client 번호
	 * @return DB insert 결과
	 */
	public int insertRestJoin(String clientCd, String joinType, String sltCd, String ssn, String itemNo, String user, String phone);


	/**
	 * 외부 확장 모듈 이력을 쌓는다.
	 * @param clientCd - client 번호
	 * @param eventType - 이벤트 유형
	 * @param eventTarget - 이벤트 타겟
	 * @param eventData - 이벤트 데이터
	 * @param ip - ip 정보
	 * @param siteTp - 사이트 구분
	 * @param reqEvent - 요청 이벤트
	 * @param reqSysNm - 시스템 명
	 * @return DB insert 결과
	 */
	public int insertSyncjob(String clientCd, String eventType, String eventTarget, String eventData, String ip, String siteTp, String reqEvent, String reqSysNm);

}
