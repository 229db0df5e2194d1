/*
 * Lazily creates one instance that starts the PushManager push service with the application
 * context of EmaSDK's activity.
 */
package cn.velrorex.framework.SDK;

import cn.velrorex.framework.utils.LOG;

import com.igexin.sdk.PushManager;

/**
 * 个推推送
 */
public class EmaSDKGeTui {

	private static final String TAG = EmaSDKGeTui.class.toString();
	private static EmaSDKGeTui mInstance = null;

	private EmaSDKGeTui() {
	}

	public static EmaSDKGeTui getInstance() {
		if (mInstance == null) {
			mInstance = new EmaSDKGeTui();
		}
		return mInstance;
	}

	public void init() {
		LOG.d(TAG, "init push");
		// EmaSDK's mActivity must already be set, or this line throws NullPointerException.
		PushManager.getInstance().initialize(EmaSDK.getInstance().mActivity.getApplicationContext());
	}
}
