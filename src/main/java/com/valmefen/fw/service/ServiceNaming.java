package com.valmefen.fw.service;

/**
 * <pre>
 * <b>프레임 워크에서 제공하는 서비스 명.</b>
 * </pre> 
 */
public interface ServiceNaming {

	public static final String MEM_POLICY = "MemberPolicyService";
	public static final String LOGIN_POLICY = "LoginPolicyService";
}
