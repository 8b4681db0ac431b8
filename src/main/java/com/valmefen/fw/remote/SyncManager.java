/*
 * Returns a new HttpSync on every call, whatever type is passed.
 */
package com.valmefen.fw.remote;

import com.valmefen.fw.remote.http.HttpSync;

public class SyncManager {
	public static Sync getInstance(String type){
		Sync syncObj = new HttpSync();
		
		return syncObj;
	}
}
