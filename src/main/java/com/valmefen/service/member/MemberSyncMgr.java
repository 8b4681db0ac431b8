/*
 * Forwards member synchronization requests to a MemberSyncClient chosen by server ID. These cover
 * new, modified and deleted members, sessions, agreement, password state and delivery addresses.
 * Each getInstance call builds a new manager, whose constructor fetches the client once and keeps
 * it in syncClient, and every other method hands its arguments on to that client. The no-argument
 * factory takes the server ID from the biz.id configuration value.
 */
package com.valmefen.service.member;

import com.valmefen.fw.config.Config;
import com.valmefen.service.client.MemberSyncClient;

/**
 * 회원정보 동기화
 *
 */
public class MemberSyncMgr {
	/**
	 * Set by the constructor and read by every sync method; it is package-private and not final.
	 */
	MemberSyncClient syncClient = null;

    /**
     * Private, so instances come only from the getInstance factories.
     */
    private MemberSyncMgr(String serverId) {
        syncClient = MemberSyncClient.getInstance(serverId);
    }
    
    public static MemberSyncMgr getInstance() {
        // Reads biz.id from configuration anew on each call, then builds a new manager with it.
        return new MemberSyncMgr(Config.getValue("biz.id"));
    }
    
    public static MemberSyncMgr getInstance(String serverId) {
        return new MemberSyncMgr(serverId);
    }    
    
    public void syncNew(String memNo) {
    	syncClient.syncNew(memNo);
    }
    
    public void syncMod(String memNo) {
    	syncClient.syncMod(memNo);
    }

    public void syncDel(String memNo) {
    	syncClient.syncDel(memNo);
    }

    public void syncDel(String memNo, String statDtl) {
    	syncClient.syncDel(memNo, statDtl);
    }
    
    public void syncSession(String userId, String userPwd, String sessionNo) {
    	syncClient.syncSession(userId, userPwd, sessionNo);
    }

    /**
     * Overloaded on the member number type, String here and Double below; each passes its
     * arguments on as given.
     */
    public void syncSession(String memNo, String sessionNo) {
    	syncClient.syncSession(memNo, sessionNo);
    }

    public void syncSession(Double memNo, String sessionNo) {
    	// A null memNo throws NullPointerException.
    	syncClient.syncSession(memNo, sessionNo);
    }
    
    public void syncAgree(String memNo) {
    	syncClient.syncAgree(memNo);
    }
    
    public void syncPwdModDts(String memNo, String failCnt) {
        syncClient.syncPwdModDts(memNo);
    }

    /**
     * 비밀번호 실패횟수 여부
     */
    public void syncPwdCnt(String memNo, String memId, String failCnt, String ip) {
    	syncClient.syncPwdCnt(memNo, memId, failCnt, ip);
    }
    
    /**
     * 배송지정보
     */
    public void syncDelvAddr(String memNo, String delvlocNm, String rcvrNm, String telNo, String hpNo, String zipCd,
            String zipAddr, String dtlAddr, String useYn, String bizId, String addrTp, String defaultYn,
            String ordclmNo
    ) {
        // Delegates to the extended overload with empty strings, not null, for the email and
        // second mobile number.
        syncDelvAddr(memNo, delvlocNm, rcvrNm, telNo, hpNo, zipCd,
                zipAddr, dtlAddr, useYn, bizId, addrTp, defaultYn,
                ordclmNo,
                "", // memEmail
                ""	// hpNo2
        );
    }
    
    /**
     * 배송지정보 (확장필드)
     */
    public void syncDelvAddr(String memNo, String delvlocNm, String rcvrNm, String telNo, String hpNo, String zipCd,
            String zipAddr, String dtlAddr, String useYn, String bizId, String addrTp, String defaultYn,
            String ordclmNo, String memEmail, String hpNo2
    ) {
        syncClient.syncDelvAddr(memNo, delvlocNm, rcvrNm, telNo, hpNo, zipCd,
                zipAddr, dtlAddr, useYn, bizId, addrTp, defaultYn,
                ordclmNo, memEmail, hpNo2
        );
    }
}
