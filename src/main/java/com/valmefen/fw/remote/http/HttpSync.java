/*
 * Posts one parameter set by HTTP on its own thread; when the call throws or returns a status
 * other than 200, it writes failure rows through MemberPolicyService. setUrl and setParam store
 * the target and pairs in fields that run() and logSyncjob read, so both must be called before
 * send(). A Thread can be started only once, so each instance serves a single send, and
 * SyncManager creates a new instance per call.
 */
package com.valmefen.fw.remote.http;

import com.valmefen.fw.remote.SyncConstants;
import com.valmefen.fw.remote.Sync;
import com.valmefen.fw.service.ServiceLocator;
import com.valmefen.fw.service.member.MemberPolicyService;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

/**
 * 회원정보변경에대한 연계 처리( Http 방식 )
 */
public class HttpSync extends Thread implements Sync{

	private static final Logger log = Logger.getLogger (HttpSync.class);

	/**
	 * 기본 Timeout 설정 15초
	 */
	private static final int HTTP_TIMEOUT	=	15000;
	
	/**
	 * destination host
	 */
	String host = "";
	
	/**
	 * parameters to send
	 */
	NameValuePair[] nameValuePair;
	

	public HttpSync () {

	}

	public void setUrl (String dest) {
		this.host = dest;
	}
	
	public void setParam (NameValuePair[] nameValuePair) {
		this.nameValuePair = nameValuePair; 
	}
	

	public void send () {
		// host starts as an empty string, so this check only catches setUrl(null). A second send
		// on the same instance makes start() throw IllegalThreadStateException.
		if(host != null){
			start();
		}else{
			log.warn("sync destination is null");
		}
	}

	/**
	 * @see java.lang.Thread#run()
	 */
	public void run () {
		// Runs on the new thread, so the caller of send() never sees the status or any exception.
		PostMethod method = null;
		HttpClient httpclient = new HttpClient();
		
		log.debug("httpclient start ---> "+host);
		log.debug("########### jdoe's test ###########"); 
		
		try {
			method = new PostMethod(host);
			
			method.setRequestBody (nameValuePair);
			// Socket read timeout of 15000 ms. A slower reply throws, and the catch block below
			// handles it as a failure.
			method.getParams().setSoTimeout(HTTP_TIMEOUT);
			
			int statusCode = httpclient.executeMethod(method); 
			log.debug("executeMethod => "+statusCode);
			
			if (statusCode != HttpStatus.SC_OK) {				 
			   log.debug("fail HttpStatus.SC_OK => "+HttpStatus.SC_OK);
			   logSyncjob();

			} else {
			   log.debug("success HttpStatus.SC_OK => "+HttpStatus.SC_OK);
			}
			
			
		} catch (Exception e) {
			log.error("httpclient error ------------------------>"+host);
			log.error(e);
			logSyncjob();
			
		} finally {
			// Runs after success and failure alike, releasing the connection and closing this
			// client's idle connections.
			if (method != null) method.releaseConnection();	
			httpclient.getHttpConnectionManager().closeIdleConnections(0);
		}
	}

	/**
	 * 연계 실패 정보를 sync_job 테이블에 기록한다.
	 */
	private void logSyncjob(){
        String bizId 	= "10";
        String failYn 	= "N";
        String doYn 	= "N";
        String errMsg 	= "Can't call SSO";
        String txType 	= null;
        String syncKey 	= null;
        String serverId = null;
        String _method = null;
        // Collects the three keys needed from the posted pairs. A later duplicate key overwrites
        // an earlier one.
        for (NameValuePair Param: nameValuePair) {
        	log.debug(Param.getName()+":"+("userPwd".equals(Param.getName()) ? "****" : Param.getValue()));
        	if(Param.getName().equals("memNo")){
        		syncKey = Param.getValue();
        	}else if(Param.getName().equals("serverId")){
        		serverId = Param.getValue();
        	}else if(Param.getName().equals("_method")){
        		_method = Param.getValue();
        	}
        }

        log.debug("serverId = "+serverId);

        // Rows are written only for serverId "10". A _method outside the six listed leaves txType
        // null, and nothing is written.
        if(serverId.equals("10")) {
        	if(_method.equals("syncNew")) {
        		 txType = SyncConstants.TX_NEW;
        	}else if(_method.equals("syncMod")) {
        		 txType = SyncConstants.TX_MOD;
        	}else if(_method.equals("syncDel")) {
        		 txType = SyncConstants.TX_DEL;
        	}else if(_method.equals("syncPwdModDts")) {
        		 txType = SyncConstants.TX_PWD_MOD;
        	}else if(_method.equals("syncPwdCnt")) {
        		 txType = SyncConstants.TX_PWD_ERR;
        	}else if(_method.equals("syncAgree")) {
        		 txType = SyncConstants.TX_MOD;
        	}

        	//전체 동기화
        	if(this.isSyncMethod(txType)) this.callService(bizId, failYn, doYn, errMsg, txType, syncKey, serverId);
        	//부분 동기화
        	if(this.isPartSyncMethod(txType)) this.callServicePart(bizId,failYn, doYn, errMsg, txType, syncKey, serverId);
        }
    }

	/**
	 * True for the new, modify and delete codes, which get one row for each of the codes "20" to
	 * "60".
	 */
	private boolean isSyncMethod(String txType){
		if(txType != null
				&&(txType.equals(SyncConstants.TX_NEW) ||txType.equals(SyncConstants.TX_MOD)||txType.equals(SyncConstants.TX_DEL))
				) return true;
		else return false;
	}

	/**
	 * True for the password-change and password-error codes, which get rows for "20", "30" and
	 * "40" only.
	 */
	private boolean isPartSyncMethod(String txType){
		if(txType != null && (txType.equals(SyncConstants.TX_PWD_MOD) ||txType.equals(SyncConstants.TX_PWD_ERR)) ) return true;
		else return false;
	}

	/**
	 * Writes five rows that differ only in the second argument, each with failYn and doYn "N" and
	 * the fixed error message.
	 */
	private void callService(String bizId, String failYn, String doYn, String errMsg, String txType,
			String syncKey, String serverId){
		String target = "sync_job";
        log.warn( "log " + txType + " to '" + target +"' table" );
        MemberPolicyService memberPolicyService = (MemberPolicyService) ServiceLocator.lookup( "MemberPolicyService" );
        memberPolicyService.insertSyncjob (bizId, "20", syncKey, failYn, doYn, errMsg, serverId, txType);
        memberPolicyService.insertSyncjob (bizId, "30", syncKey, failYn, doYn, errMsg, serverId, txType);
        memberPolicyService.insertSyncjob (bizId, "40", syncKey, failYn, doYn, errMsg, serverId, txType);
        memberPolicyService.insertSyncjob (bizId, "50", syncKey, failYn, doYn, errMsg, serverId, txType);
        memberPolicyService.insertSyncjob (bizId, "60", syncKey, failYn, doYn, errMsg, serverId, txType);

	}
	/**
	 * Same as callService but limited to "20", "30" and "40".
	 */
	private void callServicePart(String bizId, String failYn, String doYn, String errMsg, String txType,
			String syncKey, String serverId){
		String target = "sync_job";
        log.warn( "log " + txType + " to '" + target +"' table" );
        MemberPolicyService memberPolicyService = (MemberPolicyService) ServiceLocator.lookup( "MemberPolicyService" );
        memberPolicyService.insertSyncjob (bizId, "20", syncKey, failYn, doYn, errMsg, serverId, txType);
        memberPolicyService.insertSyncjob (bizId, "30", syncKey, failYn, doYn, errMsg, serverId, txType);
        memberPolicyService.insertSyncjob (bizId, "40", syncKey, failYn, doYn, errMsg, serverId, txType);
	}

	@Override
	public String getType() {
		// No Sync type name is reported.
		return null;
	}


}
