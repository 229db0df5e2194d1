/*
 * Posts a short toast to the activity's UI thread, so background code such as HTTP listeners can
 * show messages.
 */
package cn.velrorex.framework.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastHelper {

	/**
	 * 短提示，在UI线程显示，可从任意线程调用
	 */
	public static void toast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
