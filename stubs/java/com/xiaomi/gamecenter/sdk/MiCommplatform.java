/*
 * Stand-in for the Xiaomi game-center SDK (sign-in and billing service), which can't be had here.
 * Login answers 0 with an account once Init got an app id and key, else -102. Pay answers unpaid
 * (-18003, payment failed); only a test's own call to setPayResult changes that.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {

	private static final MiCommplatform INSTANCE = new MiCommplatform();
	private static final long UID = Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L);
	private static MiAppInfo appInfo;
	private static int payResult = -18003;

	public static void Init(Activity activity, MiAppInfo info) {
		appInfo = info;
	}

	public static MiCommplatform getInstance() {
		return INSTANCE;
	}

	/** For tests only: the code that miUniPay answers. */
	public static void setPayResult(int code) {
		payResult = code;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		if (appInfo == null || isEmpty(appInfo.getAppId()) || isEmpty(appInfo.getAppKey())) {
			listener.finishLoginProcess(-102, null);
		} else {
			listener.finishLoginProcess(0, new MiAccountInfo(UID, UUID.randomUUID().toString()));
		}
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		listener.finishPayProcess(payResult);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
