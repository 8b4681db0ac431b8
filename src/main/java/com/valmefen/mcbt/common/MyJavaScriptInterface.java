/*
 * Exposes callAndroid, which queues a Runnable on a Handler bound to the looper of the thread that
 * created the object. Only code in this package can construct it.
 */
package com.valmefen.mcbt.common;

import android.os.Handler;

public class MyJavaScriptInterface {
	private final Handler mHandler = new Handler();

	MyJavaScriptInterface() {}

	public void callAndroid(final String toast) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
}
