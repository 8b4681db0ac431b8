/*
 * Applies login-failure policy through LoginPolicyDao, with the limit read from the config key
 * login.error.cnt on each use. The String checks answer "N" without touching the database for a
 * null or one-character member number. addFailCnt has no such guard; it reads the count and writes
 * count+1 under one lock, and answers "Y" once the limit is reached.
 */
package com.valmefen.fw.service.member.impl;

import com.valmefen.fw.config.Config;
import com.valmefen.fw.service.BaseService;
import com.valmefen.fw.service.member.LoginPolicyService;
import com.valmefen.fw.service.member.dao.LoginPolicyDao;
import com.valmefen.service.client.MemberSyncClient;

public class LoginPolicyServiceImpl extends BaseService implements LoginPolicyService {
	
	private static final LoginPolicyDao dao = new LoginPolicyDao();

	/**
	 * The lock is static, so every instance shares it. It serializes addFailCnt's read-then-write
	 * only within this JVM and only among callers of this class.
	 */
	private static final Object FAIL_CNT_LOCK = new Object();

	@Override
	public String checkModDts(long memNo) {
		return checkModDts(String.valueOf(memNo));
	}
	
	@Override
	public String checkModDts(String memNo) {
		String rtnValue = "N";

		// Through the long overload, the values 0 to 9 become one-character strings and fall into
		// the "N" case here.
		if(memNo != null && memNo.length() >= 2){

			// DAO CALL
			rtnValue = dao.getPwdModYn(memNo);

		}

		return rtnValue;
	}

	/**
	 * 로그인 실패 횟수 제한 체크
	 */
	@Override
	public String checkLimitCnt(String memNo) {
		String rtnValue = "N";
		
		if(memNo != null && memNo.length() >= 2){

			// DAO CALL
			if(dao.getPwdFailCnt(memNo) >= getLoginFailCnt()){
				rtnValue = "Y";
			}

		}		
		return rtnValue;
	}
	

	/**
	 * 비밀번호 실패 횟수 초기화
	 */
	@Override
	public String resetFailCnt(String memNo) {
		String rtnValue = "N";
		
		if(memNo != null && memNo.length() >= 2){
			// DAO CALL
			if(dao.setPwdFailCnt(memNo, 0) > 0){
				rtnValue = "Y";
			}
		}		
		return rtnValue;
	}	
		
    /**
     * 로그인 실패 횟수 증가
     * @param memNo
     * @param memId
     * @param ip
     * @return 제한 횟수 도달 시 "Y"
     */
	@Override
	public String addFailCnt(String memNo, String memId, String ip) {
		String rtnValue = "N";
		synchronized(FAIL_CNT_LOCK){
		int memPwdFailCnt = dao.getPwdFailCnt(memNo);
		MemberSyncClient syncClient = MemberSyncClient.getInstance();
		if(memPwdFailCnt >= getLoginFailCnt()){
			rtnValue = "Y";
		}else if(memPwdFailCnt < getLoginFailCnt()){
			dao.setPwdFailCnt(memNo, memPwdFailCnt+1);

			// Example with the default limit of 5: a stored 4 is below it, so 5 is written and the
			// answer is "Y". A stored 5 takes the first branch and writes nothing.
			if(memPwdFailCnt+1 >= getLoginFailCnt()){
				rtnValue = "Y";
			}
		}
		}

		return rtnValue;
	}	
	

	/**
	 * @return the failCnt
	 */
	@Override
	public int getLoginFailCnt() {
		// A missing or non-numeric login.error.cnt makes parseInt throw, and the ignored catch
		// keeps the default of 5.
		int failCnt = 5; //default
		try{
			failCnt = Integer.parseInt(Config.getValue("login.error.cnt"));
		}catch(Exception ignored){}
		return failCnt;
	}

	@Override
	public String checkTelModDts(String memNo) {
		
		System.out.println("checkTelModDts() : memNo = " + memNo);
		
		String rtnValue = "N";

		if(memNo != null && memNo.length() >= 2){

			// DAO CALL
			rtnValue = dao.getTelModYn(memNo);

		}

		return rtnValue;
	}

	@Override
	public String checkDoroYn(String memNo) {

		System.out.println("checkDoroYn() : memNo = " + memNo);
		
		String rtnValue = "N";

		if(memNo != null && memNo.length() >= 2){

			// DAO CALL
			rtnValue = dao.checkDoroYn(memNo);

		}

		return rtnValue;
	}
}
