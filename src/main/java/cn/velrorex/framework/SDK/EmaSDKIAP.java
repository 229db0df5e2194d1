/*
 * Runs a paid purchase in two stages for a logged-in user. pay turns the order bean into JSON and
 * keeps it in fields. generateOrderFromServer sends that JSON, URL-encoded and MD5-signed, to the
 * order URL. Its asynchronous response supplies the order id that startPay hands to the Xiaomi
 * payment UI on the main thread, and the payment result code is mapped to numeric codes passed to
 * EmaSDK.makeCallBack. mJsonOrderInfo, mOrderInfoBean and mOrderId carry state between these
 * steps, so a second pay call before the first finishes overwrites them.
 */
package cn.velrorex.framework.SDK;

import android.os.Bundle;
import android.os.Handler;

import cn.velrorex.framework.bean.EmaBeanOrderInfo;
import cn.velrorex.framework.gather.EmaSDKSendInfo;
import cn.velrorex.framework.http.HttpInvoker;
import cn.velrorex.framework.utils.LOG;
import cn.velrorex.framework.utils.ToastHelper;

import com.google.gson.Gson;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关
 */
public class EmaSDKIAP {

	private static final String TAG = EmaSDKIAP.class.toString();
	private static EmaSDKIAP mInstance = null;
	/**
	 * JSON form of the latest order; generateOrderFromServer URL-encodes it for both the request
	 * parameter and the sign.
	 */
	private JSONObject mJsonOrderInfo = null;
	/**
	 * Order id from the last status-ok server response; null before that, and exposed to the game
	 * through getOrderId and OrderIdCallBack.
	 */
	private String mOrderId = null;
	/**
	 * Bean of the latest pay call, sent through EmaSDKSendInfo.sendPayInfo when the payment
	 * reports success.
	 */
	private EmaBeanOrderInfo mOrderInfoBean;
	private String mPayCallString = null; //支付成功，游戏返回参数

	private EmaSDKIAP() {
	}

	/**
	 * Wraps each supported method name in '#', so neighbours join as '##', e.g.
	 * "#pay##getOrderId#...".
	 */
	protected static String getSupportFunction() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("#").append("pay").append("#");
		sBuffer.append("#").append("getOrderId").append("#");
		sBuffer.append("#").append("getPayCallBackString").append("#");
		sBuffer.append("#").append("resetPayState").append("#");
		return sBuffer.toString();
	}

	/**
	 * Created on the first call and reused after that.
	 */
	public static EmaSDKIAP getInstance() {
		if (mInstance == null) {
			mInstance = new EmaSDKIAP();
		}
		return mInstance;
	}

	/**
	 * 支付
	 * 
	 * @param orderInfoBean
	 * @param callBack
	 *            (URL获取OrderID回调接口)
	 */
	public void pay(EmaBeanOrderInfo orderInfoBean, OrderIdCallBack callBack) {
		// Without login only a toast is shown; no callback code is sent to the game.
		if (!EmaSDKUser.getInstance().isLogin()) {
			LOG.d(TAG, "用户未登录");
			ToastHelper.toast(EmaSDK.getInstance().mActivity, "未登录");
		} else {
			try {
				Gson gson = new Gson();
				// Gson writes the bean as a JSON string and JSONObject parses it back; a
				// JSONException here reports 401.
				mJsonOrderInfo = new JSONObject(gson.toJson(orderInfoBean));
				mOrderInfoBean = orderInfoBean;
				generateOrderFromServer(orderInfoBean,callBack);
			} catch (JSONException e) {
				LOG.d(TAG, "支付出现问题了,参数出现问题");
				EmaSDK.getInstance().makeCallBack(401);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 支付
	 * 
	 * @param orderInfoBean
	 */
	public void pay(EmaBeanOrderInfo orderInfoBean) {
		if (!EmaSDKUser.getInstance().isLogin()) {
			LOG.d(TAG, "用户未登录");
			ToastHelper.toast(EmaSDK.getInstance().mActivity, "未登录");
		} else {
			try {
				Gson gson = new Gson();
				mJsonOrderInfo = new JSONObject(gson.toJson(orderInfoBean));
				mOrderInfoBean = orderInfoBean;
				// Same flow as the other overload, but without an order-id listener.
				generateOrderFromServer(orderInfoBean,null);
			} catch (JSONException e) {
				LOG.d(TAG, "支付出现问题了,参数出现问题");
				EmaSDK.getInstance().makeCallBack(401);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取订单号
	 * 
	 * @return
	 */
	public String getOrderId() {
		// Stays null until the order server has answered with status ok.
		if (null == mOrderId) {
			LOG.d(TAG, "OrderId 为空！");
		}
		return mOrderId;
	}

	/**
	 * 重置支付状态
	 */
	public void resetPayState() {

	}

	/**
	 * 获取支付成功游戏返回信息
	 * 
	 * @return
	 */
	public String getPayCallBackString() {
		if (null == mPayCallString) {
			LOG.d(TAG, "PayCallString 为空！");
		}
		return mPayCallString;
	}

	/*******************************************************************/

	/**
	 * 获取订单号，SDK服务器生成订单号
	 */
	private void generateOrderFromServer(final EmaBeanOrderInfo orderInfoBean,final OrderIdCallBack callBack) {
		String orderInfo = null;
		try {
			// The encoded string is used both as product_data and as the input to getSign, so both
			// carry the same text.
			orderInfo = URLEncoder.encode(mJsonOrderInfo.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			LOG.e(TAG, "URLEncoder.encode出错！", e1);
			EmaSDK.getInstance().makeCallBack(401);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("channel_id", EmaSDK.getInstance().getChannelId());
		params.put("ema_app_id", EmaSDK.getInstance().getEmaAppId());
		params.put("product_data", orderInfo);
		params.put("sign", getSign(orderInfo));
		HttpInvoker httpInvoker = new HttpInvoker();
		httpInvoker.getAsync(EmaSDK.getInstance().getOrderURL(), params,
				new HttpInvoker.OnResponseListener() {
					@Override
					public void OnResponse(String result) {
						try {
							LOG.d(TAG, "result__:" + result);
							JSONObject json = new JSONObject(result);
							// A non-ok status only logs a warning; the game receives no callback
							// code in that case.
							if (!json.getString("status").equals("ok")) {
								LOG.w(TAG, "订单号获取失败！");
							} else {
								JSONObject data = json.getJSONObject("data");
								// A missing data object or OrderId throws JSONException, which
								// reports 401.
								mOrderId = data.getString("OrderId");
								if(null != callBack){
									// The game receives the order id before the payment UI opens.
									callBack.OnOrderIdCallBack(mOrderId);
								}
								LOG.i(TAG, "订单号获取OrderId ： " + mOrderId);
								startPay(orderInfoBean);
							}
						} catch (JSONException e) {
							LOG.e(TAG, "获取订单号异常，服务器返回的可能不是json格式的数据！", e);
							EmaSDK.getInstance().makeCallBack(401);
						}
					}
				});
	}

	/**
	 * 启动小米支付
	 */
	private void startPay(final EmaBeanOrderInfo orderInfoBean) {
		final MiBuyInfo buyInfo = new MiBuyInfo();
		buyInfo.setCpOrderId(mOrderId);
		buyInfo.setCpUserInfo(orderInfoBean.getEXT());
		LOG.d(TAG, "price__:" + orderInfoBean.getProductPrice());
		// The price string is parsed as an integer and divided by 100 with integer division, e.g.
		// "650" gives amount 6.
		buyInfo.setAmount(Integer.valueOf(orderInfoBean.getProductPrice())/100);
		Bundle bundle = new Bundle();
		// balance, vip and partyName are fixed strings; lv and the role fields come from the bean,
		// and serverName carries the server id.
		bundle.putString("balance", "1000"); // 必传
		bundle.putString("vip", "vip0"); // 必传
		bundle.putString("lv", orderInfoBean.getRoleGrade()); // 必传
		bundle.putString("partyName", "齐天"); // 必传
		bundle.putString("roleName", orderInfoBean.getRoleName());
		bundle.putString("roleId", orderInfoBean.getRoleId());
		bundle.putString("serverName", orderInfoBean.getServerId());
		buyInfo.setExtraInfo(bundle);
		// Posting to the activity's main looper makes miUniPay run on the UI thread, whatever
		// thread delivered the HTTP response.
		Handler handler = new Handler(EmaSDK.getInstance().mActivity
				.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				MiCommplatform.getInstance().miUniPay(
						EmaSDK.getInstance().mActivity, buyInfo,
						new OnPayProcessListener() {
							@Override
							public void finishPayProcess(final int code) {
								switch (code) {
								case 0:
									LOG.d(TAG, "PaySuccess");
									EmaSDK.getInstance().makeCallBack(400);
									// Sends the bean stored by the latest pay call, read from the
									// field rather than from startPay's parameter.
									EmaSDKSendInfo.sendPayInfo(mOrderInfoBean);
									break;
								// No break here: code -12 falls through and is reported as 402,
								// the same as -18004.
								case -12:
									LOG.d(TAG,
											"MI_XIAOMI_PAYMENT_ERROR_CANCEL  ..........");
								case -18004: // 取消支付
									LOG.d(TAG, "PayCancel");
									EmaSDK.getInstance().makeCallBack(402);
									break;
								case -18003: // 支付失败
									LOG.d(TAG, "PayFailed");
									EmaSDK.getInstance().makeCallBack(401);
									break;
								case -102:
									LOG.d(TAG, "notLogin");
									EmaSDK.getInstance().makeCallBack(302);
									break;
								case -18006:
									LOG.d(TAG, "Logining");
									EmaSDK.getInstance().makeCallBack(203);
									break;
								case -18005:
									LOG.d(TAG, "PayOnly");
									EmaSDK.getInstance().makeCallBack(405);
									break;
								// Unlisted codes only log; no callback code is sent.
								default:
									LOG.d(TAG, "default");
									break;
								}
							}
						});
			}

		});
	}

	/**
	 * 生成签名
	 * 
	 * @param orderInfo
	 * @return
	 */
	private String getSign(String orderInfo) {
		long time = System.currentTimeMillis() / 1000; // 时间戳
		// Rounds the Unix time in seconds down to the hour, e.g. 7300 becomes 7200, so the sign
		// stays the same within one clock hour.
		time = time - (time % 3600); // 精确到小时
		byte[] b = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The digest input is channel id, app id, encoded order info, hour timestamp and app
			// key, joined with no separators.
			String source = EmaSDK.getInstance().getChannelId()
					+ EmaSDK.getInstance().getEmaAppId() + orderInfo + time
					+ EmaSDK.getInstance().getEmaAppKey();
			LOG.d("get sign url___:", "http://203.0.113.10/sys/sign?ema_app_id="+
					 EmaSDK.getInstance().getEmaAppId()+
					 "&channel_id="+EmaSDK.getInstance().getChannelId()+
					 "&product_data="+orderInfo+
					 "&timestamp="+ time+
					 "&privatekey=***");
			
			md.update(source.getBytes());
			b = md.digest();
		} catch (NoSuchAlgorithmException e1) {
			EmaSDK.getInstance().makeCallBack(401);
			e1.printStackTrace();
		}
		// BigInteger with signum 1 reads the digest as a positive number and drops leading zero
		// hex digits; the check below adds one zero so a 31-digit result becomes 32.
		String tp = new BigInteger(1, b).toString(16);
		// 补齐为偶数位
		if (tp.length() % 2 != 0) {
			tp = "0" + tp;
		}
		LOG.d(TAG, "sign__:" + tp);
		return tp;
	}

	/**
	 * Called once with the server order id, just before startPay; the one-argument pay passes null
	 * and skips it.
	 */
	public interface OrderIdCallBack {
		public void OnOrderIdCallBack(String OrderId);
	}
}
