package com.valmefen.fw.dto;

import enet.cnt.jdbc.dto.ManualSettingBean;
import enet.cnt.jdbc.dto.Transferable;
import enet.cnt.jdbc.util.JDBCUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Holds one member base-info row. Numeric columns are boxed Doubles and dates are Timestamps, so
 * every field can hold null, which is what init() sets.
 */
public class MemberBaseInfoDto extends BaseDto implements Transferable, ManualSettingBean {

	/**
	 * 회원번호
	 **/
	private java.lang.Double memNo;
	/**
	 * 사용자 실명인증 CI KEY
	 **/
	private java.lang.String idn;
	/**
	 * 본인실명확인번호
	 **/
	private java.lang.String discrNo;
	/**
	 * 본인실명확인 DI KEY
	 **/
	private java.lang.String discrHash;
	/**
	 * 회원가입사이트구분
	 **/
	private java.lang.String joinSiteTp;
	/**
	 * 가입IPP ID
	 **/
	private java.lang.String joinIppId;
	/**
	 * 최종수정일자
	 **/
	private java.sql.Timestamp modDts;
	/**
	 * 최종수정자
	 **/
	private java.lang.Double modNo;
	/**
	 * 등록일자
	 **/
	private java.sql.Timestamp regDts;
	/**
	 * 등록자
	 **/
	private java.lang.Double regNo;
	/**
	 * 비밀번호 수정일자
	 **/
	private java.sql.Timestamp pwdModDts;
	/**
	 * 비밀번호 연속실패횟수
	 **/
	private java.lang.Double pwdFailCnt;
	/**
	 * 회원분류
	 **/
	private java.lang.String tmemCd;
	/**
	 * 회원 활동상태
	 **/
	private java.lang.String hmemCd;
	/**
	 * 사용자ID
	 **/
	private java.lang.String memId;
	/**
	 * 회원명
	 **/
	private java.lang.String memNm;

	/**
	 * constructor
	 */
	public MemberBaseInfoDto() {
		// The constructor and init() share one reset path. Calling init() later clears an instance
		// for reuse before another doSetFromResultSet.
		init();
	}

	/**
	 * variable을 초기화 한다.
	 */
	public void init() {
		memNo = null;
		idn = null;
		discrNo = null;
		discrHash = null;
		joinSiteTp = null;
		joinIppId = null;
		modDts = null;
		modNo = null;
		regDts = null;
		regNo = null;
		pwdModDts = null;
		pwdFailCnt = null;
		tmemCd = null;
		hmemCd = null;
		memId = null;
		memNm = null;
	}

	/**
	 * 인자로 넘어온 rs를 set한다.
	 * 
	 * @param rs ResultSet
	 * @param prefix prefix
	 * @exception java.sql.SQLException SQLException
	 */
	public void doSetFromResultSet(ResultSet rs, String prefix)
			throws SQLException {
		// A null prefix is treated as no prefix. With prefix "M." the column read below is
		// "M.MEM_NO", so aliased or joined queries must label every column this way.
		String columnPrefix = prefix == null ? "" : prefix;
		// Every column listed here must exist in the result set under prefix plus name. JDBC
		// throws SQLException for an unknown column label, and fields already assigned keep their
		// new values.
		memNo = JDBCUtil
				.getDoubleObj(rs, new StringBuffer().append(columnPrefix)
						.append("MEM_NO").toString());
		idn = rs.getString(new StringBuffer().append(columnPrefix).append(
				"IDN").toString());
		discrNo = rs.getString(new StringBuffer().append(columnPrefix).append(
				"DISCR_NO").toString());
		discrHash = rs.getString(new StringBuffer().append(columnPrefix)
				.append("DISCR_HASH").toString());
		joinSiteTp = rs.getString(new StringBuffer().append(columnPrefix)
				.append("JOIN_SITE_TP").toString());
		joinIppId = rs.getString(new StringBuffer().append(columnPrefix)
				.append("JOIN_IPP_ID").toString());
		// getTimestamp and getString return null for SQL NULL, so a missing date or text stays
		// null here.
		modDts = rs.getTimestamp(new StringBuffer().append(columnPrefix)
				.append("MOD_DTS").toString());
		modNo = JDBCUtil
				.getDoubleObj(rs, new StringBuffer().append(columnPrefix)
						.append("MOD_NO").toString());
		regDts = rs.getTimestamp(new StringBuffer().append(columnPrefix)
				.append("REG_DTS").toString());
		regNo = JDBCUtil
				.getDoubleObj(rs, new StringBuffer().append(columnPrefix)
						.append("REG_NO").toString());
		pwdModDts = rs.getTimestamp(new StringBuffer().append(columnPrefix)
				.append("PWD_MOD_DTS").toString());
		pwdFailCnt = JDBCUtil.getDoubleObj(rs, new StringBuffer().append(
				columnPrefix).append("PWD_FAIL_CNT").toString());
		tmemCd = rs.getString(new StringBuffer().append(columnPrefix).append(
				"TMEM_CD").toString());
		hmemCd = rs.getString(new StringBuffer().append(columnPrefix).append(
				"HMEM_CD").toString());
		memId = rs.getString(new StringBuffer().append(columnPrefix).append(
				"MEM_ID").toString());
		memNm = rs.getString(new StringBuffer().append(columnPrefix).append(
				"MEM_NM").toString());
	}

	/**
	 * 인자로 넘어온 rs를 set한다.
	 * 
	 * @param rs ResultSet
	 * @exception java.sql.SQLException SQLException
	 */
	public void doSetFromResultSet(ResultSet rs) throws SQLException {
		// Same mapping as the prefixed overload, using bare column names. Keep both overloads in
		// step when a column is added.
		memNo = JDBCUtil.getDoubleObj(rs, "MEM_NO");
		idn = rs.getString("IDN");
		discrNo = rs.getString("DISCR_NO");
		discrHash = rs.getString("DISCR_HASH");
		joinSiteTp = rs.getString("JOIN_SITE_TP");
		joinIppId = rs.getString("JOIN_IPP_ID");
		modDts = rs.getTimestamp("MOD_DTS");
		modNo = JDBCUtil.getDoubleObj(rs, "MOD_NO");
		regDts = rs.getTimestamp("REG_DTS");
		regNo = JDBCUtil.getDoubleObj(rs, "REG_NO");
		pwdModDts = rs.getTimestamp("PWD_MOD_DTS");
		pwdFailCnt = JDBCUtil.getDoubleObj(rs, "PWD_FAIL_CNT");
		tmemCd = rs.getString("TMEM_CD");
		hmemCd = rs.getString("HMEM_CD");
		memId = rs.getString("MEM_ID");
		memNm = rs.getString("MEM_NM");
	}

	/**
	 * 회원번호
	 * 
	 * @return java.lang.Double
	 **/
	public java.lang.Double getMemNo() {
		return memNo;
	}

	/**
	 * 회원번호
	 * 
	 * @param memNo java.lang.Double
	 **/
	public void setMemNo(java.lang.Double memNo) {
		this.memNo = memNo;
	}

	/**
	 * 사용자 실명인증 CI KEY
	 * 
	 * @return java.lang.String
	 **/
	public java.lang.String getIdn() {
		return idn;
	}

	/**
	 * 사용자 실명인증 CI KEY
	 * 
	 * @param idn java.lang.String
	 **/
	public void setIdn(java.lang.String idn) {
		this.idn = idn;
	}

	/**
	 * 본인실명확인번호
	 * 
	 * @return String
	 **/
	public String getDiscrNo() {
		return discrNo;
	}

	/**
	 * 본인실명확인번호
	 * 
	 * @param discrNo String
	 **/
	public void setDiscrNo(String discrNo) {
		this.discrNo = discrNo;
	}

	/**
	 * 본인실명확인 DI KEY
	 * 
	 * @return String
	 **/
	public String getDiscrHash() {
		return discrHash;
	}

	/**
	 * 본인실명확인 DI KEY
	 * 
	 * @param discrHash String
	 **/
	public void setDiscrHash(String discrHash) {
		this.discrHash = discrHash;
	}

	/**
	 * 회원가입사이트구분
	 * 
	 * @return java.lang.String
	 **/
	public java.lang.String getJoinSiteTp() {
		return joinSiteTp;
	}

	/**
	 * 회원가입사이트구분
	 * 
	 * @param joinSiteTp java.lang.String
	 **/
	public void setJoinSiteTp(java.lang.String joinSiteTp) {
		this.joinSiteTp = joinSiteTp;
	}

	/**
	 * 가입IPP ID
	 * 
	 * @return java.lang.String
	 **/
	public java.lang.String getJoinIppId() {
		return joinIppId;
	}

	/**
	 * 가입IPP ID
	 * 
	 * @param joinIppId java.lang.String
	 **/
	public void setJoinIppId(java.lang.String joinIppId) {
		this.joinIppId = joinIppId;
	}

	/**
	 * 최종수정일자
	 * 
	 * @return java.sql.Timestamp
	 **/
	public java.sql.Timestamp getModDts() {
		return modDts;
	}

	/**
	 * 최종수정일자
	 * 
	 * @param modDts java.sql.Timestamp
	 **/
	public void setModDts(java.sql.Timestamp modDts) {
		this.modDts = modDts;
	}

	/**
	 * 최종수정일자
	 * 
	 * @return String
	 **/
	public String getModDtsStr() {
		return JDBCUtil.getTimestampStr(modDts);
	}

	/**
	 * 최종수정일자
	 * 
	 * @param modDts String
	 **/
	public void setModDtsStr(String modDts) {
		// The *Str accessors use JDBCUtil's own default pattern, not datetimeFormat. Use the
		// *Format accessors when the instance pattern must apply.
		this.modDts = JDBCUtil.getTimestamp(modDts);
	}

	/**
	 * 최종수정일자
	 * 
	 * @return Date
	 **/
	public Date getModDtsDate() {
		// Returns the stored Timestamp itself as a Date, with no conversion. Changes to the
		// returned object change this field.
		return modDts;
	}

	/**
	 * 최종수정일자
	 * 
	 * @param modDts Date
	 **/
	public void setModDtsDate(Date modDts) {
		// A plain Date is passed through JDBCUtil.getTimestamp so the field stays a Timestamp.
		this.modDts = JDBCUtil.getTimestamp(modDts);
	}

	/**
	 * 최종수정일자
	 * 
	 * @return String
	 **/
	public String getModDtsFormat() {
		// Formats with getDatetimeFormat(), so an unset or blank pattern gives "yyyy/MM/dd
		// HH:mm:ss". The matching setter must parse with that same pattern.
		return JDBCUtil.getTimestampStr(modDts, super.getDatetimeFormat());
	}

	/**
	 * 최종수정일자
	 * 
	 * @param modDts String
	 **/
	public void setModDtsFormat(String modDts) {
		this.modDts = JDBCUtil.getTimestamp(modDts, super.getDatetimeFormat());
	}

	/**
	 * 최종수정자
	 * 
	 * @return java.lang.Double
	 **/
	public java.lang.Double getModNo() {
		return modNo;
	}

	/**
	 * 최종수정자
	 * 
	 * @param modNo java.lang.Double
	 **/
	public void setModNo(java.lang.Double modNo) {
		this.modNo = modNo;
	}

	/**
	 * 등록일자
	 * 
	 * @return java.sql.Timestamp
	 **/
	public java.sql.Timestamp getRegDts() {
		return regDts;
	}

	/**
	 * 등록일자
	 * 
	 * @param regDts java.sql.Timestamp
	 **/
	public void setRegDts(java.sql.Timestamp regDts) {
		this.regDts = regDts;
	}

	/**
	 * 등록일자
	 * 
	 * @return String
	 **/
	public String getRegDtsStr() {
		return JDBCUtil.getTimestampStr(regDts);
	}

	/**
	 * 등록일자
	 * 
	 * @param regDts String
	 **/
	public void setRegDtsStr(String regDts) {
		this.regDts = JDBCUtil.getTimestamp(regDts);
	}

	/**
	 * 등록일자
	 * 
	 * @return Date
	 **/
	public Date getRegDtsDate() {
		return regDts;
	}

	/**
	 * 등록일자
	 * 
	 * @param regDts Date
	 **/
	public void setRegDtsDate(Date regDts) {
		this.regDts = JDBCUtil.getTimestamp(regDts);
	}

	/**
	 * 등록일자
	 * 
	 * @return String
	 **/
	public String getRegDtsFormat() {
		return JDBCUtil.getTimestampStr(regDts, super.getDatetimeFormat());
	}

	/**
	 * 등록일자
	 * 
	 * @param regDts String
	 **/
	public void setRegDtsFormat(String regDts) {
		this.regDts = JDBCUtil.getTimestamp(regDts, super.getDatetimeFormat());
	}

	/**
	 * 등록자
	 * 
	 * @return java.lang.Double
	 **/
	public java.lang.Double getRegNo() {
		return regNo;
	}

	/**
	 * 등록자
	 * 
	 * @param regNo java.lang.Double
	 **/
	public void setRegNo(java.lang.Double regNo) {
		this.regNo = regNo;
	}

	/**
	 * 비밀번호 수정일자
	 * 
	 * @return java.sql.Timestamp
	 **/
	public java.sql.Timestamp getPwdModDts() {
		return pwdModDts;
	}

	/**
	 * 비밀번호 수정일자
	 * 
	 * @param pwdModDts java.sql.Timestamp
	 **/
	public void setPwdModDts(java.sql.Timestamp pwdModDts) {
		this.pwdModDts = pwdModDts;
	}

	/**
	 * 비밀번호 수정일자
	 * 
	 * @return String
	 **/
	public String getPwdModDtsStr() {
		return JDBCUtil.getTimestampStr(pwdModDts);
	}

	/**
	 * 비밀번호 수정일자
	 * 
	 * @param pwdModDts String
	 **/
	public void setPwdModDtsStr(String pwdModDts) {
		this.pwdModDts = JDBCUtil.getTimestamp(pwdModDts);
	}

	/**
	 * 비밀번호 수정일자
	 * 
	 * @return Date
	 **/
	public Date getPwdModDtsDate() {
		return pwdModDts;
	}

	/**
	 * 비밀번호 수정일자
	 * 
	 * @param pwdModDts Date
	 **/
	public void setPwdModDtsDate(Date pwdModDts) {
		this.pwdModDts = JDBCUtil.getTimestamp(pwdModDts);
	}

	/**
	 * 비밀번호 수정일자
	 * 
	 * @return String
	 **/
	public String getPwdModDtsFormat() {
		return JDBCUtil.getTimestampStr(pwdModDts, super.getDatetimeFormat());
	}

	/**
	 * 비밀번호 수정일자
	 * 
	 * @param pwdModDts String
	 **/
	public void setPwdModDtsFormat(String pwdModDts) {
		this.pwdModDts = JDBCUtil.getTimestamp(pwdModDts, super
				.getDatetimeFormat());
	}

	/**
	 * 비밀번호 연속실패횟수
	 * 
	 * @return java.lang.Double
	 **/
	public java.lang.Double getPwdFailCnt() {
		return pwdFailCnt;
	}

	/**
	 * 비밀번호 연속실패횟수
	 * 
	 * @param pwdFailCnt java.lang.Double
	 **/
	public void setPwdFailCnt(java.lang.Double pwdFailCnt) {
		this.pwdFailCnt = pwdFailCnt;
	}

	/**
	 * 회원분류
	 * 
	 * @return java.lang.String
	 **/
	public java.lang.String getTmemCd() {
		return tmemCd;
	}

	/**
	 * 회원분류
	 * 
	 * @param tmemCd java.lang.String
	 **/
	public void setTmemCd(java.lang.String tmemCd) {
		this.tmemCd = tmemCd;
	}

	/**
	 * 회원 활동상태
	 * 
	 * @return java.lang.String
	 **/
	public java.lang.String getHmemCd() {
		return hmemCd;
	}

	/**
	 * 회원 활동상태
	 * 
	 * @param hmemCd java.lang.String
	 **/
	public void setHmemCd(java.lang.String hmemCd) {
		this.hmemCd = hmemCd;
	}

	/**
	 * 사용자ID <br>
	 * 
	 * @return java.lang.String
	 **/
	public java.lang.String getMemId() {
		return memId;
	}

	/**
	 * 사용자ID <br>
	 * 
	 * @param userId java.lang.String
	 **/
	public void setMemId(java.lang.String userId) {
		// The parameter name differs from the field, but the value is stored into memId.
		this.memId = userId;
	}

	/**
	 * 회원명 <br>
	 * 
	 * @return java.lang.String
	 **/
	public java.lang.String getMemNm() {
		return memNm;
	}

	/**
	 * 회원명 <br>
	 * 
	 * @param memNm java.lang.String
	 **/
	public void setMemNm(java.lang.String memNm) {
		this.memNm = memNm;
	}

	/**
	 * toString
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		// Lists every field in declaration order; null fields print as "null". A new field needs
		// adding here as well.
		StringBuffer sb = new StringBuffer();
		sb.append("MemberBaseInfoDto => ");
		sb.append(new StringBuffer().append("memNo=").append(memNo).toString());
		sb.append(",");
		sb.append(new StringBuffer().append("idn=").append(idn).toString());
		sb.append(",");
		sb.append(new StringBuffer().append("discrNo=").append(discrNo)
				.toString());
		sb.append(",");
		sb.append(new StringBuffer().append("discrHash=").append(discrHash)
				.toString());
		sb.append(",");
		sb.append(new StringBuffer().append("joinSiteTp=").append(joinSiteTp)
				.toString());
		sb.append(",");
		sb.append(new StringBuffer().append("joinIppId=").append(joinIppId)
				.toString());
		sb.append(",");
		sb.append(new StringBuffer().append("modDts=").append(modDts)
				.toString());
		sb.append(",");
		sb.append(new StringBuffer().append("modNo=").append(modNo).toString());
		sb.append(",");
		sb.append(new StringBuffer().append("regDts=").append(regDts)
				.toString());
		sb.append(",");
		sb.append(new StringBuffer().append("regNo=").append(regNo).toString());
		sb.append(",");
		sb.append(new StringBuffer().append("pwdModDts=").append(pwdModDts)
				.toString());
		sb.append(",");
		sb.append(new StringBuffer().append("pwdFailCnt=").append(pwdFailCnt)
				.toString());
		sb.append(",");
		sb.append(new StringBuffer().append("tmemCd=").append(tmemCd)
				.toString());
		sb.append(",");
		sb.append(new StringBuffer().append("hmemCd=").append(hmemCd)
				.toString());
		sb.append(",");
		sb.append(new StringBuffer().append("memId=").append(memId)
				.toString());
		sb.append(",");
		sb.append(new StringBuffer().append("memNm=").append(memNm)
				.toString());
		return sb.toString();
	}
}
