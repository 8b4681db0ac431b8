package com.valmefen.fw.service.member;

/**
 * 회원 로그인 제어를 위한 Service
 */
public interface LoginPolicyService {

	/**
	 * 로그인 허용 실패 최대 횟수 반환
	 * @return - maxFailCnt
	 */
	public int getLoginFailCnt();

	/**
	 * 로그인 실패 최대 허용 횟수를 초과하였는지 비교
	 * @param memNo - 회원번호
	 * @return - limit (허용횟수 이상 실패했을경우 'Y', 허용회수 이하 일경우 'N')
	 */
	public String checkLimitCnt(String memNo);

	/**
	 * 회원의 비밀번호 변경 시간의 90일 경과여부를 판단한다.
	 * 90일 이전 Y or null, 90일 이후 N
	 * @param memNo - 회원번호
	 * @return - limit (90일 이전 Y, 90일 이후 N)
	 */
	public String checkModDts(String memNo);
	/**
	 * Overload of checkModDts that takes the member number as a long. For the same member it must
	 * give the same Y/N answer as the String form, because callers may use either.
	 */
	public String checkModDts(long memNo);


	/**
	 * 회원의 모바일번호 변경 시간의 90일 경과여부를 판단한다.
	 * 90일 이전 Y or null, 90일 이후 N
	 * @param memNo - 회원번호
	 * @return - telModYn (90일 이전 Y, 90일 이후 N)
	 */
	public String checkTelModDts(String memNo);


	/**
	 * 로그인 실패횟수 증가
	 * @param memNo - 회원번호
	 * @param ip - 접속IP
	 * @param siteTp - 사이트 TP
	 * @return - pwdFailCnt
	 */
	public String addFailCnt(String memNo, String ip, String siteTp);


	/**
	 * 로그인 실패횟수 리셋
	 * @param memNo - 회원번호
	 * @return pwdFailCnt
	 */
	public String resetFailCnt(String memNo);

	/**
	 * 두루안심계정 회원의 미성인회원 여부 확인
	 * @param memNo - 회원번호
	 * @return - 두루안심계정 여부 (Y, N)
	 */
	public String checkDoroYn(String memNo);

}
