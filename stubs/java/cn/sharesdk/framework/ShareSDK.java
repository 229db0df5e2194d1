/* Replacement for ShareSDK: sharing goes through Android's own share chooser (see OnekeyShare). */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	public static void initSDK(Context context) {
		Log.d("ShareSDK", "init for " + context.getPackageName());
	}
}
