package com.valmefen.fw.service.member;

/**
 * 회원 비밀번호 정책제어를 위한 Service
 */
public interface PwdPolicyService {


	/**
	 * 비밀번호 실패횟수를 1 증가시킨다.
	 * @param memNo - 회원번호
	 * @param ip - 접속IP
	 * @param siteTp - 접속사이트
	 * @return pwdFailCnt
	 */
	public String addFailCnt(String memNo, String ip, String siteTp);


	/**
	 * 비밀번호 실패 최대 허용 횟수를 초과하였는지 비교
	 * @param memNo - 회원번호
	 * @return - limit (실패횟수 이상 실패했을경우 'Y', 실패횟수 이하 일경우 'N')
	 */
	public String checkLimitCnt(String memNo);


	/**
	 * 회원의 비밀번호 90일 경과여부를 판단한다.
	 * 90일 이전 Y or null, 90일 이후 N
	 * @param memNo - 회원번호
	 * @return - pwdModYn (90일 이전 Y, 90일 이후 N)
	 */
	public String checkModDts(String memNo);
	/**
	 * Overload of checkModDts that takes the member number as a long. For the same member it must
	 * return the same pwdModYn flag as the String form.
	 */
	public String checkModDts(long memNo);

	/**
	 * 비밀번호 실패횟수 리셋
	 * @param memNo - 회원번호
	 * @return pwdFailCnt
	 */
	public String resetFailCnt(String memNo);

}
