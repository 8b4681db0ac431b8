/*
 * Resolves a service name to a fixed implementation class name, creates that class by reflection
 * and sets its server id from the configuration value "biz.id"; an unknown name, or a class that
 * fails to load, instantiate or cast, is logged and yields null.
 */
package com.valmefen.fw.service;

import com.valmefen.fw.config.Config;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <pre>
 * <b>ServiceLocator</b>
 * 서비스 명으로 구현 클래스의 인스턴스를 생성해 준다.
 * </pre> 
 */
public class ServiceLocator {
    
    static final  String IMPL_MEM_POLICY="com.valmefen.fw.service.member.impl.MemberPolicyServiceImpl";
    static final  String IMPL_LOGIN_POLICY="com.valmefen.fw.service.member.impl.LoginPolicyServiceImpl";
    private static Log log = LogFactory.getLog(ServiceLocator.class);

    
    public static Object lookup(String serviceName) {
    		Class cls = null;
    		BaseService service = null;
        try {
				if(ServiceNaming.MEM_POLICY.equals(serviceName)) 
					cls = Class.forName(IMPL_MEM_POLICY);						
				else if(ServiceNaming.LOGIN_POLICY.equals(serviceName)) 
					cls = Class.forName(IMPL_LOGIN_POLICY);						
				
				// An unmatched name leaves cls null, so this throws and lands in the catch below.
				service = (BaseService) cls.newInstance();
				service.setServerId(Config.getValue("biz.id"));
        } catch(Exception e) {
            log.error(e);
        }
        return service;
    } // end of lookup()

} // end of ServiceLocator class
