/*
 * Application class that only defers to the SDK's application base class.
 */
package com.beldatra.wan335;

import com.sum.wsdk.WSdkApplication;

public class MyApplication extends WSdkApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
