/*
 * Single-method callback through which SDK operations hand back an Android Message.
 */
package cn.velrorex.framework.SDK;

import android.os.Message;

/**
 * SDK回调，msg.what 为结果码
 */
public interface EmaSDKListener {

	public void onCallBack(Message msg);
}
