/*
 * Reads and writes member policy data over plain JDBC: marketing-consent checks, partnership join
 * and withdrawal checks, a member base-info lookup, an SSO site lookup, and inserts into the
 * partnership, SSO log and sync job tables. Most operations pair with a QueryStr method that
 * builds their SQL text. They then open their own connection from BaseDao through jndiName, bind
 * parameters by position, run with a three-second timeout, and close the statement and connection
 * in finally. No state is shared between calls beyond the logger and the data source name. Errors
 * are logged and turned into a default result ("N", false, 0 or null) instead of being thrown.
 */
package com.valmefen.fw.service.member.dao;

import com.valmefen.fw.dto.MemberBaseInfoDto;
import com.valmefen.fw.service.BaseDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 제휴, 정책 관련 도우미
 */
public class MemberPolicyDao  extends BaseDao {
    private static Log log = LogFactory.getLog(MemberPolicyDao.class);
    
	/**
	 * Data source name passed to BaseDao.getConnection by every query method; each call opens and
	 * closes its own connection, so changing this value redirects every query in the class at
	 * once.
	 */
	String jndiName = "jdbc/mainDS";	

	
	/**
	 * 마케팅 동의 체크
	 */
	public String checkMktAgreeQueryStr(String memNo)
	{
		StringBuffer sql = new StringBuffer();
		// mkt_agree is 'N' when the member's tel_rct_dts is on or after the clause's str_dts,
		// otherwise 'Y'; for example a tel_rct_dts one day after str_dts gives 'N', one day before
		// gives 'Y', and a null tel_rct_dts makes the comparison unknown so the ELSE yields 'Y'.
		sql.append("\t\t\tSELECT case when m.tel_rct_dts >= p.str_dts then 'N' else 'Y' end  mkt_agree, ");
		sql.append("\t\t\t\t   m.tel_rct_yn, m.tel_rct_dts ");
		// member and the p subquery are joined with no condition, so one result row appears per
		// matching mkt_clause row; if p finds no row the query returns nothing and the caller
		// keeps its default.
		sql.append("\n\t\t\tFROM member m, ");
		sql.append("\n\t\t\t\t(select str_dts, end_dts  ");		
		sql.append("\n\t\t\t\t from mkt_clause ");		
		sql.append("\n\t\t\t\t where TO_CHAR(end_dts ,'YYYYMMDD') = '99991231' ) p ");		
		sql.append("\n\t\t\tWHERE m.mem_no = ? ");
		
		sql.append("\n\t\t\t/* member.MemberPolicyService.checkMktAgree (by jdoe) */  ");
		return sql.toString();
	}
	public String checkMktAgree(String memNo)
	{
	    // Stays "N" when the member does not exist, when no mkt_clause row matches, or when an
	    // exception is logged, so these cases look the same as an 'N' result to the caller.
	    String returnValue = "N";
		Connection		conn = null;
		PreparedStatement	pstmt = null;
		ResultSet		rs = null;

		try
		{
		  	String sql = checkMktAgreeQueryStr(memNo);
		  	
			conn = getConnection(jndiName);
			pstmt = conn.prepareStatement(sql);
			pstmt.setObject(1, memNo);
	
			// JDBC timeout in seconds; a slower query throws, is logged below, and the default is
			// returned.
			pstmt.setQueryTimeout(3);
			rs = pstmt.executeQuery();
			
			// Only column 1, mkt_agree, of the first row is read.
			if (rs.next())
			{
			    returnValue = rs.getString(1);
			}
			
			
		}
		catch (Exception ex)
		{
			log.error(ex);			
		}
		finally
		{
			// Each close has its own try so one failure does not skip the others; when setup
			// failed before a resource was created its variable is still null and the resulting
			// exception is swallowed here.
			try{rs.close();} catch(Exception ex){}
			try{pstmt.close();} catch(Exception ex){}
			try{conn.close();} catch(Exception ex){}
		}
	    return returnValue;
		
	}

	/**
	 * 마케팅 동의 체크
	 */
	public String checkMktAgreeShopQueryStr(String memNo)
	{
		StringBuffer sql = new StringBuffer();
		// The first two WHEN branches apply only when tel_rct_dts falls inside a fixed window:
		// tel_rct_yn 'N' there yields 'Y' outright, while tel_rct_yn 'Y' yields 'Y' only if idn
		// has 13 characters once hyphens are removed, its first two characters compare between
		// '63' and '87' as strings, and join_ipp_id is null or none of the four listed codes.
		sql.append("\t\t\tSELECT case when ((m.tel_rct_dts between to_date('20090129000000', 'yyyymmddhh24miss') and to_date('20130930235959', 'yyyymmddhh24miss')) ");
		sql.append("\n\t\t\t\t\t\t\t\t\t and (m.tel_rct_yn = 'N')) then 'Y'   ");
		sql.append("\n\t\t\t\t\t\t\twhen ((m.tel_rct_dts between to_date('20090129000000', 'yyyymmddhh24miss') and to_date('20130930235959', 'yyyymmddhh24miss'))\t");
		sql.append("\n\t\t\t\t\t\t\t\t\tand m.tel_rct_yn = 'Y' ");
		sql.append("\n\t\t\t\t\t\t \t\t\tand length(replace(m.idn,'-','')) = 13  ");
		// Oracle treats a substr start position of 0 as 1, so this compares the first two
		// characters of idn.
		sql.append("\n\t\t\t\t\t\t \t\t\tand substr(m.idn,0,2) between '63' and '87' ");
		sql.append("\n\t\t\t\t\t\t \t\t\tand (b.join_ipp_id is null or (b.join_ipp_id != '0902' and b.join_ipp_id != '0901' and b.join_ipp_id != 'P13132' and b.join_ipp_id != 'P13284'))) then 'Y'   ");	
		// Members matching neither branch fall back to the checkMktAgree rule; e.g. tel_rct_yn 'Y'
		// inside the window with join_ipp_id '0901' fails the second branch and is decided by
		// comparing tel_rct_dts with str_dts.
		sql.append("\n\t\t\t\t\t\t\twhen m.tel_rct_dts >= p.str_dts then 'N' else 'Y' end  mkt_agree,  ");
		sql.append("\n        \t\t\t\tm.tel_rct_yn, m.tel_rct_dts  ");
		sql.append("\n\t\t\t\tFROM member m, member_base_info b, ");
		sql.append("\n\t\t\t\t\t(select str_dts, end_dts   ");
		sql.append("\n \t\t\t \t\t from mkt_clause   ");
		sql.append("\n     \t\t \t\t where TO_CHAR(end_dts ,'YYYYMMDD') = '99991231' ) p  ");
		sql.append("\n\t\t\t\tWHERE m.mem_no = ? ");
		// (+) is an Oracle outer join, so a member with no member_base_info row still returns a
		// row with b columns null, which satisfies the join_ipp_id is null test.
		sql.append("\n\t\t\t\tand m.mem_no = b.mem_no(+) ");
		
		sql.append("\n\t\t\t/* member.MemberPolicyService.checkMktAgreeShop (by jdoe) */  ");
		return sql.toString();
	}
	/**
	 * Builds SQL identical to checkMktAgreeShopQueryStr, so checkMktAgreeBook and
	 * checkMktAgreeShop give the same answer for the same member; changing the rule for one means
	 * editing both strings.
	 */
	public String checkMktAgreeBookQueryStr(String memNo)
	{
		StringBuffer sql = new StringBuffer();
		sql.append("\t\t\tSELECT case when ((m.tel_rct_dts between to_date('20090129000000', 'yyyymmddhh24miss') and to_date('20130930235959', 'yyyymmddhh24miss')) ");
		sql.append("\n\t\t\t\t\t\t\t\t\t and (m.tel_rct_yn = 'N')) then 'Y'   ");
		sql.append("\n\t\t\t\t\t\t\twhen ((m.tel_rct_dts between to_date('20090129000000', 'yyyymmddhh24miss') and to_date('20130930235959', 'yyyymmddhh24miss'))\t");
		sql.append("\n\t\t\t\t\t\t\t\t\tand m.tel_rct_yn = 'Y' ");
		sql.append("\n\t\t\t\t\t\t \t\t\tand length(replace(m.idn,'-','')) = 13  ");
		sql.append("\n\t\t\t\t\t\t \t\t\tand substr(m.idn,0,2) between '63' and '87' ");
		sql.append("\n\t\t\t\t\t\t \t\t\tand (b.join_ipp_id is null or (b.join_ipp_id != '0902' and b.join_ipp_id != '0901' and b.join_ipp_id != 'P13132' and b.join_ipp_id != 'P13284'))) then 'Y'   ");	
		sql.append("\n\t\t\t\t\t\t\twhen m.tel_rct_dts >= p.str_dts then 'N' else 'Y' end  mkt_agree,  ");
		sql.append("\n        \t\t\t\tm.tel_rct_yn, m.tel_rct_dts  ");
		sql.append("\n\t\t\t\tFROM member m, member_base_info b, ");
		sql.append("\n\t\t\t\t\t(select str_dts, end_dts   ");
		sql.append("\n \t\t\t \t\t from mkt_clause   ");
		sql.append("\n     \t\t \t\t where TO_CHAR(end_dts ,'YYYYMMDD') = '99991231' ) p  ");
		sql.append("\n\t\t\t\tWHERE m.mem_no = ? ");
		sql.append("\n\t\t\t\tand m.mem_no = b.mem_no(+) ");
		
		sql.append("\n\t\t\t/* member.MemberPolicyService.checkMktAgreeShop (by jdoe) */  ");
		return sql.toString();
	}
	
	
	/**
	 * Runs the shop query through the same connect, bind, timeout and close sequence as
	 * checkMktAgree, returning mkt_agree of the first row or "N".
	 */
	public String checkMktAgreeShop(String memNo)
	{
	    String returnValue = "N";
		Connection		conn = null;
		PreparedStatement	pstmt = null;
		ResultSet		rs = null;

		try
		{
		  	String sql = checkMktAgreeShopQueryStr(memNo);
		  	
			conn = getConnection(jndiName);
			pstmt = conn.prepareStatement(sql);
			pstmt.setObject(1, memNo);
	
			pstmt.setQueryTimeout(3);
			rs = pstmt.executeQuery();
			
			if (rs.next())
			{
			    returnValue = rs.getString(1);
			}
			
			
		}
		catch (Exception ex)
		{
			log.error(ex);			
		}
		finally
		{
			try{rs.close();} catch(Exception ex){}
			try{pstmt.close();} catch(Exception ex){}
			try{conn.close();} catch(Exception ex){}
		}
	    return returnValue;
		
	}
	/**
	 * Uses the book query, whose text matches the shop query, so for any memNo its result equals
	 * checkMktAgreeShop.
	 */
	public String checkMktAgreeBook(String memNo)
	{
	    String returnValue = "N";
		Connection		conn = null;
		PreparedStatement	pstmt = null;
		ResultSet		rs = null;

		try
		{
		  	String sql = checkMktAgreeBookQueryStr(memNo);
		  	
			conn = getConnection(jndiName);
			pstmt = conn.prepareStatement(sql);
			pstmt.setObject(1, memNo);
	
			pstmt.setQueryTimeout(3);
			rs = pstmt.executeQuery();
			
			if (rs.next())
			{
			    returnValue = rs.getString(1);
			}
			
			
		}
		catch (Exception ex)
		{
			log.error(ex);			
		}
		finally
		{
			try{rs.close();} catch(Exception ex){}
			try{pstmt.close();} catch(Exception ex){}
			try{conn.close();} catch(Exception ex){}
		}
	    return returnValue;
		
	}	

	/**
	 * 비밀번호 변경 중 체크
	 */
	public String checkPwdChange(String memNo)
	{
		return "N";
	}
	
	
	/**
	 * 멤버 기본정보
	 */
	public String getMemberBaseInfoQueryStr(String memNo)
	{
		StringBuffer sql = new StringBuffer();
		sql.append("\t\t\tSELECT ");
		// b.* selects every member_base_info column next to mem_id and mem_nm, and the whole
		// current row is handed to MemberBaseInfoDto.doSetFromResultSet.
		sql.append("\n              a.mem_id, a.mem_nm, b.* ");		
		sql.append("\n\t\t\tFROM  member a, member_base_info b ");
		// Inner join: a member with no member_base_info row yields no row, so getMemberBaseInfo
		// returns null for it.
		sql.append("\n\t\t\tWHERE a.mem_no = b.mem_no ");
		sql.append("\n          AND   b.mem_no = ?  ");
		sql.append("\n\t\t\t/* member.MemberPolicyService.getMemberBaseInfo (by asmith) */  ");
		return sql.toString();
	}

	public MemberBaseInfoDto getMemberBaseInfo(String memNo)
	{
		MemberBaseInfoDto    baseInfo = null;
		
		Connection		conn = null;
		PreparedStatement	pstmt = null;
		ResultSet		rs = null;

		try
		{
		  	String sql = getMemberBaseInfoQueryStr(memNo);
		  	
			conn = getConnection(jndiName);
			// Returning here still runs the finally block, whose close calls on the null handles
			// throw and are swallowed.
			if (conn==null) return null;
			
			pstmt = conn.prepareStatement(sql);
			pstmt.setObject(1, memNo);
	
			pstmt.setQueryTimeout(3);
			rs = pstmt.executeQuery();
			
			// Only the first row is mapped; null is returned when there is none or when an
			// exception was logged.
			if (rs.next())
			{
			    baseInfo = new MemberBaseInfoDto();
			    
			    baseInfo.doSetFromResultSet(rs);			   
			    
			    // The isDebugEnabled guard avoids building the toString text when debug logging is
			    // off.
			    if (log.isDebugEnabled())
			    {
			        log.debug("[getMemberBaseInfo]MemberBaseInfoDto : "+baseInfo.toString());
			    }
			}
		}
		catch (SQLException ex)
		{
			log.error(ex);

		}		
		catch (Exception ex)
		{
			log.error(ex);

		}
		finally
		{
			try{rs.close();} catch(Exception ex){}
			try{pstmt.close();} catch(Exception ex){}
			try{conn.close();} catch(Exception ex){}
		}

		return baseInfo;
	}	
	
	
	/**
	 * 레스트제휴 회원가입자
	 */
	public String checRestMemberQueryStr()
	{
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT count(*) \t\t");
		sql.append(" FROM rest_member\t\t");
		sql.append(" WHERE discr_hash= ?\t");
		sql.append(" and\t  saller_tp= ?\t");
		sql.append(" and\t  rest_tp= '10'\t");
		// to_date with 'yyyymmdd' yields midnight and trunc(sysdate) is today's midnight, so
		// START_DT and END_DT both count as whole days, inclusive.
		sql.append("AND\t  trunc(sysdate) between to_date(START_DT,'yyyymmdd') and to_date(END_DT,'yyyymmdd') ");
		sql.append("\n\t\t\t/* member.MemberPolicyService.checRestMember (by jdoe) */  ");
		return sql.toString();
	}

	/**
	 * Checks for a rest_member row with rest_tp '10' for this hash and seller type whose date
	 * range covers today; discrHash and sallerTp bind in that order to match the SQL, and "N" is
	 * also returned after a logged error.
	 */
	public String checRestMember(String discrHash, String sallerTp)
	{
	    String returnValue = "N";
		Connection		conn = null;
		PreparedStatement	pstmt = null;
		ResultSet		rs = null;

		try
		{
		  	String sql = checRestMemberQueryStr();
		  	
			conn = getConnection(jndiName);
			pstmt = conn.prepareStatement(sql);
			pstmt.setObject(1, discrHash);
			pstmt.setObject(2, sallerTp);
	
			pstmt.setQueryTimeout(3);
			rs = pstmt.executeQuery();
			
			if (rs.next())
			{
			    // count(*) without grouping always yields one row, so this branch runs on every
			    // successful query; any positive count, e.g. 2 overlapping rows, gives "Y".
			    int cntYn = rs.getInt(1);
			    
			    if (cntYn > 0)
			    {
			        returnValue = "Y";
			    }
			    else
			    {
			        returnValue = "N";
			    }
			}
		}
		catch (Exception ex)
		{
			log.error(ex);			
		}
		finally
		{
			try{rs.close();} catch(Exception ex){}
			try{pstmt.close();} catch(Exception ex){}
			try{conn.close();} catch(Exception ex){}
		}
	    return returnValue;
		
	}
	
	/**
	 * 레스트제휴 회원탈퇴자
	 */
	public String checkRestWithdrawQueryStr()
	{
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT count(*) \t\t");
		sql.append(" FROM rest_member\t\t");
		sql.append(" WHERE mem_no= ?\t");
		// Unlike checRestMember this matches on mem_no and rest_tp '20', with the same inclusive
		// whole-day date test.
		sql.append(" AND\trest_tp= '20'\t");
		sql.append("AND\t  trunc(sysdate) between to_date(START_DT,'yyyymmdd') and to_date(END_DT,'yyyymmdd') ");
		sql.append("\n\t\t\t/* member.MemberPolicyService.checkRestWithdraw (by bkim) */  ");
		return sql.toString();
	}

   /**
    * Returns true when at least one matching row covers today; false when none does, or when an
    * exception was logged.
    */
   public boolean checkRestWithdraw(String memNo)
	{
	    boolean returnValue = false;
		Connection		conn = null;
		PreparedStatement	pstmt = null;
		ResultSet		rs = null;

		try
		{
		  	String sql = checkRestWithdrawQueryStr();
		  	
			conn = getConnection(jndiName);
			pstmt = conn.prepareStatement(sql);
			pstmt.setObject(1, memNo);
	
			pstmt.setQueryTimeout(3);
			rs = pstmt.executeQuery();
			
			if (rs.next())
			{
			    int cntYn = rs.getInt(1);
			    
			    if (cntYn > 0)
			    {
			        returnValue = true;
			    }
			    else
			    {
			        returnValue = false;
			    }
			}
		}
		catch (Exception ex)
		{
			log.error(ex);			
		}
		finally
		{
			try{rs.close();} catch(Exception ex){}
			try{pstmt.close();} catch(Exception ex){}
			try{conn.close();} catch(Exception ex){}
		}
	    return returnValue;
		
	}
	
	/**
	 * 레스트제휴 회원가입 Insert
	 */
	public String insertRestJoinQueryStr()
	{
		StringBuffer sql = new StringBuffer();
		
		// START_DT and END_DT are stored as given; the rest_member checks parse them with
		// to_date(...,'yyyymmdd'), so a value in another form can make those checks throw and
		// return their negative default.
		sql.append("\n\t\t\tInsert into rest_member   (DISCR_HASH, START_DT, END_DT, REST_COMM, REG_NO, REG_DTS, MOD_NO, MOD_DTS, SALLER_TP, MEM_NO, REST_TP)  ");
		sql.append("\n\t\t\tValues   (?, ?, ?, ?, ?, sysdate, ?, sysdate, ?, ?, ?) ");
		
		sql.append("\n\t\t\t/* member.MemberPolicyService.insertRestJoin (홍길동) */  ");
		return sql.toString();
	}

	public int insertRestJoin(String discrHash,String startDt, String endDt, String restComm, String regNo, String sallerTp, String memNo, String restTp)
	{
		Connection		conn = null;
		PreparedStatement	pstmt = null;
		int resCnt = 0;

		try
		{
		  	String sql = insertRestJoinQueryStr();
		  	
			conn = getConnection(jndiName);
			pstmt = conn.prepareStatement(sql);
			pstmt.setObject(1, discrHash);
			pstmt.setObject(2, startDt);
			pstmt.setObject(3, endDt);
			pstmt.setObject(4, restComm);
			pstmt.setObject(5, regNo);
			// regNo fills both REG_NO and MOD_NO, and both timestamps are sysdate, so a new row
			// records the same registrant and modifier.
			pstmt.setObject(6, regNo);
			pstmt.setObject(7, sallerTp);
			pstmt.setObject(8, memNo);
			pstmt.setObject(9, restTp);
	
			pstmt.setQueryTimeout(3);
			// executeUpdate returns the inserted row count, 1 on success; 0 is left when an
			// exception was logged, so callers can test for 1.
			resCnt = pstmt.executeUpdate();
			
		}
		catch (Exception ex)
		{
			log.error(ex);			
		}
		finally
		{
			try{pstmt.close();} catch(Exception ex){}
			try{conn.close();} catch(Exception ex){}
		}
	    return resCnt;
		
	}	
	
	/**
	 * SSO 요청 사이트 정보 조회
	 */
	public String getSsoRequestUrlQueryStr()
	{
		StringBuffer sql = new StringBuffer();		
		sql.append("\t\tselect LOGIN_URL, METHOD, SITE_CODE, AUTHKEY");
		sql.append("\n\t\tFROM  SSO_REQUEST_SITE ");
		sql.append("\n\t\tWHERE SITE_CODE = ? ");
		sql.append("\n\t\tAND BIZ_ID  = ? ");
		sql.append("\n\t\tAND USE_YN = 'Y' ");
		return sql.toString();		
	}
	
	public String[] getSsoRequestUrl(String bizId, String siteCode)
	{
		Connection		conn = null;
		PreparedStatement	pstmt = null;
		ResultSet rs = null;
		
		try
		{
		  	String sql = getSsoRequestUrlQueryStr();
		  	
		  	
			conn = getConnection(jndiName);
			pstmt = conn.prepareStatement(sql);
			
			// Placeholder order in the SQL is SITE_CODE then BIZ_ID, the reverse of this method's
			// parameter order, so siteCode is bound first.
			pstmt.setObject(1, siteCode);
			pstmt.setObject(2, bizId);
			
			pstmt.setQueryTimeout(3);
			
			rs = pstmt.executeQuery();
			
			
			// Slots hold LOGIN_URL, METHOD, SITE_CODE and AUTHKEY in that order; a null column
			// replaces its "" with null.
			String retrunStr[] = {"", "", "", ""};
	
			if (rs != null) { 
				
				// No matching active row returns null instead of the array; with several matches
				// only the first is used.
				if (!rs.next()) { log.debug("error - db 에 일치하는 값이 없음."); return null; }
				
				retrunStr[0] = rs.getString("LOGIN_URL"); 
				retrunStr[1] = rs.getString("METHOD"); 
				retrunStr[2] = rs.getString("SITE_CODE"); 
				retrunStr[3] = rs.getString("AUTHKEY"); 
				
			}
			return retrunStr;
		}
		
		catch (Exception ex)
		{
			log.error(ex);
			return null;
		}
		finally
		{
			try{pstmt.close();} catch(Exception ex){}
			try{conn.close();} catch(Exception ex){}
		}
	}			
	
	/**
	 * sso 기록을 남긴다.
	 */
	public String insertSsoLogQueryStr()
	{
		StringBuffer sql = new StringBuffer();
		
		sql.append("\n\t\t\tInsert into sso_req_log   (req_id, mem_no, method, work_tp, sync_tp, server_id, reg_dts, reg_no, mod_dts, mod_no)  ");
		// req_id comes from seq_sso_req_log, so callers supply only the seven bound values.
		sql.append("\n\t\t\tValues   (seq_sso_req_log.NEXTVAL, ?, ?, ?, ?, ?, sysdate, ?, sysdate, ?) ");
		
		sql.append("\n\t\t\t/* member.MemberPolicyService.insertRestJoin (cmoon) */  ");
		return sql.toString();
	}

	/**
	 * SSO 요청 로그 저장
	 */
	public int insertSsoLog(String memNo, String method,String workTp, String syncTp, String serverId)
	{
		Connection		conn = null;
		PreparedStatement	pstmt = null;
		int resCnt = 0;

		try
		{
		  	String sql = insertSsoLogQueryStr();
		  	
			conn = getConnection(jndiName);
			pstmt = conn.prepareStatement(sql);
			pstmt.setObject(1, memNo);
			pstmt.setObject(2, method);
			pstmt.setObject(3, workTp);
			pstmt.setObject(4, syncTp);
			pstmt.setObject(5, serverId);
			// memNo is bound three times, as mem_no, reg_no and mod_no.
			pstmt.setObject(6, memNo);
			pstmt.setObject(7, memNo);
	
			pstmt.setQueryTimeout(3);
			// Returns 1 when the log row is written and 0 after a logged exception.
			resCnt = pstmt.executeUpdate();
			
		}
		catch (Exception ex)
		{
			log.error(ex);			
		}
		finally
		{
			try{pstmt.close();} catch(Exception ex){}
			try{conn.close();} catch(Exception ex){}
		}
	    return resCnt;
		
	}

	//////////////////////////////////////////////////////////
	// sync_job Insert
	/////////////////////////////////////////
	public String insertSyncjobQueryStr()
	{
		StringBuffer sql = new StringBuffer();
		
		sql.append("\nInsert into sync_job (SYNC_JOB_ID, BIZ_ID, TARGET, SYNC_KEY, FAIL_YN, RETRY_RESULT, ERR_MSG, SYNC_DTS, SERVER_ID, TX_TYPE, MOD_DTS, REG_DTS)");
		// SYNC_JOB_ID comes from seq_sync_job and SYNC_DTS, MOD_DTS and REG_DTS are all the
		// database's SYSDATE at insert time; the eight placeholders follow the column order BIZ_ID
		// through TX_TYPE.
		sql.append("\nValues (seq_sync_job.nextval, ?, ?, ?, ?, ?, ?, SYSDATE, ?, ?, SYSDATE, SYSDATE)");
		
		sql.append("\n/* member.MemberPolicyService.insertSyncjob(dlee) */  ");
		return sql.toString();
	}
	
	/**
	 * sync_job 이력 등록
	 */
	public int insertSyncjob(String bizId,
							 String target,
							 String syncKey,
							 String failYn,
							 String retryResult,
							 String errMsg,
							 String serverId,
							 String txType)
	{
		int result = 0;
		Connection		conn = null;
		PreparedStatement	pstmt = null;

		try
		{
		  	String sql = insertSyncjobQueryStr();
		  	
			conn = getConnection(jndiName);
			pstmt = conn.prepareStatement(sql);
			
			// Bind positions must match the column list in insertSyncjobQueryStr; swapping two
			// string arguments here would store them in each other's columns.
			pstmt.setObject(1, bizId);
			pstmt.setObject(2, target);
			pstmt.setObject(3, syncKey);
			pstmt.setObject(4, failYn);
			pstmt.setObject(5, retryResult);
			pstmt.setObject(6, errMsg);
			pstmt.setObject(7, serverId);
			pstmt.setObject(8, txType);
			
			pstmt.setQueryTimeout(3);
			// result is 1 for a stored row and stays 0 when an exception was logged.
			result = pstmt.executeUpdate();
			
		}
		catch (Exception ex)
		{
			log.error(ex);			
		}
		finally
		{
			try{pstmt.close();} catch(Exception ex){}
			try{conn.close();} catch(Exception ex){}
		}
	    return result;
		
	}
	
}
