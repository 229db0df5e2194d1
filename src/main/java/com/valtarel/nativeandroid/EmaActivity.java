/*
 * Hosts the Ema SDK: onCreate shows the activity_ema layout and starts the SDK's plugin system
 * with a new EmaCallBack. Lifecycle callbacks, activity results, back presses and new intents are
 * forwarded to the SDK singleton. Each forwarding method calls the SDK before the superclass; only
 * onCreate runs super first.
 */
package com.valtarel.nativeandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.velrorex.framework.SDK.EmaSDK;

public class EmaActivity extends Activity {
	
	/**
	 * Static, so when the activity is recreated, onCreate replaces the previous listener with a
	 * fresh one.
	 */
	static EmaCallBack mEmaCallBack;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		EmaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(GameInfo.tag, "onActivityResult EmaActivity");
	}

	@Override
	public void onBackPressed() {
		EmaSDK.getInstance().onBackPressed();
		super.onBackPressed();
		Log.d(GameInfo.tag, "onBackPressed EmaActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(GameInfo.tag, "onCreate EmaActivity");
		// The layout is found by name at runtime rather than through R, so the app package's
		// resources must contain activity_ema.
		setContentView(getResources().getIdentifier(getPackageName() + ":layout/" + "activity_ema", null, null));
		
		mEmaCallBack = new EmaCallBack();
		// Initialization errors are only logged at debug level and the activity continues.
		try {
			EmaSDK.getInstance().initPluginSystem(this, mEmaCallBack);
		} catch (Exception e) {
			Log.d(GameInfo.tag, e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(GameInfo.tag, "onDestroy EmaActivity");
		EmaSDK.getInstance().onDestory();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		EmaSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
		Log.d(GameInfo.tag, "onNewIntent EmaActivity");
	}

	@Override
	protected void onPause() {
		EmaSDK.getInstance().onPause();
		super.onPause();
		Log.d(GameInfo.tag, "onPause EmaActivity");
	}

	@Override
	protected void onRestart() {
		EmaSDK.getInstance().onRestart();
		super.onRestart();
		Log.d(GameInfo.tag, "onRestart EmaActivity");
	}

	@Override
	protected void onResume() {
		EmaSDK.getInstance().onResume();
		super.onResume();
		Log.d(GameInfo.tag, "onResume EmaActivity");
	}

	@Override
	protected void onStart() {
		EmaSDK.getInstance().onStart();
		super.onStart();
		Log.d(GameInfo.tag, "onStart EmaActivity");
	}

	@Override
	protected void onStop() {
		EmaSDK.getInstance().onStop();
		super.onStop();
		Log.d(GameInfo.tag, "onStop EmaActivity");
	}
}
