package com.valmefen.fw.service;

/**
 * <pre>
 * Service 클래스의 base 클래스.
 * </pre> 
 */
public class BaseService {
	private String serviceName;
	private String serverId;
	private String IFType;
	private String IFMethod;
	
	/**
	 * @return Returns the serverId.
	 */
	public String getServerId() {
		return serverId;
	}
	/**
	 * @param serverId The serverId to set.
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	/**
	 * @return Returns the serviceName.
	 */
	public String getServiceName() {
		return serviceName;
	}
	/**
	 * @param serviceName The serviceName to set.
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getIFMethod() {
		return IFMethod;
	}
	public void setIFMethod(String method) {
		IFMethod = method;
	}
	public String getIFType() {
		return IFType;
	}
	public void setIFType(String type) {
		IFType = type;
	}
}
