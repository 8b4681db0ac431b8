/*
 * Reads and writes rows of the captcha_session table, one row per token holding the expected
 * captcha text. Each public method builds its SQL from a private query-string method, takes a
 * connection from BaseDao.getConnection, wraps the statement in LogPreparedStatement when its
 * logger has info enabled, binds parameters, runs it and closes everything in finally. Database
 * errors are logged and swallowed, so callers see a failure only as a count of 0 or a false
 * result.
 */
package com.valmefen.fw.service.captcha.dao;

import com.valmefen.fw.service.BaseDao;

import enet.cnt.jdbc.util.LogPreparedStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CaptchaServiceDao extends BaseDao {

	private static Log log = LogFactory.getLog(CaptchaServiceDao.class);

	/**
	 * Both timestamps come from the database clock through sysdate, so only token, captcha and the
	 * member number are bound.
	 */
	private String insertCaptchaSessionQueryStr() {
		
		StringBuffer sql = new StringBuffer();
		
		sql.append(" insert into captcha_session ( ");
		sql.append("     token, captcha, "); 
		sql.append("     mod_no, mod_dts, reg_no, reg_dts "); 
		sql.append(" ) values ( ");
		sql.append("     ?, ?, "); 
		sql.append("     ?, sysdate, ?, sysdate ");
		sql.append(" )  ");

		return sql.toString();
	}

	private String updateCaptchaQueryStr() {

		StringBuffer sql = new StringBuffer();

		sql.append(" update captcha_session ");
		sql.append(" set captcha = ? ");
		sql.append(" where token = ? ");

		return sql.toString();
	}

	/**
	 * Counting rows that match both token and captcha lets a wrong answer and an unknown token
	 * both yield 0.
	 */
	private String validateCaptchaSessionQueryStr() {
	
		StringBuffer sql = new StringBuffer();

		sql.append(" select count(*) ");
		sql.append(" from captcha_session ");
		sql.append(" where token = ? ");
		sql.append(" and   captcha = ? ");

		return sql.toString();
	}
	
	private String deleteCaptchaSessionQueryStr() {
		
		StringBuffer sql = new StringBuffer();
		
		sql.append(" delete from captcha_session ");
		sql.append(" where token = ? ");
		
		return sql.toString();
	}	
	


	/**
	 * 캡차 세션 삭제
	 * @param token
	 */
	public int deleteCaptchaSession(String token) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		int iCnt = 0;
		
		try {
			String sql = deleteCaptchaSessionQueryStr();

			conn = getConnection();
			pstmt = conn.prepareStatement(sql);
			
			// The logging wrapper replaces pstmt, so every later bind and execute goes through it.
			if(LogPreparedStatement.LOG.isInfoEnabled()) {
				pstmt = new LogPreparedStatement("captcha.deleteCaptchaSession", sql, pstmt);
			}

			pstmt.setObject(1, token);

			// Number of rows removed: 0 when the token has no row or when the statement failed.
			iCnt = pstmt.executeUpdate();

		} catch (Exception e) {
			log.error(e);
		} finally {
			// If getConnection or prepareStatement failed, pstmt or conn is still null; the
			// resulting exception is swallowed here so the other resource still gets closed.
			try { pstmt.close(); } catch(Exception e) { }
			try { conn.close(); } catch(Exception e) { }
		}
		return iCnt;
	}

	/**
	 * 캡차 세션 생성
	 * @param token
	 * @param captcha
	 * @param memNo
	 */
	public int prepare(String token, String captcha, String memNo) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		int iCnt = 0;
		
		try {
			String sql = insertCaptchaSessionQueryStr();

			conn = getConnection();
			pstmt = conn.prepareStatement(sql);
			
			if(LogPreparedStatement.LOG.isInfoEnabled()) {
				pstmt = new LogPreparedStatement("captcha.insertCaptchaSession", sql, pstmt);
			}
			
			pstmt.setObject(1, token);
			pstmt.setObject(2, captcha);
			pstmt.setObject(3, memNo);
			// The same member number fills both mod_no and reg_no, since the row is new.
			pstmt.setObject(4, memNo);
			
			iCnt = pstmt.executeUpdate();

		} catch (Exception e) {
			log.error(e);
		} finally {
			try { pstmt.close(); } catch(Exception e) { }
			try { conn.close(); } catch(Exception e) { }
		}
		return iCnt;
	}

	/**
	 * 캡차 세션 업데이트
	 * @param token
	 * @param captcha
	 */
	public int updateCaptcha(String token, String captcha) {

		Connection conn = null;
		PreparedStatement pstmt = null;

		int iCnt = 0;
		
		try {
			
			String sql = updateCaptchaQueryStr();
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql);
			
			if(LogPreparedStatement.LOG.isInfoEnabled()) {
				pstmt = new LogPreparedStatement("captcha.updateCaptcha", sql, pstmt);
			}
			
			// Parameter order follows the query text: the new captcha first, then the token in the
			// where clause.
			pstmt.setObject(1, captcha);
			pstmt.setObject(2, token);
			
			iCnt = pstmt.executeUpdate();

		} catch (Exception e) {
			log.error(e);
		} finally {
			try { pstmt.close(); } catch(Exception e) { }
			try { conn.close(); } catch(Exception e) { }
		}
		return iCnt;
	}
	
	
	/**
	 * 캡차 토큰과 값의 쌍 유효성 체크
	 * @param token
	 * @param captcha
	 */
	public boolean isValidCaptcha(String token, String captcha) {

		// Never changes, so the answer depends only on the row count read below.
		boolean result = true;
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int iCnt = 0;
		
		try {
			
			String sql = validateCaptchaSessionQueryStr();
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql);
			
			if(LogPreparedStatement.LOG.isInfoEnabled()) {
				pstmt = new LogPreparedStatement("captcha.validateCaptchaSession", sql, pstmt);
			}
			
			pstmt.setObject(1, token);
			pstmt.setObject(2, captcha);
			
			rs = pstmt.executeQuery();
			
			if (rs != null) {
				if (rs.next()) {
					iCnt = rs.getInt(1);
				}
			}

		} catch (Exception e) {
			log.error(e);
		} finally {
			try { rs.close(); } catch(Exception e) { }
			try { pstmt.close(); } catch(Exception e) { }
			try { conn.close(); } catch(Exception e) { }
		}
		
		// Example: a matching row gives count 1 and true; no match, or any exception before the
		// count is read, leaves 0 and gives false.
		return iCnt <= 0 ? false : result;
	}
}
