/*
 * Answers a member's marketing-agreement flag with one query that pairs the member row with an
 * mkt_clause row chosen by its end date. checkMktAgree gets a connection from ConnectionManager
 * under "jdbc/mainDS", binds the member number, reads column 1 of the first row and closes
 * everything in finally. A SQL error is logged and not thrown.
 */
package com.valmefen.fw.service.member.impl;

import com.valmefen.fw.jdbc.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 회원정책  관련 DB 접근
 *
 */
public class MemberPolicyDao {

	private final static Log log = LogFactory.getLog(MemberPolicyDao.class);

	/**
	 * 마케팅 동의 여부 체크 쿼리
	 * @param memNo
	 * @return String
	 */
	private String checkMktAgreeQueryStr(String memNo) {
		StringBuffer sql = new StringBuffer();
		// The result is 'N' when tel_rct_dts is on or after the clause's str_dts and 'Y'
		// otherwise. A null tel_rct_dts makes the comparison unknown, which also falls to 'Y'.
		sql.append("\t\t\tSELECT case when m.tel_rct_dts >= p.str_dts then 'N' else 'Y' end  mkt_agree, ");
		sql.append("\t\t\t\t   m.tel_rct_yn, m.tel_rct_dts ");
		sql.append("\n\t\t\tFROM member m, ");
		sql.append("\n\t\t\t\t(select str_dts, end_dts  ");
		sql.append("\n\t\t\t\t from mkt_clause ");
		sql.append("\n\t\t\t\t where TO_CHAR(end_dts ,'YYYYMMDD') = '99991231' ) p ");
		sql.append("\n\t\t\tWHERE m.mem_no = ? ");
		sql.append("\n\t\t\t/* member.MemberPolicyService.checkMktAgree (by jdoe) */  ");

		return sql.toString();
	}
	
    /**
     * checkMktAgree
     * @param memNo
     * @return String
     */
    public String checkMktAgree(String memNo) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// This starts at "Y", so a missing member row or a SQLException answers "Y", unlike the
		// "N" defaults in PwdPolicyDao.
		String returnValue = "Y";
		

		try{
			String sql = checkMktAgreeQueryStr(memNo);
	        conn = ConnectionManager.getConnection("jdbc/mainDS");
			pstmt = conn.prepareStatement(sql);

	        pstmt.setObject(1, memNo);
	                
	        rs = pstmt.executeQuery();

	        // If several clause rows match, the join returns several rows and only the first one
	        // is read.
	        if(rs.next()){
	               returnValue = rs.getString(1);
	        } 
	    }catch(SQLException e){
	            log.error(e);
	    }finally {
			try { rs.close(); } catch (Exception ignored) {}
			try { pstmt.close(); } catch (Exception ignored) {}
			try { conn.close(); } catch (Exception ignored) {}
		}
	        
		return returnValue;
    }	
    
    /**
     * checkPwdChange
     * @param memNo
     * @return String
     */
    public String checkPwdChange(String memNo) {
		String returnValue = "N";
        return returnValue;
    }	
    
    
}
