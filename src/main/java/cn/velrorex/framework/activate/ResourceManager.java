/*
 * Singleton that looks up a string resource in the app's own package by its resource name.
 */
package cn.velrorex.framework.activate;

import android.content.Context;

/**
 * 按名字读取应用资源
 */
public class ResourceManager {

	private static ResourceManager mInstance = null;
	private Context mContext;

	private ResourceManager(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * The first caller's context is kept, and contexts passed later are ignored.
	 */
	public static ResourceManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ResourceManager(context);
		}
		return mInstance;
	}

	/**
	 * getIdentifier gives 0 for an unknown name, and getString then throws
	 * Resources.NotFoundException.
	 */
	public String getString(String name) {
		return mContext.getString(mContext.getResources().getIdentifier(name, "string",
				mContext.getPackageName()));
	}
}
