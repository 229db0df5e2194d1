/*
 * Bound service that posts a runnable on the main looper 60 seconds after creation. The runnable
 * reports the user id and the whole seconds since onCreate to the online-time URL. It reposts
 * itself after each send, so reports repeat until onDestroy removes it. Time comes from
 * elapsedRealtime, which keeps counting through deep sleep.
 */
package cn.velrorex.framework.gather;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import cn.velrorex.framework.SDK.EmaSDKUser;
import cn.velrorex.framework.utils.Url;

import java.util.Map;

/**
 * 在线计时服务，登录后绑定，定时上报在线秒数
 */
public class EmaOnLineService extends Service {

	// 上报间隔
	static final long REPORT_INTERVAL = 60 * 1000;

	private long mStartTime;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mReport = new Runnable() {

		@Override
		public void run() {
			Map<String, String> params = EmaSDKSendInfo.baseParams();
			params.put("uid", EmaSDKUser.getInstance().getUserId());
			// Integer division truncates, so 60000 ms gives 60 and 119999 ms gives 119.
			params.put("online_time", String.valueOf((SystemClock.elapsedRealtime() - mStartTime) / 1000));
			EmaSDKSendInfo.send(Url.EMA_GATHER_ONLINE_TIME, params);
			mHandler.postDelayed(this, REPORT_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mStartTime = SystemClock.elapsedRealtime();
		mHandler.postDelayed(mReport, REPORT_INTERVAL);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new Binder();
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mReport);
		super.onDestroy();
	}
}
