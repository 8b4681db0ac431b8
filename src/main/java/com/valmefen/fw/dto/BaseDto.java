package com.valmefen.fw.dto;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * DB 테이블에 대응하는 VO 클래스 상위 클래스.<br>
 * datetime 형식 정의 값을 저장한다.<br>
 */
public class BaseDto implements Serializable {

	/** default datetime 포맷 */
	public static final String DEFAULT_DATETIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

	/** datetime 포맷 */
	protected String datetimeFormat = null;

	/**
	 * datetime 포맷을 리턴한다.
	 * @return datetime 포맷
	 */
	public String getDatetimeFormat() {
		// A null, empty or whitespace-only format falls back to DEFAULT_DATETIME_FORMAT, so the
		// *Format accessors of subclasses never receive a null pattern.
		return StringUtils.isBlank(datetimeFormat) ? DEFAULT_DATETIME_FORMAT
				: datetimeFormat;
	}

	/**
	 * datetime 포맷을 설정한다.
	 * @param datetimeFormat datetime 포맷
	 */
	public void setDatetimeFormat(String datetimeFormat) {
		this.datetimeFormat = datetimeFormat;
	}
}
