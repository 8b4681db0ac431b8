-- Schema of the server library's tables, sequences and gift procedures, in Oracle syntax
-- (HSQLDB runs it with sql.syntax_ora=true). One statement ends at each line ending in ';'.

CREATE TABLE member (
  mem_no NUMBER(15) PRIMARY KEY, mem_id VARCHAR2(50), mem_nm VARCHAR2(100), idn VARCHAR2(200),
  hp_no VARCHAR2(20), tel_rct_yn CHAR(1), tel_rct_dts DATE);

CREATE TABLE member_base_info (
  mem_no NUMBER(15) PRIMARY KEY, idn VARCHAR2(200), discr_no VARCHAR2(50), discr_hash VARCHAR2(100),
  join_site_tp VARCHAR2(10), join_ipp_id VARCHAR2(20), mod_dts DATE, mod_no NUMBER(15), reg_dts DATE,
  reg_no NUMBER(15), pwd_mod_dts DATE, pwd_fail_cnt NUMBER(5), tmem_cd VARCHAR2(100), hmem_cd VARCHAR2(100),
  tel_mod_dts DATE);

CREATE TABLE member_pwd_his (
  mem_no NUMBER(15), login_dts DATE, ip VARCHAR2(40), site_tp VARCHAR2(10), mod_dts DATE, mod_no NUMBER(15),
  reg_dts DATE, reg_no NUMBER(15));

CREATE TABLE member_agree_info (mem_no NUMBER(15), agree_tp VARCHAR2(2), agree_yn CHAR(1));

CREATE TABLE mkt_clause (str_dts DATE, end_dts DATE);

CREATE TABLE rest_member (
  discr_hash VARCHAR2(100), start_dt VARCHAR2(8), end_dt VARCHAR2(8), rest_comm VARCHAR2(200), reg_no NUMBER(15),
  reg_dts DATE, mod_no NUMBER(15), mod_dts DATE, saller_tp VARCHAR2(10), mem_no NUMBER(15), rest_tp VARCHAR2(2));

CREATE TABLE sso_request_site (
  login_url VARCHAR2(200), method VARCHAR2(50), site_code VARCHAR2(20), authkey VARCHAR2(100), biz_id VARCHAR2(10),
  use_yn CHAR(1));

CREATE SEQUENCE seq_sso_req_log;
CREATE TABLE sso_req_log (
  req_id NUMBER(15) PRIMARY KEY, mem_no NUMBER(15), method VARCHAR2(10), work_tp VARCHAR2(10), sync_tp VARCHAR2(10),
  server_id VARCHAR2(10), reg_dts DATE, reg_no NUMBER(15), mod_dts DATE, mod_no NUMBER(15));

CREATE SEQUENCE seq_sync_job;
CREATE TABLE sync_job (
  sync_job_id NUMBER(15) PRIMARY KEY, biz_id VARCHAR2(10), target VARCHAR2(10), sync_key VARCHAR2(50),
  fail_yn CHAR(1), retry_result VARCHAR2(10), err_msg VARCHAR2(400), sync_dts DATE, server_id VARCHAR2(10),
  tx_type VARCHAR2(10), mod_dts DATE, reg_dts DATE);

CREATE TABLE captcha_session (
  token VARCHAR2(64) PRIMARY KEY, captcha VARCHAR2(10), mod_no NUMBER(15), mod_dts DATE, reg_no NUMBER(15), reg_dts DATE);

-- gift certificates: mobile_yn Y = mobile, N = paper; affil_yn N = a partner's (non-affiliated) certificate
CREATE TABLE gift_certificate (
  gc_no VARCHAR2(20) PRIMARY KEY, mem_no NUMBER(15), session_id VARCHAR2(64), mobile_yn CHAR(1), affil_yn CHAR(1),
  bal_amt NUMBER(12));

CREATE TABLE gift_certificate_use (
  gc_no VARCHAR2(20), ord_no NUMBER(15), cncl_yn_ty CHAR(1), use_pl_ty CHAR(1), use_amt NUMBER(12));

-- balance of a member's (or a guest session's) certificates; non-affiliated paper ones count when
-- gpgc is '1', non-affiliated mobile ones when hmgc is '01'
CREATE PROCEDURE SP_GIFTCERT_GET_BAL_MEMBER(IN p_mem_no NUMBER(15), IN p_gpgc VARCHAR2(2), IN p_hmgc VARCHAR2(2), OUT p_bal NUMBER(12))
  READS SQL DATA
  SET p_bal = (SELECT NVL(SUM(bal_amt), 0) FROM gift_certificate WHERE mem_no = p_mem_no
    AND (affil_yn = 'Y' OR (mobile_yn = 'N' AND p_gpgc = '1') OR (mobile_yn = 'Y' AND p_hmgc = '01')));

CREATE PROCEDURE SP_GIFTCERT_GET_BAL_NON_MEMBER(IN p_session_id VARCHAR2(64), IN p_gpgc VARCHAR2(2), IN p_hmgc VARCHAR2(2), OUT p_bal NUMBER(12))
  READS SQL DATA
  SET p_bal = (SELECT NVL(SUM(bal_amt), 0) FROM gift_certificate WHERE session_id = p_session_id
    AND (affil_yn = 'Y' OR (mobile_yn = 'N' AND p_gpgc = '1') OR (mobile_yn = 'Y' AND p_hmgc = '01')));
