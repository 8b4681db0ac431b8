package com.valmefen.fw.service;

import com.valmefen.fw.jdbc.ConnectionManager;

import java.sql.Connection;

public class BaseDao {
	
	private String jndiName;
	private String serverId;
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
	 * @return Returns the jndiName.
	 */
	public String getJndiName() {
		return jndiName;
	}
	/**
	 * @param jndiName The jndiName to set.
	 */
	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}
	
	protected Connection getConnection() {
		return ConnectionManager.getConnection();
	}
	protected Connection getConnection(String jndiName) {
		this.jndiName = jndiName;
		return ConnectionManager.getConnection(jndiName);
	}
}
