/*
 * Defines string codes for record kinds, transaction kinds, business units and data source names,
 * plus a password error count and two encryption key constants. A static table, filled once at
 * class load, maps business codes to data source names. getDataSource reads that table and returns
 * the main data source for any code not in it. Several business codes defined here (100, 110, 32,
 * 13 and 14) have no table entry, so they resolve to the main data source.
 */
package com.valmefen.fw;

import java.util.Hashtable;

public class InterparkConstants {
	
	public static final String MEMBER = "10";
	public static final String SESSION = "20";
	public static final String EVENT = "30";
	public static final String DELVADDR = "40";
	
	/**
	 * Transaction codes reuse the values of the record kind codes, so "10" reads as MEMBER or
	 * TX_NEW depending on which field holds it.
	 */
	public static final String TX_NEW = "10";
	public static final String TX_MOD = "20";
	public static final String TX_DEL = "30";
	public static final String TX_PWD_MOD = "41";
	public static final String TX_PWD_ERR = "42";
	public static final String TX_AGREE = "50";
	public static final String TX_SUPPLY_IPOINT = "60";//아이포인트 지급
	public static final String TX_DELVADDR = "80";
	public static final String TX_PWD_MOD_DTS = "43";
	public static final String TX_PWD_CNT = "44"; 

	public static final String TX_SUPPLY_COUPON = "70";//쿠폰 지급

	public static final String TX_SUPPLY_CLEANSING_COUPON = "71";//클렌징 쿠폰
	public static final String TX_SUPPLY_FASHION_COUPON = "72";//패션 쿠폰

	public static final String TX_MOD_NAME = "21";
	public static final String TX_MOD_AUTH = "23";
	
	public static final String TX_CPN_FASHION_ERR = "59";			//통합회원쪽 패션 쿠폰 지급 에러
	public static final String TX_CPN_MARKETING_ERR = "61";			//통합회원쪽 멤버쉽 쿠폰 지급 에러
	/**
	 * Shares the value "60" with TX_SUPPLY_IPOINT, so a stored "60" alone does not tell the two
	 * apart.
	 */
	public static final String TX_CPN_CLEANSINGEVENT_ERR = "60";	//클렌징쪽 쿠폰 지급 에러
	public static final String TX_CPN_INSAM_ERR = "62";				//INSAM멤버쉽 쿠폰 지급 에러
	
	public static final String TX_MOD_DATA_CLEAN = "22";

	/**
	 * Holds the same name as DS_MAIN, which is the value getDataSource actually falls back to.
	 */
	public static final String DS_DEFAULT = "mainDS";
	/**
	 * Not entered in the lookup table, so getDataSource never returns it.
	 */
	public static final String DS_TOT_GW = "insaTotGwDs";
	
	public static final String DS_MAIN = "mainDS";
	public static final String DS_MILTI = "miltiDS";
	public static final String DS_BOOK = "bookDS";
	public static final String DS_MART = "martDS";
	public static final String DS_DCM = "dcmDS";
	public static final String DS_B2B = "b2bDS";
	/**
	 * Derived from DS_MILTI, giving "miltiDS_ticketDB" and "miltiDS_tourDB".
	 */
	public static final String DS_TICKET = DS_MILTI + "_ticketDB";
	public static final String DS_TOUR = DS_MILTI + "_tourDB";
	public static final String DS_HM = "hmDS";
	
	public static final String BIZ_MAIN = "10";
	public static final String BIZ_MILTI = "20";
	public static final String BIZ_BOOK = "30";
	public static final String BIZ_BOOKB2B = "31";
	
	public static final String BIZ_MART = "40";
	public static final String BIZ_TICKET = "50";
	public static final String BIZ_TOUR = "60";
	public static final String BIZ_DCM = "70";
	public static final String BIZ_HM = "80";
	public static final String BIZ_MNC = "90";
	public static final String BIZ_B2B = "11";
	
	public static final String BIZ_SSO = "100";
	public static final String BIZ_MYPAGE = "110";
	
	public static final String ENCRYPTION_KEY_DCM = "<DCM_ENCRYPTION_KEY>";
	
	//임직원쪽 복호화 키
	public static final String ENCRYPTION_KEY_HM = "<HM_ENCRYPTION_KEY>";
	
	public static final String BIZ_FASHION = "12";
	public static final String DS_FASHION = "ifsDS";
	
	public static final String BIZ_BUCCI = "32";
	
	//패스워드 로그 관리 CODE
	public static final String BIZ_SS = "13";
	
	//오픈API 로그 관리 CODE
	public static final String BIZ_OPEN_API = "14";
	
	public static final int PWD_ERROR_CNT = 5;
	
	private static Hashtable dsMap = new Hashtable();
	
	static{
		dsMap.put(BIZ_MAIN, DS_MAIN);
		dsMap.put(BIZ_MILTI, DS_MILTI);
		dsMap.put(BIZ_BOOK, DS_BOOK);
		// The book and book B2B codes share one data source, while BIZ_B2B ("11") maps to its own
		// b2bDS.
		dsMap.put(BIZ_BOOKB2B, DS_BOOK);
		dsMap.put(BIZ_MART, DS_MART);
		dsMap.put(BIZ_TICKET, DS_TICKET);
		dsMap.put(BIZ_TOUR, DS_TOUR);
		dsMap.put(BIZ_DCM, DS_DCM);
		dsMap.put(BIZ_HM, DS_HM);
		// Maps code 90 to the main data source explicitly, which gives the same result as the
		// fallback.
		dsMap.put(BIZ_MNC, DS_MAIN);
		dsMap.put(BIZ_B2B, DS_B2B);
		dsMap.put(BIZ_FASHION, DS_FASHION);
	}
	
	public static String getDataSource(String serverId) {
		// A null serverId makes Hashtable.containsKey throw NullPointerException. For example,
		// "100" has no entry and yields "mainDS".
		return dsMap.containsKey(serverId) ? (String) dsMap.get(serverId) : DS_MAIN;
	}

}
