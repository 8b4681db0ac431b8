/*
 * Checked exception type offering a no-argument and a message constructor.
 */
package com.valmefen.fw.security.impl;

public class KeyNotFoundException extends Exception{

	public KeyNotFoundException(){}
	
	public KeyNotFoundException(String msg) {
		super(msg);
	}

}
