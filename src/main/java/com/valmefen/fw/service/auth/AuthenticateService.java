/*
 * Looks up members and runs real-name checks against a remote credit service through socket
 * helpers. authMemberByIdn tries a direct IDN query first; when that finds no row, it decrypts the
 * IDN, fetches a duplicate-check hash over the socket and queries by that hash instead. All other
 * methods pass straight through to the static AuthenticateServiceImpl calls.
 */
package com.valmefen.fw.service.auth;

import com.valmefen.dto.member.MemberJoinDto;
import com.valmefen.fw.security.Security;
import com.valmefen.fw.security.SecurityFactory;
import com.valmefen.main.dao.member.MemberMgrDao;

import enet.cnt.jdbc.dto.BeanSet;
import enet.cnt.lang.MessageException;

import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 회원 조회 및 서신평 실명인증 서비스
 */
public class AuthenticateService {
	
	private static final Logger log = Logger.getLogger(AuthenticateService.class);
	/**
	 * One static DAO is shared by every instance of this service.
	 */
	private static final MemberMgrDao memberMgrDao = new MemberMgrDao();
			
	private String serverId;
	
	public AuthenticateService(String serverId) {
		this.serverId = serverId;
	}
	
	/**
	 * 회원번호 조회 
	 */
	public BeanSet authMemberByIdn(MemberJoinDto param) throws MessageException {
		BeanSet result = new BeanSet();
		try {
			result =  memberMgrDao.getMemberByIdn(param);
			// IDN 회원 카운트 체크 
			if(result.size()<1) {
				// getDiscrHash returns a hash only when the decrypted IDN has 13 characters and
				// the reply carries a 64-character key after ':'.
				String ipnNo = this.getDiscrHash( SecurityFactory.getSecurity( Security.TYPE_IDN ).decrypt( param.getIdn() ) );
				result = memberMgrDao.getMemberNoByDiscrHash(ipnNo);
			}
		} catch (SQLException se) {
			log.error("Query Error !!!", se);
			// SQL and other failures are both logged and rethrown under the same "error.select"
			// key.
			throw new MessageException("error.select", se);
		} catch (Exception e) {
			log.error("Component Logic Error!!!", e);
			throw new MessageException("error.select", e);
		}
		return result;
	}

	/**
	 * 회원번호 조회 
	 */
	public BeanSet authMemberByHp(MemberJoinDto param) throws MessageException {
		BeanSet result = new BeanSet();
		try {
			result =  memberMgrDao.getMemberByHp(param);
		} catch (SQLException se) {
			log.error("Query Error !!!", se);
			throw new MessageException("error.select", se);
		} catch (Exception e) {
			log.error("Component Logic Error!!!", e);
			throw new MessageException("error.select", e);
		}
		return result;
	}

	public boolean isNameCheckValid(String idn, String name, boolean isNative) {
		boolean isValid = false;
		String result = AuthenticateServiceImpl.nameCheck(idn, name, isNative);
		// Only code "1" (all fields match) passes; codes 2 to 7, such as "6" for empty input, all
		// give false.
		if ( "1".equals(result) ) {
			isValid = true;
		}
		if (log.isDebugEnabled()) {
			log.debug("[AuthenticateService]isNameCheckValid : " + name + ", " + isValid + ", result : " + result);
		}
		return isValid;
	}
	
	public AuthenticateDTO getSciName(String strKind, String strJuminNo2, String strName2) {
		return AuthenticateServiceImpl.getSciNameCheck(strKind, strJuminNo2, strName2);
	}
	
	/**
	 * discrHash receives DISCR_HASH and CISCR_HASH; the code is "7" for return code 444, "6" for
	 * bad input and "5" for other failures.
	 */
	public String getSciName(String idn, String name, boolean isNative, HashMap discrHash) {
		return AuthenticateServiceImpl.getNameCheckCode(idn, name, isNative, discrHash);
	}
	
	public String getDiscrHash(String idn) {
		return AuthenticateServiceImpl.getDiscrHash(idn);
	}
	
	public String nameCheck(String idn, String name, boolean isNative) {
		return AuthenticateServiceImpl.nameCheck(idn, name, isNative);
	}
	
	/**
	 * When discrHash is null, the callee stores the hash in a new local map, so the caller never
	 * sees it.
	 */
	public String nameCheck(String idn, String name, boolean isNative, HashMap discrHash) {
		return AuthenticateServiceImpl.nameCheck(idn, name, isNative, discrHash);
	}
	
}
