/*
 * Reads gift certificate data from the database behind the giftApiDS data source. Member and
 * non-member balances come from stored procedure calls, and the certificates used on an order come
 * from plain SELECT queries. Each public method builds its SQL with a protected builder and opens
 * a fresh connection from giftServiceConnection. It then binds parameters, runs the statement, and
 * closes the result set, statement and connection in nested finally blocks, innermost first. The
 * class has no instance fields, so calls share no state beyond the constants and need no
 * particular order.
 */
package com.valmefen.service.gift;

import com.valmefen.dto.order.OrderDetailListDto;

import enet.cnt.jdbc.dto.BeanSet;
import enet.cnt.jdbc.dto.util.BeanSetUtil;
import enet.cnt.jdbc.util.ConnectionUtil;
import enet.cnt.jdbc.util.LogPreparedStatement;
import enet.cnt.sql.repository.SqlDataSource;
import enet.cnt.sql.repository.SqlRepository;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class GiftService {
	public static final String book = "B";
	public static final String mart = "E";
	public static final String www = "M";

	// 상품권 제휴 비제휴 구분
	public static final String GPGC_CONTAIN_FALSE = "0";
	public static final String GPGC_CONTAIN_TRUE  = "1";

	// 상품권(모바일) 제휴 비제휴 구분
	public static final String HMGC_CONTAIN_FALSE = "00";
	/**
	 * The mobile pair uses two-character codes while the pair above uses one character;
	 * getGiftcertUseableAmt passes the first pair as the second procedure argument and this pair
	 * as the third.
	 */
	public static final String HMGC_CONTAIN_TRUE  = "01";

	/***
	 * 회원 상품권 잔액 조회 프로시저 호출문
	 ****/
	protected String procGiftcertGetBalMemberQueryStr() {
		// The four placeholders are, in binding order, the member number, the two inclusion flags
		// and the OUT balance.
		StringBuffer sbQry = new StringBuffer();
		sbQry.append("call SP_GIFTCERT_GET_BAL_MEMBER(?, ?, ?, ?)");
		return sbQry.toString();
	}
	/**
	 * 상품권 사용가능금액 확인
	 * 
	 * @param memNo : 회원번호
	 * @return 상품권 잔액
	 * @throws Exception
	 */
	public Double getGiftcertUseableAmt(Double memNo) throws Exception
	{
		// Passes the TRUE code for both certificate kinds, so the balance is requested with both
		// inclusion options set.
		return procGiftcertGetBalMember(memNo, GPGC_CONTAIN_TRUE, HMGC_CONTAIN_TRUE );
	}
	/**
	 * 
	 * @param memNo
	 * @param gpgcContainNonGcYn
	 * @param hmgcContainNonHmgcYn
	 * @return 상품권 잔액
	 * @throws SQLException
	 */
	public Double procGiftcertGetBalMember(Double memNo, String gpgcContainNonGcYn, String hmgcContainNonHmgcYn) throws SQLException
	{
		String query    = procGiftcertGetBalMemberQueryStr();
		// The connection is obtained before the try, so a failure here propagates with nothing to
		// close; once obtained, the outer finally closes it.
		Connection conn = giftServiceConnection();
		CallableStatement cstmt;
		try{
		    cstmt = conn.prepareCall(query);
		    try{
		    	cstmt.setObject( 	1,     					memNo					);	    	// in memNo
		    	cstmt.setString( 2,     					gpgcContainNonGcYn		);		// in gpgcContainNonGcYn   
		    	cstmt.setString( 3,     					hmgcContainNonHmgcYn	);		// in hmgcContainNonHmgcYn   
		    	// The OUT parameter must be registered before execute so index 4 can be read back
		    	// afterwards.
		    	cstmt.registerOutParameter( 4, Types.NUMERIC );							// out 상품권 잔액 
			    cstmt.execute();
			
				// Under JDBC, getDouble returns 0 when the OUT value is SQL NULL, so a missing
				// balance comes back as 0.0, not null.
				return new Double(cstmt.getDouble(4));
		    }catch(SQLException eSQL){
		    	// Rethrowing unchanged keeps the original exception while the finally still closes
		    	// the statement, and the outer finally then closes the connection.
		    	throw eSQL;
		    }finally{ cstmt.close();}
		}catch(SQLException eSQL){
	    	throw eSQL;
	    }finally{ conn.close();}	
	}
	
	/***
	 * 비회원 상품권 잔액 조회 프로시저 호출문
	 ****/
	protected String procGiftcertGetBalNonMemberQueryStr() {
		StringBuffer sbQry = new StringBuffer();
		sbQry.append("call SP_GIFTCERT_GET_BAL_NON_MEMBER(?, ?, ?, ?)");
		return sbQry.toString();
	}
	
	/**
	 * 
	 * @param sessionID
	 * @param gpgcContainNonGcYn
	 * @param hmgcContainNonHmgcYn
	 * @return 상품권 잔액
	 * @throws SQLException
	 */
	public long procGiftcertGetBalNonMember(String sessionID, String gpgcContainNonGcYn, String hmgcContainNonHmgcYn) throws SQLException
	{
		String query    = procGiftcertGetBalNonMemberQueryStr();
		Connection conn = giftServiceConnection();
		CallableStatement cstmt; 
		try{
			cstmt = conn.prepareCall(query);
		    try {
		    	cstmt.setString(	 1, 					sessionID				);	    	// in sessionID
		    	cstmt.setString( 	 2,     				gpgcContainNonGcYn		);		// in gpgcContainNonGcYn			
				cstmt.setString( 	 3,     				hmgcContainNonHmgcYn	);		// in hmgcContainNonHmgcYn  
				cstmt.registerOutParameter(4, Types.NUMERIC );						// out 상품권 잔액 
		    	cstmt.execute();
			    
		    	// Unlike the member variant, this is keyed by session ID and reads the balance as
		    	// a primitive long, so SQL NULL yields 0.
		    	return cstmt.getLong(4);	
					
		    }catch(SQLException eSQL){
		    	throw eSQL;
		    }finally{ cstmt.close();}
		}catch(SQLException eSQL){
	    	throw eSQL;
	    }finally{ conn.close();}	
	}
	
	/***
	 * 주문에 사용된 상품권 리스트 조회문
	 ****/
	protected String listOrderGiftlistQueryStr() {
		StringBuffer sbQry = new StringBuffer();
		// Grouping by gc_no yields one row per distinct certificate even when the order has
		// several use rows for it; only rows whose cncl_yn_ty is '0' or '1' and whose use_pl_ty
		// equals the second parameter take part.
		sbQry.append("\n").append("select gc_no as giftcert_no ")
			 .append("\n").append("from gift_certificate_use ")
			 .append("\n").append("where ord_no = ? ")
			 .append("\n").append("  and cncl_yn_ty in ('0', '1') ")
			 .append("\n").append("  and use_pl_ty = ? ")			 
			 .append("\n").append("group by gc_no ");
		return sbQry.toString();		
	}
	/**
	 * 주문시 상품권 사용현황정보 조회
	 * 
	 * @param ordNo    : 주문 번호
	 * @param usePlace : 사용처
	 * @return
	 * @throws SQLException
	 */
	public BeanSet listOrderGiftlist(Object ordNo, String usePlace) throws SQLException {
		
		String query    = listOrderGiftlistQueryStr();
        // Prints the full SQL text to standard output on every call, whatever logger level is
        // checked below.
        System.out.println("상품권API listOrderGiftlist==> " + query);
		Connection conn = giftServiceConnection();
		PreparedStatement pstmt; 
		try{
			pstmt = ConnectionUtil.prepareStatement( conn, query, false );
		    // The logging wrapper is applied before the parameters are bound so the bound values
		    // pass through it; the first argument is the label it logs under.
		    if (LogPreparedStatement.LOG.isInfoEnabled() ) {
		    	pstmt = new LogPreparedStatement( "order.OrderMgr.listOrderGiftlist", query, pstmt );
		    }
		    try{
		    	pstmt.setObject( 1, ordNo );
		    	pstmt.setString( 2, usePlace );

			    ResultSet rs = pstmt.executeQuery();
			    try{
                    // The return value is built before the finally blocks run, so the result set,
                    // statement and connection are closed only after the rows are mapped into
                    // OrderDetailListDto beans.
                    return BeanSetUtil.getBeanSet( rs, OrderDetailListDto.class, true );
	                
			    }catch(SQLException eSQL){
			    	throw eSQL;
			    }finally{ rs.close();}
		    }catch(SQLException eSQL){
		    	throw eSQL;
		    }finally{ pstmt.close();}
		}catch(SQLException eSQL){
	    	throw eSQL;
	    }finally{ conn.close();}	
	}	

	/**
	 * 주문에 사용된 상품권 번호(최소값)와 갯수 조회문
	 */
	protected String listOrderRefundGiftInfoQueryStr() {
		StringBuffer sbQry = new StringBuffer();
		// The inner query matches the certificate list query, and the outer aggregate returns one
		// row: the smallest certificate number and the count of distinct certificates. For
		// example, use rows A1, A1, B2 group to A1 and B2, giving min A1 and cnt 2. With no
		// matching rows, the row still comes back with a null minimum and cnt 0.
		sbQry.append("\n").append("select min(gc_no) ")
		     .append("\n").append("     , count(1) as cnt ")
			 .append("\n").append("from ( ")
	         .append("\n").append("	select gc_no ")
	         .append("\n").append("	from gift_certificate_use ")
	         .append("\n").append("	where ord_no = ? ")
	         .append("\n").append("	  and cncl_yn_ty in ('0', '1') ")
	         .append("\n").append("	  and use_pl_ty = ? ")			 
             .append("\n").append("	group by gc_no ")
             .append("\n").append(") ");
		return sbQry.toString();		
	}	
	
	/**
	 * 사용된 상품권의 갯수를 리턴함.
	 * 
	 * @param ordNo
	 * @param usePlace
	 * @return
	 * @throws SQLException
	 */
	public BeanSet listOrderRefundGiftInfo(Object ordNo, String usePlace) throws SQLException {
		
		String query    = listOrderRefundGiftInfoQueryStr();
        System.out.println("상품권API listOrderRefundGiftInfo==> " + query);
		Connection conn = giftServiceConnection();
		PreparedStatement pstmt; 
		try{
			pstmt = ConnectionUtil.prepareStatement( conn, query, false );
		    if (LogPreparedStatement.LOG.isInfoEnabled() ) {
		    	pstmt = new LogPreparedStatement( "order.OrderMgr.listOrderRefundGiftInfo", query, pstmt );
		    }
		    try{
		    	pstmt.setObject( 1, ordNo );
		    	pstmt.setString( 2, usePlace );

			    ResultSet rs = pstmt.executeQuery();
			    try{
                    // The single aggregate row is mapped into the same DTO type as the list query;
                    // the min column carries no alias.
                    return BeanSetUtil.getBeanSet( rs, OrderDetailListDto.class, true );
	                
			    }catch(SQLException eSQL){
			    	throw eSQL;
			    }finally{ rs.close();}
		    }catch(SQLException eSQL){
		    	throw eSQL;
		    }finally{ pstmt.close();}
		}catch(SQLException eSQL){
	    	throw eSQL;
	    }finally{ conn.close();}	
	}	
	
	/***
	 *     gc API용 DB연결처리
	 */
    protected Connection giftServiceConnection() throws SQLException {
        // The repository is fetched with true on every connection request, and the data source is
        // looked up by the name giftApiDS.
        SqlRepository rpt = SqlRepository.getRepository( true );		
        SqlDataSource ds  = rpt.getDatasource("giftApiDS");		            
        // When the data source reports itself reloadable, the repository is reloaded and the
        // lookup repeated, so the connection comes from the refreshed definition rather than the
        // earlier object.
        if( ds.isReloadable() ){
            rpt.reload();
            ds = rpt.getDatasource("giftApiDS");
        }
        // The caller owns the returned connection; every method in this class closes it in a
        // finally block.
        return ConnectionUtil.getConnection( ds );
    }      
}
