/*
 * Builds the NameValuePair arrays that HttpSync posts for member, session, password-failure and
 * delivery-address synchronisation. Every builder returns a new array whose first pair is
 * "_method", which names the remote operation. After a failed send, HttpSync.logSyncjob reads
 * "_method", "memNo" and "serverId" back out of the same array.
 */
package com.valmefen.fw.remote;

import org.apache.commons.httpclient.NameValuePair;

/**
 *  가입 회원 연결 Util 
 */
public class SyncUtil {

	/**
	 * 회원 통합 연계 공통 ㅍ파라미터 정의 
	 * @param type 통합 구분 
	 * @param memno 회원번호 
	 */
	public static NameValuePair[] makeParamForMember (String type , String memno , String serverId) {
		// Pairs are posted in array order. The type becomes "_method": for example, "syncNew" is
		// recorded by HttpSync as a full-sync failure when serverId is "10".
		NameValuePair[] param = {
				new NameValuePair("_method" ,type) , 
				new NameValuePair("memNo",memno),
				new NameValuePair("serverId",serverId)
				};
				
		return param;
	}
	
	/**
	 * Same three pairs as makeParamForMember, plus "isNextPwd" passed through as given.
	 */
	public static NameValuePair[] makeParamForMemberNextPwd (String type , String memno , String serverId, String isNextPwd ) {
		NameValuePair[] param = {
				new NameValuePair("_method" ,type) , 
				new NameValuePair("memNo",memno),
				new NameValuePair("serverId",serverId),
				new NameValuePair("isNextPwd",isNextPwd),
				};
				
		return param;
	}
	
	/**
	 * Adds "statDtl" after the common three pairs. With type "syncDel", a failed send is recorded
	 * as a deletion.
	 */
	public static NameValuePair[] makeParamForMemberDel (String type , String memno , String serverId, String statDtl) {
		NameValuePair[] param = {
				new NameValuePair("_method" ,type) , 
				new NameValuePair("memNo",memno),
				new NameValuePair("serverId",serverId),
				new NameValuePair("statDtl",statDtl)
		};
				
		return param;
	}
	
	/**
	 * "_method" is fixed to "syncSession", which HttpSync maps to no transaction type, so a failed
	 * session send writes no failure rows.
	 */
	public static NameValuePair[] makeParamForSession(String memno, String sessionId , String serverId) {
		NameValuePair[] param = {
				new NameValuePair("_method" ,"syncSession") ,
				new NameValuePair("memNo" , memno) ,
				new NameValuePair("sessionNo" , sessionId) ,
				new NameValuePair("serverId",serverId)
				};
		return param;
	}
	
	/**
	 * Identifies the member by id and password instead of by member number. HttpSync logs the
	 * "userPwd" value as "****".
	 */
	public static NameValuePair[] makeParamForSession(String userId,String userPwd,String sessionId , String serverId) {
		NameValuePair[] param = {
				new NameValuePair("_method" ,"syncSession") ,
				new NameValuePair("userId" , userId),
				new NameValuePair("userPwd" , userPwd),
				new NameValuePair("sessionNo" , sessionId) ,
				new NameValuePair("serverId",serverId)
				};
		return param;
	}
	
	
	/**
	 * 패스워드 카운트 파라미터 정보 생성 <BR> 
	 * -  `failCnt`  실패 회수 
	 */
	public static NameValuePair[] makeParamForPwdCnt (String type , String memNo , String memId, String serverId, String failCnt, String ip) {
		// With type "syncPwdCnt", a failed send is recorded on the partial path, keyed by memNo.
		NameValuePair[] param = {
				new NameValuePair("_method" ,type),
				new NameValuePair("memNo",memNo),
				new NameValuePair("memId",memId),
				new NameValuePair("failCnt",failCnt),
				new NameValuePair("ip",ip),				
				new NameValuePair("serverId",serverId),
		};
		return param;
	}

	/**
	 * 배송지 정보 생성 
	 */
	public static NameValuePair[] 
		makeParamForDelvAddr (String type , String memNo , String delvLocNm , String rcvrNm , String telNo , 
									String hpNo , String zipCd , String zipAddr , String dtlAddr 
									,String useYn , String bizId, String addrTp, String defaultYn ,String ordClmNo , String memEmail , String hpNo2) {
		
		// Keys are posted exactly as spelled here, for example "delvlocNm" and "ordclmNo", not as
		// the parameter names.
		NameValuePair[] param = {
				new NameValuePair("_method",type),
				new NameValuePair("memNo",memNo),
				new NameValuePair("delvlocNm",delvLocNm),
				new NameValuePair("rcvrNm",rcvrNm),
				new NameValuePair("telNo",telNo),
				new NameValuePair("hpNo",hpNo),
				new NameValuePair("zipCd",zipCd),
				new NameValuePair("zipAddr",zipAddr),
				new NameValuePair("dtlAddr",dtlAddr),
				new NameValuePair("useYn",useYn),
				new NameValuePair("bizId",bizId),
				new NameValuePair("addrTp",addrTp),
				new NameValuePair("defaultYn",defaultYn),
				new NameValuePair("ordclmNo",ordClmNo),
				new NameValuePair("memEmail",memEmail),
				new NameValuePair("hpNo2",hpNo2)
				};
		return  param;
	} 
	
	
}
