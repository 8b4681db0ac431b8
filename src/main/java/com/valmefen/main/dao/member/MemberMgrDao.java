/*
 * Looks up members by encrypted id number, identification hash or phone number. Each lookup adds
 * one condition to a join of member with member_base_info, and a shared helper binds the single
 * value, reads the rows into MemberBaseInfoDto beans and closes everything. Connections come from
 * ConnectionManager.MAIN.
 */
package com.valmefen.main.dao.member;

import com.valmefen.dto.member.MemberJoinDto;
import com.valmefen.fw.dto.MemberBaseInfoDto;
import com.valmefen.fw.jdbc.ConnectionManager;
import com.valmefen.fw.service.BaseDao;

import enet.cnt.jdbc.dto.BeanSet;
import enet.cnt.jdbc.dto.util.BeanSetUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 회원 조회 DAO (주민번호, 식별 해시, 휴대폰번호로 회원 기본정보를 찾는다)
 */
public class MemberMgrDao extends BaseDao {

	/**
	 * The trailing space lets each lookup append its "AND" condition directly.
	 */
	private static final String SELECT_MEMBER = "SELECT a.mem_id, a.mem_nm, b.* FROM member a, member_base_info b WHERE a.mem_no = b.mem_no ";

	public BeanSet getMemberByIdn(MemberJoinDto param) throws SQLException {
		// The value is matched as given, so the caller must pass the idn already encrypted as it
		// is stored.
		return select(SELECT_MEMBER + "AND b.idn = ?", param.getIdn());
	}

	public BeanSet getMemberNoByDiscrHash(String discrHash) throws SQLException {
		return select(SELECT_MEMBER + "AND b.discr_hash = ?", discrHash);
	}

	public BeanSet getMemberByHp(MemberJoinDto param) throws SQLException {
		return select(SELECT_MEMBER + "AND a.hp_no = ?", param.getHpNo());
	}

	private BeanSet select(String sql, String value) throws SQLException {
		Connection conn = getConnection(ConnectionManager.MAIN);
		// A missing connection becomes an SQLException naming the data source, so callers deal
		// with a single failure type.
		if (conn == null) {
			throw new SQLException("no connection: " + ConnectionManager.MAIN);
		}
		try {
			PreparedStatement pstmt = conn.prepareStatement(sql);
			try {
				pstmt.setString(1, value);
				ResultSet rs = pstmt.executeQuery();
				try {
					// The BeanSet is built while the result set is still open; the finally blocks
					// then close result set, statement and connection, in that order, even if
					// mapping throws.
					return BeanSetUtil.getBeanSet(rs, MemberBaseInfoDto.class, true);
				} finally {
					rs.close();
				}
			} finally {
				pstmt.close();
			}
		} finally {
			conn.close();
		}
	}
}
