package com.valmefen.fw.service.member.impl;

import com.valmefen.fw.dto.MemberBaseInfoDto;
import com.valmefen.fw.service.BaseService;
import com.valmefen.fw.service.member.MemberPolicyService;

/**
 * 멤버 정책관련 정보를 제공하는 서비스
 * 
 */
public class MemberPolicyServiceImpl extends BaseService implements MemberPolicyService {
	
	/**
	 * Fully qualified because this package has its own MemberPolicyDao; this field uses the one in
	 * the dao package.
	 */
	private static final com.valmefen.fw.service.member.dao.MemberPolicyDao dao = new com.valmefen.fw.service.member.dao.MemberPolicyDao();

	/**
	 * 멤버별 마케팅 동의 여부 체크
	 */
	@Override
	public String checkMktAgree(long memNo){
		return checkMktAgree(String.valueOf(memNo));
	}
	/**
	 * 멤버별 마케팅 동의 여부 체크
	 */
	@Override
	public String checkMktAgree(String memNo) {
		String rtnValue = "N";

		// The same guard recurs below: a null memNo, or one shorter than 2 characters, returns the
		// default without calling the DAO.
		if(memNo != null && memNo.length() >= 2){
			// DAO CALL
			rtnValue = dao.checkMktAgree(memNo);
		}
		return rtnValue;
	}

	/**
	 * 멤버별 쇼핑 마케팅 동의 여부 체크
	 */
	@Override
	public String checkMktAgreeShop(long memNo){
		return checkMktAgreeShop(String.valueOf(memNo));
	}
	/**
	 * 멤버별 쇼핑 마케팅 동의 여부 체크
	 */
	@Override
	public String checkMktAgreeShop(String memNo) {
		String rtnValue = "N";
	
		if(memNo != null && memNo.length() >= 2){
			// DAO CALL
			rtnValue = dao.checkMktAgreeShop(memNo);
		}
	
		return rtnValue;
	}

	/**
	 * 멤버별 도서 마케팅 동의 여부 체크
	 */
	@Override
	public String checkMktAgreeBook(String memNo) {
		String rtnValue = "N";

		if(memNo != null && memNo.length() >= 2){

			// DAO CALL
			rtnValue = dao.checkMktAgreeBook(memNo);

		}

		return rtnValue;
	}
	
	/**
	 * 비밀번호 변경 필요 여부 체크
	 */
	@Override
	public String checkPwdChange(long memNo){
		return checkPwdChange(String.valueOf(memNo));
	}

	/**
	 * 비밀번호 변경 필요 여부 체크
	 */
	@Override
	public String checkPwdChange(String memNo) {
		String rtnValue = "N";
	
		if(memNo != null && memNo.length() >= 2){
		    // DAO CALL
		    rtnValue = dao.checkPwdChange(memNo);
		}      
		return rtnValue;
	}	
	
	/**
	 * 멤버별 정보 로딩
	 */
	@Override
	public MemberBaseInfoDto getMemberBaseInfo(String memNo) {
		// memNo goes to the DAO unchecked; insertRestJoin relies on a null result to report code
		// 20.
		return dao.getMemberBaseInfo(memNo);
	}

	/**
	 * 상점별 제휴제한 회원 여부
	 */
	@Override
	public String checkRestMember(String discrHash, String sallerTp) {
		String rtnValue = "N";
	
		// discrHash needs at least 10 characters and sallerTp at least 2; otherwise the result is
		// "N" with no query.
		if(discrHash != null && discrHash.length() >= 10){
			if(sallerTp != null && sallerTp.length() >= 2){
				// DAO CALL
				rtnValue = dao.checRestMember(discrHash, sallerTp);
			}
		}
	  
		return rtnValue;
	}

	/**
	 * 제휴제한 회원 탈퇴 여부 체크
	 */
	@Override
	public boolean checkRestWithdraw(long memNo){
		return checkRestWithdraw(String.valueOf(memNo));
	}

	/**
	 * 제휴제한 회원 탈퇴 여부 체크
	 */
	@Override
	public boolean checkRestWithdraw(String memNo){
		boolean rtnValue = false;

		if(memNo != null && memNo.length() >= 2){
			// DAO CALL
			rtnValue = dao.checkRestWithdraw(memNo);
		}
		return rtnValue;
	}
	
	/**
	 * 제휴사 회원 제한 가입
	 * @return int
	 * 	  10 - 회원번호 오류
	 * 	  20 - 회원 정보 없음
	 * 	  30 - 식별 해시 없음
	 * 	  40 - 해당 계정에 제한회원(중복)
	 * 	  그 외 - 제한 회원 가입 결과
	 */
	@Override
	public int insertRestJoin(String memNo, String startDt, String endDt, String restComm, String regNo, String sallerTp, String restTp){
		int result;
		
		//1.파라미터 값 정상유무 확인
		if(memNo != null && memNo.length() >= 2){
			MemberBaseInfoDto dto = getMemberBaseInfo(memNo);
			
			//1-1.기준정보 회원 정보 조회
			if(dto != null){
				String discrHash = dto.getDiscrHash();
				
				//1-2.기준정보 제한회원 연계자 여부 확인
				if(discrHash != null && !"".equals(discrHash)){

					String chkRest = "";
					
					//2.제한회원 여부 조회
					chkRest = dao.checRestMember(discrHash,sallerTp);

					//2-1.해당 계정에 제한회원(중복)
					if("Y".equals(chkRest)){
						result = 40;
					}else{
						//3.제한회원 가입
						result = dao.insertRestJoin(discrHash, startDt, endDt, restComm, regNo, sallerTp, memNo, restTp);
					}
				}else{
					result = 30;
				}
			}else{
				result = 20;
			}
		}else{
			result = 10;
		}
		
		return result;
	}

	/**
	 * This method and the two below forward their arguments to the DAO unchecked.
	 */
	@Override
	public String[] getSsoRequestUrl(String bizId, String siteCode) {
		return dao.getSsoRequestUrl(bizId, siteCode);
	}
	
	@Override
	public int insertSsoLog(String memNo,String method,String workTp,String syncTp,String serverId) {
		return dao.insertSsoLog(memNo,method,workTp,syncTp,serverId);
	}

	@Override
	public int insertSyncjob(String bizId,
					String target,
					String syncKey,
					String failYn,
					String retryResult,
					String errMsg,
					String serverId,
					String txType) {
		return dao.insertSyncjob(bizId,target,syncKey,failYn,retryResult,errMsg,serverId,txType);
	}

}
