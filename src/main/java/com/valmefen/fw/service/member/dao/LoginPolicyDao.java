package com.valmefen.fw.service.member.dao;

import com.valmefen.fw.service.BaseDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 회원 로그인정책 DAO
 */
public class LoginPolicyDao extends BaseDao {
	// 로그인 허용회수
	private static final int failCnt = 10;
	private static Log log = LogFactory.getLog(LoginPolicyDao.class);

	/**
	 * 회원의 비밀번호 실패횟수 질의를 위한 SQL QUERY
	 * @return String - SQL
	 */

	private String getPwdFailCntQueryStr() {

		StringBuffer sql = new StringBuffer();
		// A null PWD_FAIL_CNT is read as 0, so a member with no recorded failures gets 0, not
		// null.
		sql.append("\t\t\tSELECT nvl(PWD_FAIL_CNT,0) pwd_fail_cnt  "); // 비밀번호 실패회수
		sql.append("\n\t\t\tFROM member_base_info ");
		sql.append("\n\t\t\tWHERE mem_no = ? ");
		sql.append("\n\t\t\t/* member.PwdPolicyService.getPwdFailYn (by dev1) */  ");

		return sql.toString();
	}


	/**
	 * 	회원의 비밀번호 실패 회수(pwd_fail_cnt) 업데이트를 위한 SQL_QUERY
	 * @return String - SQL
	 */

	private String setPwdFailCntQueryStr() {

		StringBuffer sql = new StringBuffer();
		sql.append("\t\t\tUPDATE member_base_info   ");
		// The member's own number is bound as mod_no, so the change is recorded as made by that
		// member. Bind order is count, mod_no, mem_no.
		sql.append("\n\t\t\tSET pwd_fail_cnt =  ? "); // 비밀번호 실패회수
		sql.append("\n\t\t\t,   mod_dts =  sysdate ");
		sql.append("\n\t\t\t,   mod_no \t=  ? ");
		sql.append("\n\t\t\tWHERE mem_no = ? ");
		sql.append("\n\t\t\t/* member.PwdPolicyService.setPwdFailCnt (by dev1) */  ");

		return sql.toString();
	}

	/**
	 * 	회원의 비밀번호 실패 회수(pwd_fail_cnt) 로그 insert 를 위한 SQL_QUERY
	 * @return String - SQL
	 */
	private String setPwdFailCntHisQueryStr() {

		StringBuffer sql = new StringBuffer();
		sql.append("\t\t\tINSERT INTO member_pwd_his   ");
		sql.append("\n\t\t\t(MEM_NO, LOGIN_DTS, IP, SITE_TP, MOD_DTS, MOD_NO, REG_DTS, REG_NO) ");
		sql.append("\n\t\t\tVALUES ");
		// Bind order is mem_no, ip, site_tp, mod_no, reg_no. The member number fills three of
		// these, and every timestamp comes from sysdate.
		sql.append("\n\t\t\t( ?, sysdate, ?, ?, sysdate, ?, sysdate, ?) ");
		sql.append("\n\t\t\t/* member.PwdPolicyService.setPwdFailCntHis (by dev1) */  ");

		return sql.toString();
	}



	/**
	 * 회원의 비밀번호 변경일시를 기준으로 90일이상 경과되었는지 판단한다.
	 * @return String - SQL
	 */

	private String getPwdModYnQueryStr() {

		StringBuffer sql = new StringBuffer();
		sql.append("\t\t\tSELECT       ");
		// Worked example: a change 30 days ago gives (now-30)-(now-90) = 60 > 0, so 'N'. A change
		// 100 days ago gives -10, so 'Y'. A null date becomes sysdate, which gives 90 and so 'N'.
		sql.append("\n\t\t\t\t\tcase when ( nvl(pwd_mod_dts,sysdate) - (sysdate-90) ) > 0 then 'N' else 'Y' end pwd_mod_yn ");
		sql.append("\n\t\t\tFROM \tmember_base_info ");
		sql.append("\n\t\t\tWHERE \tmem_no = ?");
		sql.append("\n\t\t\t/* member.PwdPolicyService.getPwdModYn (by dev1) */  ");

		return sql.toString();
	}

	/**
	 * 회원의 모바일번호 변경일시를 기준으로 90일이상 경과되었는지 판단한다.
	 * @return String - SQL
	 */

	private String getTelModYnQueryStr() {

		StringBuffer sql = new StringBuffer();
		sql.append("\t\t\tSELECT       ");
		// A null TEL_MOD_DTS is caught here first and gives 'Y'. The password query instead treats
		// a null date as today and gives 'N'.
		sql.append("\n\t\t\t\t\tcase when TEL_MOD_DTS is null then 'Y' ");
		sql.append("\n\t\t\t\t\t     when ( nvl(TEL_MOD_DTS,sysdate) - (sysdate-90) ) > 0 then 'N' else 'Y' end TEL_MOD_YN ");
		sql.append("\n\t\t\tFROM \tmember_base_info ");
		sql.append("\n\t\t\tWHERE \tmem_no = ?");
		sql.append("\n\t\t\t/* member.PwdPolicyService.getTelModYn (by dev1) */  ");

		return sql.toString();
	}

	/**
	 * 회원의 두루안심계정 동의 여부를 조회하기 위한 SQL QUERY
	 * @return String - SQL
	 */
	private String checkDoroYnQueryStr() {
		StringBuffer sql = new StringBuffer();
        // An aggregate always returns exactly one row. The result is 'Y' when at least one
        // AGREE_TP '99' row has a non-null AGREE_YN, whatever that value is.
        sql.append("             select case when nvl(count(AGREE_YN),0) > 0 then 'Y' else 'N' end cnt       ");
        sql.append("\n             from member_agree_info\t       ");
        sql.append("\n             where 1=1\t\t\t       ");
        sql.append("\n             and MEM_NO = ?\t       ");
        sql.append("\n             and AGREE_TP = '99'\t\t       ");
		sql.append("\n\t\t\t/* member.LoginPolicyDao.checkDoroYn (by dev1) */  ");

		return sql.toString();
	}


	/**
	 * 해당 회원번호의 비밀번호실패회수 조회한다.
	 * @param memNo - 회원번호
	 * @return int - 비밀번호실패회수
	 */
	public int getPwdFailCnt(String memNo)
	{
		// Stays 0 when no member row matches. When any exception occurs it is set to the
		// allowed failure count, so a failed lookup reads as a locked account.
		int memPwdFailCnt = 0;

		Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;

	    try
	    {
	    	String sql = getPwdFailCntQueryStr();

	    	conn = this.getConnection();

	    	pstmt = conn.prepareStatement( sql );
	    	pstmt.setObject(1, memNo);
			// JDBC query timeouts are in seconds, so the query is abandoned after 3 seconds. The
			// timeout surfaces as an exception, which is logged, and the allowed failure count is returned.
			pstmt.setQueryTimeout(3);
	    	rs = pstmt.executeQuery();

	    	if (rs.next()){
	    		memPwdFailCnt = rs.getInt( 1 );
	    	}
	    }
	    catch(SQLException e) {
	    	log.error("SQLException = " + e);
	    	memPwdFailCnt = failCnt;
	    }
	    catch(Exception e) {
	    	log.error("Exception = " + e);
	    	memPwdFailCnt = failCnt;
		}

	    finally
	    {
	      // Each close is in its own try block, so a null resource (for example, after
	      // getConnection failed) or a failing close never skips the remaining closes.
	      try {rs.close();} catch (Exception ignored){}
	      try {pstmt.close();} catch (Exception ignored){}
	      try {conn.close();} catch (Exception ignored){}
	    }
	    log.debug("memPwdFailCnt = "+memPwdFailCnt);
	    return(memPwdFailCnt);
	}


	/**
	 * 해당 회원번호의 비밀번호실패회수를 업데이트한다.
	 * @param memNo - 회원번호
	 * @param pwdFailCnt - 실패횟수
	 * @return int - 비밀번호 실패회수 업데이트
	 */
	public int setPwdFailCnt(String memNo, int pwdFailCnt)
	{
		// This is the affected row count: 1 when the member exists, 0 when no row matches or an
		// exception is logged.
		int returnValue = 0;

		Connection conn = null;
	    PreparedStatement pstmt = null;

	    try
	    {
	    	String sql = setPwdFailCntQueryStr();

	    	conn = this.getConnection();

	    	pstmt = conn.prepareStatement( sql );
	    	pstmt.setInt(1, pwdFailCnt);
	    	pstmt.setObject(2, memNo);
	    	pstmt.setObject(3, memNo);
			pstmt.setQueryTimeout(3);
	    	returnValue = pstmt.executeUpdate();
	    }catch(SQLException e) {
			log.error(e);
		}catch(Exception e) {
			log.error(e);
		}

	    finally
	    {
	      try {pstmt.close();} catch (Exception ignored){}
	      try {conn.close();} catch (Exception ignored){}
	    }

	    return(returnValue);
	}


	/**
	 * 해당 회원번호의 비밀번호실패회수 log를 insert한다.
	 * @param memNo - 회원번호
	 * @param ip - 접속자 ip
	 * @param siteTp - 접속구분
	 * @return int - 비밀번호 실패회수 로그 업데이트
	 */
	public int setPwdFailCntHis(String memNo, String ip, String siteTp)
	{
		int returnValue = 0;

		Connection conn = null;
	    PreparedStatement pstmt = null;


	    try
	    {
	    	String sql = setPwdFailCntHisQueryStr();

	    	// This connection is obtained by the name "mainDS". The other methods use the default
	    	// connection or "jdbc/mainDS".
	    	conn = this.getConnection("mainDS");

	    	pstmt = conn.prepareStatement( sql );
	    	pstmt.setObject(1, memNo);
	    	pstmt.setObject(2, ip);
	    	pstmt.setObject(3, siteTp);
	    	pstmt.setObject(4, memNo);
	    	pstmt.setObject(5, memNo);
			pstmt.setQueryTimeout(3);
	    	returnValue = pstmt.executeUpdate();
	    }catch(SQLException e) {
			log.error(e);
		}catch(Exception e) {
			log.error(e);
		}

	    finally
	    {
	      try {pstmt.close();} catch (Exception ignored){}
	      try {conn.close();} catch (Exception ignored){}
	    }

	    return(returnValue);
	}


	/**
	 * 회원 비밀번호 변경 일시를 기준으로 90일 이상 경과되었는지 알아본다.
	 * @param memNo - 회원번호
	 * @return 90일이전 Y or null, 90일이후 N
	 */

	public String getPwdModYn(String memNo)
	{
		// "N" is returned when no row matches or a query fails. This is the same value the query
		// gives for a recent or null change date.
		String returnValue = "N";

		Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;

	    try
	    {
	    	String sql = getPwdModYnQueryStr();

	    	conn = this.getConnection();

	    	pstmt = conn.prepareStatement( sql );
	    	pstmt.setObject(1, memNo);
			pstmt.setQueryTimeout(3);
	    	rs = pstmt.executeQuery();

	    	if (rs.next()){
	    		returnValue = rs.getString( 1 );
	    	}
	    }catch(SQLException e) {
			log.error(e);
		}catch(Exception e) {
			log.error(e);
		}

	    finally
	    {
	      try {rs.close();} catch (Exception ignored){}
	      try {pstmt.close();} catch (Exception ignored){}
	      try {conn.close();} catch (Exception ignored){}
	    }

	    return(returnValue);
	}

	/**
	 * 회원 모바일번호 변경 일시를 기준으로 90일 이상 경과되었는지 알아본다.
	 * @param memNo - 회원번호
	 * @return 90일이전 Y or null, 90일이후 N
	 */

	public String getTelModYn(String memNo)
	{
		// "N" is returned when no row matches or a query fails, while the query itself gives 'Y'
		// for a null TEL_MOD_DTS.
		String returnValue = "N";

		Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;

	    try
	    {
	    	String sql = getTelModYnQueryStr();

	    	conn = this.getConnection( "jdbc/mainDS" );

	    	pstmt = conn.prepareStatement( sql );
	    	pstmt.setObject(1, memNo);
			pstmt.setQueryTimeout(3);
	    	rs = pstmt.executeQuery();

	    	if (rs.next()){
	    		returnValue = rs.getString( 1 );
	    	}

	    	log.debug("getTelModYn() : returnValue = " + returnValue);
	    }
	    catch(SQLException e) {
	    	log.error("SQLException = " + e);
	    }
	    catch(Exception e) {
	    	log.error("Exception = " + e);
		}

	    finally
	    {
	      try {rs.close();} catch (Exception ignored){}
	      try {pstmt.close();} catch (Exception ignored){}
	      try {conn.close();} catch (Exception ignored){}
	    }

	    return(returnValue);
	}

	/**
	 * 두루안심계정 회원의 미성인회원 여부 확인
	 * @param memNo - 회원번호
	 * @return - String 두루안심계정 N,Y
	 */
	public String checkDoroYn(String memNo)
	{
		// The count query always yields one row, so this "N" is kept only when the query fails.
		String returnValue = "N";

		Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;

	    try
	    {
	    	String sql = checkDoroYnQueryStr();

	    	conn = this.getConnection( "jdbc/mainDS" );

	    	pstmt = conn.prepareStatement( sql );
	    	pstmt.setObject(1, memNo);
			pstmt.setQueryTimeout(3);
	    	rs = pstmt.executeQuery();

	    	if (rs.next()){
	    		returnValue = rs.getString( 1 );
	    	}

	    	log.debug("checkDoroYn() : returnValue = " + returnValue);
	    }
	    catch(SQLException e) {
	    	log.error("SQLException = " + e);
	    }
	    catch(Exception e) {
	    	log.error("Exception = " + e);
		}

	    finally
	    {
	      try {rs.close();} catch (Exception ignored){}
	      try {pstmt.close();} catch (Exception ignored){}
	      try {conn.close();} catch (Exception ignored){}
	    }

	    return(returnValue);
	}
}
