/*
 * Stand-in for the enet JDBC framework's JDBCUtil (not served by any registry): column reads that
 * keep SQL NULL as null, and Timestamp/String conversions (default pattern yyyyMMddHHmmss).
 */
package enet.cnt.jdbc.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JDBCUtil {

	public static final String DEFAULT_TIMESTAMP_FORMAT = "yyyyMMddHHmmss";

	public static Double getDoubleObj(ResultSet rs, String column) throws SQLException {
		double value = rs.getDouble(column);
		return rs.wasNull() ? null : Double.valueOf(value);
	}

	public static Timestamp getTimestamp(String value) {
		return getTimestamp(value, DEFAULT_TIMESTAMP_FORMAT);
	}

	public static Timestamp getTimestamp(String value, String format) {
		if (value == null || value.trim().length() == 0) return null;
		try {
			return new Timestamp(new SimpleDateFormat(format).parse(value.trim()).getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date of pattern " + format + ": " + value, e);
		}
	}

	public static Timestamp getTimestamp(Date value) {
		return value == null ? null : new Timestamp(value.getTime());
	}

	public static String getTimestampStr(Timestamp value) {
		return getTimestampStr(value, DEFAULT_TIMESTAMP_FORMAT);
	}

	public static String getTimestampStr(Timestamp value, String format) {
		return value == null ? null : new SimpleDateFormat(format).format(value);
	}
}
