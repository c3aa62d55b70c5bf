/*
 * Splash screen built on the SDK's splash activity; when the splash ends, onSplashStop opens
 * MainActivity, which runs the game.
 */
package com.beldatra.wan335;

import android.content.Intent;
import android.os.Bundle;

import com.sum.wsdk.WanSplashActivity;

public class DemoSumSplashActivity extends WanSplashActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSplashStop() {
		startActivity(new Intent(DemoSumSplashActivity.this, MainActivity.class));
	}
}
