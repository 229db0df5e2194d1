/*
 * Builds query parameter maps for platform reporting and sends them as asynchronous GETs whose
 * responses are only logged. Each map starts from baseParams, the app id and channel id from
 * EmaSDK, and each report adds its own keys before send hands it to a new HttpInvoker. Callers get
 * nothing back, and a failed request shows only as an empty result in the log.
 */
package cn.velrorex.framework.gather;

import android.os.Build;

import cn.velrorex.framework.SDK.EmaSDK;
import cn.velrorex.framework.SDK.EmaSDKIAP;
import cn.velrorex.framework.SDK.EmaSDKUser;
import cn.velrorex.framework.bean.EmaBeanOrderInfo;
import cn.velrorex.framework.http.HttpInvoker;
import cn.velrorex.framework.utils.LOG;
import cn.velrorex.framework.utils.Url;

import java.util.HashMap;
import java.util.Map;

/**
 * 信息收集，上报平台服务器
 */
public class EmaSDKSendInfo {

	private static final String TAG = EmaSDKSendInfo.class.toString();

	// 初始化时上报设备信息
	public static void sendInitDeviceInfo() {
		Map<String, String> params = baseParams();
		params.put("device_model", Build.MODEL);
		params.put("os_version", Build.VERSION.RELEASE);
		send(Url.EMA_GATHER_INFO_INIT, params);
	}

	// 角色登录上报
	public static void sendLoginSuccInfo(String dataType) {
		Map<String, String> params = baseParams();
		params.put("uid", EmaSDKUser.getInstance().getUserId());
		params.put("data_type", dataType);
		send(Url.EMA_GATHER_INFO_LOGIN, params);
	}

	// 支付成功上报
	public static void sendPayInfo(EmaBeanOrderInfo orderInfo) {
		Map<String, String> params = baseParams();
		params.put("uid", EmaSDKUser.getInstance().getUserId());
		// The order id comes from EmaSDKIAP rather than orderInfo, so it is whichever order that
		// singleton holds at call time.
		params.put("order_id", EmaSDKIAP.getInstance().getOrderId());
		params.put("product_id", orderInfo.getProductId());
		params.put("product_price", orderInfo.getProductPrice());
		params.put("product_count", orderInfo.getProductCount());
		send(Url.EMA_GATHER_INFO_PAY, params);
	}

	/**
	 * Returns a new mutable HashMap on each call, so callers can add keys without affecting other
	 * reports.
	 */
	public static Map<String, String> baseParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ema_app_id", EmaSDK.getInstance().getEmaAppId());
		params.put("channel_id", EmaSDK.getInstance().getChannelId());
		return params;
	}

	static void send(final String url, Map<String, String> params) {
		new HttpInvoker().getAsync(url, params, new HttpInvoker.OnResponseListener() {
			@Override
			public void OnResponse(String result) {
				LOG.d(TAG, url + " result:" + result);
			}
		});
	}
}
