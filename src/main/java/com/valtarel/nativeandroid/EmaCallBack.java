/*
 * Forwards each SDK callback Message to Dispatcher.send_EmaCallback, which converts it to JSON for
 * Unity.
 */
package com.valtarel.nativeandroid;

import android.os.Message;

import cn.velrorex.framework.SDK.EmaSDKListener;

public class EmaCallBack implements EmaSDKListener {

	public EmaCallBack() {
		super();
	}

	@Override
	public void onCallBack(Message msg) {
		Dispatcher.send_EmaCallback(msg);
	}

}
