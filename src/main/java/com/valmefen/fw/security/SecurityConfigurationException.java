package com.valmefen.fw.security;

/**
 * Security 구현체를 만들 수 없을 때 (알고리즘명, 키, 구현 클래스 오류) 던진다.
 */
public class SecurityConfigurationException extends RuntimeException {

	public SecurityConfigurationException(Throwable cause) {
		super(cause);
	}
}
