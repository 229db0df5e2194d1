/*
 * Keeps login state for the Xiaomi game center channel. init posts MiCommplatform.Init onto the
 * main thread and reports 100. login opens miLogin there, and on success stores the uid and
 * session before handing off to EmaSDK.loginVerify. The login flag is written through setLogin and
 * clearUserInfo, and EmaSDKIAP.pay refuses to run unless isLogin returns true; the getters return
 * null until a login has stored user data.
 */
package cn.velrorex.framework.SDK;

import android.app.Activity;
import android.os.Handler;

import cn.velrorex.framework.bean.EmaBeanUserInfo;
import cn.velrorex.framework.gather.EmaSDKSendInfo;
import cn.velrorex.framework.utils.LOG;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;

import java.util.Map;

public class EmaSDKUser {

	/**
	 * Protected so classes in the package can reach it; the login success branch here does not set
	 * it, which is left to setLogin.
	 */
	protected boolean mFlagIsLogin = false;
	private static final String TAG = EmaSDKUser.class.toString();
	private static EmaSDKUser mInstance = null;
	private EmaBeanUserInfo mUserInfo = null;
	/**
	 * Session id from the last successful miLogin; cleared by logout.
	 */
	private String mSession = null;
	/**
	 * Holds the same value as mSession and is what getLoginCheckSign returns.
	 */
	private String mCode = null;

	/**
	 * Constructor
	 */
	private EmaSDKUser() {
		
	}

	/**
	 * Same '#'-wrapped format as the payment class, e.g. "#isLogin##getName#...".
	 */
	protected static String getSupportFunction() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("#").append("isLogin").append("#");
		sBuffer.append("#").append("getName").append("#");
		sBuffer.append("#").append("getAvatar").append("#");
		sBuffer.append("#").append("getAccount").append("#");
		sBuffer.append("#").append("getSession").append("#");
		sBuffer.append("#").append("getLoginCheckSign").append("#");
		sBuffer.append("#").append("getUserId").append("#");
		sBuffer.append("#").append("entryGameCenter").append("#");
		sBuffer.append("#").append("retrievePassword").append("#");
		sBuffer.append("#").append("openBBS").append("#");
		sBuffer.append("#").append("registRealName").append("#");
		sBuffer.append("#").append("antiAddiction").append("#");
		sBuffer.append("#").append("showToolBar").append("#");
		sBuffer.append("#").append("hideToolBar").append("#");
		sBuffer.append("#").append("login").append("#");
		sBuffer.append("#").append("logout").append("#");
		sBuffer.append("#").append("switchLogin").append("#");
		sBuffer.append("#").append("submitLoginGameRole").append("#");
		return sBuffer.toString();
	}

	/**
	 * Created on the first call and reused after that.
	 */
	public static EmaSDKUser getInstance() {
		if (mInstance == null) {
			mInstance = new EmaSDKUser();
		}
		return mInstance;
	}

	/**
	 * SDK初始化方法，初始化必要参数
	 */
	protected void init() {
		LOG.d(TAG, "init");
		Activity activity = EmaSDK.getInstance().mActivity;
		// Init and the 100 callback run later on the activity's main thread, not before init
		// returns.
		Handler handler = new Handler(activity.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 账号SDK初始化
				MiAppInfo appInfo = new MiAppInfo();
				// Uses the channel app id and key, not the Ema app id and key that the payment
				// code uses for signing.
				appInfo.setAppId(EmaSDK.getInstance().getChannelAppID());
				appInfo.setAppKey(EmaSDK.getInstance().getChannelAppKey());
				appInfo.setAppType(MiAppType.online);
				MiCommplatform.Init(EmaSDK.getInstance().mActivity, appInfo);
				EmaSDK.getInstance().makeCallBack(100);
			}
		});
	}

	/**
	 * 判断是否登录
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// Read by EmaSDKIAP.pay before every purchase; logs the value on each call.
		LOG.d(TAG, "islogin:" + mFlagIsLogin);
		return mFlagIsLogin;
	}

	/**
	 * Written from outside this class; the value decides whether payments may start.
	 */
	protected void setLogin(boolean isLogin) {
		mFlagIsLogin = isLogin;
	}

	/**
	 * 获取用户昵称
	 * 
	 * @return
	 */
	public String getName() {
		// login in this class sets only the user id on its new bean, so the nickname here comes
		// from the bean as built.
		if (null == mUserInfo) {
			LOG.d(TAG, "获取用户名字失败，用户名为空");
			return null;
		} else {
			LOG.d(TAG, "name:" + mUserInfo.getNickName());
			return mUserInfo.getNickName();
		}
	}

	/**
	 * 获取账号头像
	 * 
	 * @return
	 */
	public String getAvatar() {
		if (null == mUserInfo) {
			LOG.d(TAG, "获取用户头像失败或者头像不存在");
			return null;
		} else {
			LOG.d(TAG, "avatar:" + mUserInfo.getAvatar());
			return mUserInfo.getAvatar();
		}
	}

	/**
	 * 获取登录账号
	 * 
	 * @return
	 */
	public String getAccount() {
		if (null == mUserInfo) {
			LOG.d(TAG, "获取用户账号失败，账户为空");
			return null;
		} else {
			LOG.d(TAG, "account:" + mUserInfo.getUserName());
			return mUserInfo.getUserName();
		}
	}

	/**
	 * 获取session
	 * 
	 * @return
	 */
	public String getSession() {
		// Non-null only between a successful login and logout.
		if (null == mSession) {
			LOG.d(TAG, "获取Session失败，Session为空");
			return null;
		} else {
			LOG.d(TAG, "Session:" + mSession);
			return mSession;
		}
	}

	/**
	 * 获取登录验证信息
	 * 
	 * @return
	 */
	public String getLoginCheckSign() {
		if (null == mCode) {
			LOG.d(TAG, "获取Code失败，Code为空");
			return null;
		} else {
			LOG.d(TAG, "验证信息code:" + mCode);
			return mCode;
		}
	}

	/**
	 * 获取用户uid
	 * 
	 * @return
	 */
	public String getUserId() {
		if (null == mUserInfo) {
			LOG.d(TAG, "获取 uid 失败， uid为空");
			return null;
		} else {
			LOG.d(TAG, "userID:" + mUserInfo.getUserId());
			return mUserInfo.getUserId();
		}
	}

	/**
	 * 进入游戏中心
	 */
	public void entryGameCenter() {
		// Only logs; the stubs below through hideToolBar do the same.
		LOG.d(TAG, "entryGameCenter");
	}

	/**
	 * 找回密码
	 */
	public void retrievePassword() {
		LOG.d(TAG, "RetrievePassword");
	}

	/**
	 * 打开BBS论坛
	 */
	public void openBBS() {
		LOG.d(TAG, "OpenBBS 打开论坛");
	}

	/**
	 * 实名制
	 */
	public void registRealName() {
		LOG.d(TAG, "RealName 实名制");
	}

	/**
	 * 防沉迷查询接口
	 */
	public void antiAddiction() {
		LOG.d(TAG, "AntiAddiction 防沉迷查询接口");

	}

	/**
	 * 显示sdk工具类悬浮框
	 */
	public void showToolBar() {
		LOG.d(TAG, "showToolBar");

	}

	/**
	 * 隐藏sdk工具类悬浮框
	 */
	public void hideToolBar() {
		LOG.d(TAG, "hideToolBar");
	}

	/**
	 * 登录
	 */
	public void login() {
		LOG.d(TAG, "login");
		Activity activity = EmaSDK.getInstance().mActivity;
		// miLogin is called on the main thread through this posted runnable.
		Handler handler = new Handler(activity.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				MiCommplatform.getInstance().miLogin(
						EmaSDK.getInstance().mActivity,
						new OnLoginProcessListener() {

							@Override
							public void finishLoginProcess(int code,
									MiAccountInfo accountInfo) {
								LOG.d(TAG,
										"------------finish login -------------------");
								// -12 reports 202 and -18006 reports 203; -102 and every unlisted
								// code report 201; 0 stores the account.
								switch (code) {
								case -12:// 取消登陆
									LOG.d(TAG, "LoginCancel");
									EmaSDK.getInstance().makeCallBack(202);
									break;
								case -18006: // 正在登录
									LOG.d(TAG, "Logining");
									EmaSDK.getInstance().makeCallBack(203);
									break;
								case 0: // 登录成功
									LOG.d(TAG, "uid__:" + accountInfo.getUid());
									LOG.d(TAG, "sid__:" + accountInfo.getSessionId());
									// Each success replaces the previous bean, dropping fields it
									// held.
									mUserInfo = new EmaBeanUserInfo();
									// The uid becomes a string by concatenation with an empty
									// string.
									mUserInfo.setUserId(accountInfo.getUid() + "");
									mSession = accountInfo.getSessionId();
									mCode = mSession;
									// No callback code is sent here; reporting is left to
									// EmaSDK.loginVerify.
									EmaSDK.getInstance().loginVerify();
									break;
								case -102:
									LOG.d(TAG, "LoginFailed");
									EmaSDK.getInstance().makeCallBack(201);
									break;
								default:
									LOG.d(TAG, "default");
									EmaSDK.getInstance().makeCallBack(201);
									break;
								}
							}
						});
			}
		});
	}


	/**
	 * 登出
	 */
	public void logout() {
		LOG.d(TAG, "logout");
		// Clears only local fields and the flag, then reports 300; the Xiaomi platform is not
		// called.
		clearUserInfo();
		EmaSDK.getInstance().makeCallBack(300);
	}


	// 清空用户信息
	private void clearUserInfo() {
		// Resetting the flag makes EmaSDKIAP.pay refuse purchases until setLogin is called again.
		setLogin(false);
		mUserInfo = null;
		mSession = null;
		mCode = null;
	}

	/**
	 * 切换账号 功能未实现
	 */
	public void switchLogin() {
		// Only logs; no account switch happens.
		LOG.d(TAG, "SwitchLogin");
	}

	/**
	 * 通知用户登录以及区服信息
	 * 
	 * @param data
	 *            包含dataType字段的map
	 */
	public void submitLoginGameRole(Map<String, String> data) {
		LOG.d(TAG, "submitLoginGameRole");
		// Only the dataType entry is forwarded; data must be non-null, and a missing key forwards
		// null.
		EmaSDKSendInfo.sendLoginSuccInfo(data.get("dataType"));
	}
}
