/*
 * Reads and writes a member row's password-failure count, its failure history and its password-age
 * flag. Private helpers build fixed SQL text. Each public method gets a connection, binds the
 * member number, runs one statement and closes the result set, statement and connection in
 * finally. A SQLException is logged and not thrown; the method then returns a default value: 0
 * rows for the update and insert, "N" for the age check, and the 10-attempt limit for the fail
 * count.
 */
package com.valmefen.fw.service.member.dao;

import com.valmefen.fw.service.BaseDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 패스워드 정책 관련 DB 접근
 * 
 */
public class PwdPolicyDao extends BaseDao {

	/**
	 * Limit of 10 failed attempts kept on the DAO; getPwdFailCnt returns it when the lookup fails.
	 */
	private static final int failCnt = 10;

	private final static Log log = LogFactory.getLog(PwdPolicyDao.class);
	/**
	 * get 비밀번호 틀린 횟수
	 * @return
	 */
	private String getPwdFailCntQueryStr() {
		// nvl turns a null PWD_FAIL_CNT into 0, so a member who has never failed reads as 0 rather
		// than a SQL null.
		StringBuffer sql = new StringBuffer();
		sql.append("\t\t\tSELECT nvl(PWD_FAIL_CNT,0) pwd_fail_cnt  ");
		sql.append("\n\t\t\tFROM member_base_info ");
		sql.append("\n\t\t\tWHERE mem_no = ? ");
		sql.append("\n\t\t\t/* member.PwdPolicyService.getPwdFailYn (by jdoe) */  ");

		return sql.toString();
	}

	/**
	 * 비밀번호 실패 횟수 초기화 또는 증가
	 * @return
	 */
	private String setPwdFailCntQueryStr() {
		StringBuffer sql = new StringBuffer();
		sql.append("\t\t\tUPDATE member_base_info   ");
		// The new count is the first placeholder and the member number the second; setPwdFailCnt
		// binds them in that order, so one statement serves both a reset (0) and an increment.
		sql.append("\n\t\t\tSET pwd_fail_cnt =  ? ");
		sql.append("\n\t\t\tWHERE mem_no = ? ");
		sql.append("\n\t\t\t/* member.PwdPolicyService.setPwdFailCnt (by jdoe) */  ");

		return sql.toString();
	}

	/**
	 * 비밀번호 실패 히스토리 인서트
	 * @return
	 */
	private String setPwdFailCntHisQueryStr() {
		StringBuffer sql = new StringBuffer();
		sql.append("\t\t\tINSERT INTO member_pwd_his   ");
		// Five placeholders: member number, IP, site type, then the member number again for MOD_NO
		// and REG_NO. All three time columns come from the database clock through sysdate.
		sql.append("\n\t\t\t(MEM_NO, LOGIN_DTS, IP, SITE_TP, MOD_DTS, MOD_NO, REG_DTS, REG_NO) ");
		sql.append("\n\t\t\tVALUES ");
		sql.append("\n\t\t\t( ?, sysdate, ?, ?, sysdate, ?, sysdate, ?) ");
		sql.append("\n\t\t\t/* member.PwdPolicyService.setPwdFailCntHis (by jdoe) */  ");

		return sql.toString();
	}

	/**
	 * 비밀번호 변경 여부 체크 (변경 후 90일 경과 시 'Y')
	 * @return
	 */
	private String getPwdModYnQueryStr() {
		StringBuffer sql = new StringBuffer();
		sql.append("\t\t\tSELECT       ");
		// A null pwd_mod_dts counts as now, giving 'N'. A change 30 days ago gives 60 > 0, so 'N'.
		// A change 100 days ago gives -10, so 'Y'. Exactly 90 days gives 0, which is not > 0, so
		// 'Y'.
		sql.append("\n\t\t\t\t\tcase when ( nvl(pwd_mod_dts,sysdate) - (sysdate-90) ) > 0 then 'N' else 'Y' end pwd_mod_yn ");
		sql.append("\n\t\t\tFROM \tmember_base_info ");
		sql.append("\n\t\t\tWHERE \tmem_no = ?");
		sql.append("\n\t\t\t/* member.PwdPolicyService.getPwdModYn (by jdoe) */  ");

		return sql.toString();
	}

    /**
     * 비밀번호 틀린 횟수 로딩
     * @param memNo
     * @return int
     */
    public int getPwdFailCnt(String memNo) {

                    // These are declared null outside try so finally can close whatever was
                    // opened. If an earlier step threw, the later handles stay null, and their
                    // close throws into the empty catch.
                    Connection conn = null;
                    PreparedStatement pstmt = null;
                    ResultSet rs = null;
                    // Stays 0 when no member row matches; a SQLException sets it to the limit, so a
                    // failed lookup reads as a locked account.
                    int memPwdFailCnt = 0;
                    
            		try{
            			String sql = getPwdFailCntQueryStr();
                        conn = getConnection();
                        pstmt = conn.prepareStatement(sql);

		                pstmt.setObject(1, memNo);
		                
                        rs = pstmt.executeQuery();

                        if(rs.next()){
                               memPwdFailCnt = rs.getInt(1);
                        } 
                    }catch(SQLException e){
                            log.error(e);
                            memPwdFailCnt = failCnt;
                    }finally {
                           // Closing runs in reverse order of opening, each call in its own try,
                           // so a null or failing handle does not stop the connection from being
                           // released. Only SQLException is caught above; a runtime exception
                           // still propagates after these closes.
                           try { rs.close(); } catch (Exception ignored) {}
                           try { pstmt.close(); } catch (Exception ignored) {}
                           try { conn.close(); } catch (Exception ignored) {}
			}
            
        
        return memPwdFailCnt;
    }	


    /**
     * 비밀번호 틀린 횟수 update
     * @param memNo
     * @param pwdFailCnt
     * @return int
     */
    public int setPwdFailCnt(String memNo, int pwdFailCnt) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		int returnValue = 0;
		
		try{
			String sql = setPwdFailCntQueryStr();
            conn = getConnection();
			pstmt = conn.prepareStatement(sql);

			pstmt.setInt(1, pwdFailCnt);
            pstmt.setObject(2, memNo);

			// executeUpdate gives the number of rows changed. It is 1 for an existing member and 0
			// when no row matches; it also stays 0 after a SQLException. Callers treat any value
			// above 0 as success.
			returnValue = pstmt.executeUpdate();

        }catch(SQLException e){
                log.error(e);
        }finally {
               try { pstmt.close(); } catch (Exception ignored) {}
               try { conn.close(); } catch (Exception ignored) {}
		}
        return returnValue;
    }	


    /**
     * 비밀번호 실패 히스토리 인서트
     * @param memNo
     * @param ip
     * @param siteTp
     * @return int
     */
    public int setPwdFailCntHis(String memNo, String ip, String siteTp) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		int returnValue = 0;
		
		try{
			String sql = setPwdFailCntHisQueryStr();
            // This takes a connection from the named source "mainDS", while the other methods use
            // the no-argument getConnection.
            conn = getConnection("mainDS");
			pstmt = conn.prepareStatement(sql);

			pstmt.setObject(1, memNo);
			pstmt.setObject(2, ip);
			pstmt.setObject(3, siteTp);
			pstmt.setObject(4, memNo);			
			pstmt.setObject(5, memNo);
			

			returnValue = pstmt.executeUpdate();

        }catch(SQLException e){
                log.error(e);
        }finally {
               try { pstmt.close(); } catch (Exception ignored) {}
               try { conn.close(); } catch (Exception ignored) {}
		}
        return returnValue;
    }	
    
    
    /**
     * 비밀번호 변경  체크
     * @param memNo
     * @return String
     */
    public String getPwdModYn(String memNo) {

                    Connection conn = null;
                    PreparedStatement pstmt = null;
                    ResultSet rs = null;
                    // This stays "N" when the member row is missing or the query throws. Otherwise
                    // it holds the 'Y' or 'N' that the CASE expression produced.
                    String returnValue = "N";
                    
            		try{
            			String sql = getPwdModYnQueryStr();
                        conn = getConnection();
                        pstmt = conn.prepareStatement(sql);

		                pstmt.setObject(1, memNo);
		                
                        rs = pstmt.executeQuery();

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
}
