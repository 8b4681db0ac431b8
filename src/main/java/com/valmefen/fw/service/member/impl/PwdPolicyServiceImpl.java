/*
 * Applies password policy through PwdPolicyDao, with a fixed failure limit of 10. The String
 * checks answer "N" for a null or one-character member number; addFailCnt has no such guard.
 * addFailCnt reads and increments the count under a static lock. When the new count reaches the
 * limit, it pushes that count through MemberSyncClient.
 */
package com.valmefen.fw.service.member.impl;

import com.valmefen.fw.service.BaseService;
import com.valmefen.fw.service.member.PwdPolicyService;
import com.valmefen.fw.service.member.dao.PwdPolicyDao;
import com.valmefen.service.client.MemberSyncClient;

/**
 * 비밀번호 정책 서비스
 * 
 */
public class PwdPolicyServiceImpl extends BaseService implements PwdPolicyService {
	
	private static final PwdPolicyDao dao = new PwdPolicyDao();

	private static final Object FAIL_CNT_LOCK = new Object();

	/**
	 * This field is per instance and is set when each service object is built, unlike the static
	 * dao and lock.
	 */
	MemberSyncClient syncClient = MemberSyncClient.getInstance();
	
	@Override
	public String checkModDts(long memNo) {
		return checkModDts(String.valueOf(memNo));
	}
	
	@Override
	public String checkModDts(String memNo) {
		String rtnValue = "N";

		if(memNo != null && memNo.length() >= 2){

			// DAO CALL
			rtnValue = dao.getPwdModYn(memNo);

		}

		return rtnValue;
	}

	@Override
	public String checkLimitCnt(String memNo) {
		String rtnValue = "N";
		
		if(memNo != null && memNo.length() >= 2){

			// DAO CALL
			if(dao.getPwdFailCnt(memNo) >= Integer.parseInt("10")){
				rtnValue = "Y";
			}

		}		
		return rtnValue;
	}
	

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
		
	@Override
	public String addFailCnt(String memNo, String memId, String ip) {

		String rtnValue = "N";
		synchronized(FAIL_CNT_LOCK){
		int memPwdFailCnt = dao.getPwdFailCnt(memNo);
			
		if(memPwdFailCnt >= Integer.parseInt("10")){
			rtnValue = "Y";
		}else if(memPwdFailCnt < Integer.parseInt("10")){
			dao.setPwdFailCnt(memNo, memPwdFailCnt+1);

			// Example: a stored 9 becomes 10 and the answer is "Y". A later call reads 10, takes
			// the first branch and neither writes nor syncs.
			if(memPwdFailCnt+1 >= Integer.parseInt("10")){
				// 제한 횟수 도달 시 동기화 (클라이언트가 설정된 경우에만)
				if(syncClient != null){
					// The expression adds 9+1 before the "" concatenation, so the count is sent as
					// the string "10".
					syncClient.syncPwdCnt(memNo, memId, memPwdFailCnt+1+"", ip);
				}
				rtnValue = "Y";
			}
		}
		}

	
		return rtnValue;
	}	
	
}
