/*
 * Contract for sending a parameter set to a URL: call setUrl and setParam first, then send.
 */
package com.valmefen.fw.remote;

import org.apache.commons.httpclient.NameValuePair;

public interface Sync {
	public static final String HTTP = "HTTP";
	public static final String JMS = "JMS";
	public static final String RMI = "RMI";
	
	public void setUrl(String url);
	public void setParam(NameValuePair[] param);
	public void send();
	public String getType();
	
}
