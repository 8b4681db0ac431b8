package com.valmefen.fw.config;

import com.valmefen.fw.InterparkConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 프레임워크 설정값.
 * <p>
 * 클래스패스의 appfw.properties 를 한 번 읽어 키로 값을 돌려준다.
 * 없는 키는 null (또는 주어진 기본값) 이다.
 */
public class Config {

	public static final String RESOURCE = "/appfw.properties";

	private static final Properties props = new Properties();

	static {
		InputStream in = Config.class.getResourceAsStream(RESOURCE);
		if (in == null) {
			throw new IllegalStateException(RESOURCE + " not found on the class path");
		}
		try {
			props.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + RESOURCE, e);
		}
	}

	private Config() {}

	public static String getValue(String key) {
		return props.getProperty(key);
	}

	public static String getValue(String key, String defaultValue) {
		return props.getProperty(key, defaultValue);
	}

	/**
	 * 업무 구분(biz.id)에 해당하는 기본 데이터소스 명
	 */
	public static String getDataSourceName() {
		return InterparkConstants.getDataSource(getValue("biz.id"));
	}
}
