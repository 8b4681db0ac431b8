/*
 * Holds shared string codes for business units, data source names, member and session kinds and
 * transaction kinds. A lookup table, filled once when the class loads, maps each business code to
 * its data source name. getDataSource reads that table and falls back to the main data source for
 * any code not in it.
 */
package com.valmefen.common;

import java.util.Hashtable;

public class SyncJobConstants {
	
	public static final String DS_MAIN = "mainDS";
	public static final String DS_MILTI = "miltiDS";
	public static final String DS_BOOK = "bookDS";
	public static final String DS_MART = "martDS";
	public static final String DS_DCM = "dcmDS";
	/**
	 * Built from the DS_MILTI name, giving "miltiDS_ticketDB" here and "miltiDS_tourDB" below.
	 */
	public static final String DS_TICKET = DS_MILTI + "_ticketDB";
	public static final String DS_TOUR = DS_MILTI + "_tourDB";
	
	public static final String BIZ_MAIN = "10";
	public static final String BIZ_MILTI = "20";
	public static final String BIZ_BOOK = "30";
	public static final String BIZ_BOOKB2B = "31";
	public static final String BIZ_MART = "40";
	public static final String BIZ_TICKET = "50";
	public static final String BIZ_TOUR = "60";
	public static final String BIZ_DCM = "70";
	
	public static final String MEMBER = "10";
	public static final String SESSION = "20";
	
	public static final String TX_NEW = "10";
	public static final String TX_MOD = "20";
	public static final String TX_DEL = "30";
	
	public static final String DS_DEFAULT = DS_MAIN;
	
	private static Hashtable dsMap = new Hashtable();
	
	static{
		dsMap.put(BIZ_MAIN, DS_MAIN);
		dsMap.put(BIZ_MILTI, DS_MILTI);
		dsMap.put(BIZ_BOOK, DS_BOOK);
		// Codes 30 and 31 both resolve to the book data source.
		dsMap.put(BIZ_BOOKB2B, DS_BOOK);
		dsMap.put(BIZ_MART, DS_MART);
		dsMap.put(BIZ_TICKET, DS_TICKET);
		dsMap.put(BIZ_TOUR, DS_TOUR);
		dsMap.put(BIZ_DCM, DS_DCM);
	}
	
	public static String getDataSource(String serverId) {
		// A null serverId makes Hashtable.containsKey throw NullPointerException. An unmapped code
		// such as "99" returns DS_MAIN.
		return dsMap.containsKey(serverId) ? (String) dsMap.get(serverId) : DS_MAIN;
	}

}
