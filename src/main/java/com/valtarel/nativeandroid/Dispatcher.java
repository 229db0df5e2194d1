/*
 * Bridges JSON messages between Unity and native Android code. Unity passes a JSON string to
 * dispatch, which reads its integer "msgType", maps it through NativeMsg.NativeMsgType and calls
 * the matching recv_ handler with the parsed object; handlers drive the clipboard, the vibrator
 * and the Ema SDK. Replies and SDK events travel the other way: each send_ method and
 * recv_HasEmaGameExit build a JSONObject whose "msgType" holds the matching enum value and pass
 * its text to SendToUnity. JSON errors are printed and swallowed throughout, so a bad or missing
 * field leaves a default value or a partly filled message.
 */
package com.valtarel.nativeandroid;

import android.content.Context;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import cn.velrorex.framework.SDK.EmaSDK;
import cn.velrorex.framework.SDK.EmaSDKUser;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dispatcher {
	
	/**
	 * Static and only ever incremented in this class, so once it reaches 1 every later
	 * recv_InitEmaSDK call is skipped for the life of the process.
	 */
	public static int callCountOfInitEmaSDK = 0;
	
	/**
	 * Parses a JSON message from Unity and routes it by its "msgType" field.
	 */
	public static void dispatch(String json)
	{
		// Stays null when parsing fails; handlers that take it are reached only after a successful
		// parse, because a failed parse leaves msgType at NONE.
		JSONObject jsonObject = null;
		NativeMsg.NativeMsgType msgType = NativeMsg.NativeMsgType.NONE;
		try {
			jsonObject = new JSONObject(json);
			// If the string is not valid JSON or lacks an integer "msgType", msgType stays NONE
			// and the switch falls through to the default warning. An unlisted code ends there too.
			msgType = NativeMsg.NativeMsgType.getType(jsonObject.getInt("msgType"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null from getType is replaced by NONE because switching on a null enum throws
		// NullPointerException.
		if (msgType == null)
			msgType = NativeMsg.NativeMsgType.NONE;
		
		// For example, {"msgType": n, "text": "abc"}, with n the value mapped to
		// COPY_TO_CLIPBORAD, reaches recv_CopyToClipboard and copies abc.
		switch (msgType) {
		// Kakao 
		case KAKAO_LOGIN:
			recv_KakaoLogin();
			break;
		case KAKAO_LOGOUT:
			recv_KakaoLogout();
			break;
		case KAKAO_UNLINK:
			recv_KakaoUnlink();
			break;
		case KAKAO_INVITABLE_FRIENDS:
			recv_KakaoInvitableFriends(jsonObject);
			break;
		case KAKAO_INVITE:
			recv_KakaoInvite(jsonObject);
			break;
		case KAKAO_REGISTERED_FRIENDS:
			recv_KakaoRegisteredFriends(jsonObject);
			break;
		case KAKAO_GAME_MESSAGE:
			recv_KakaoGameMessage(jsonObject);
			break;
		case KAKAO_ME:
			recv_KakaoMe();
			break;
		case KAKAO_TALK_PROFILE:
			recv_KakaoTalkProfile();
			break;
		case KAKAO_BLOCK_DIALOG:
			recv_KakaoBlockDialog();
			break;
			
		// Clip board
		case COPY_TO_CLIPBORAD:
			recv_CopyToClipboard(jsonObject);
			break;
		
		// Reset
		case RESET:
			recv_Reset();
			break;
			
		// Vibration
		case VIBRATION:
			recv_Vibratoin(jsonObject);
			break;
		case VIBRATION_PATTERN:
			recv_VibratoinPattern(jsonObject);
			break;
			
		// Kakao SDK
		case INIT_KAKAO_SDK:
			recv_InitKakaoSDK();
			break;
		
		//Ema SDK
		case INIT_EMA_SDK:
			recv_InitEmaSDK();
			break;
		case  HAS_EMA_GAME_EXIT:
			recv_HasEmaGameExit();
			break;
		case EMA_TRY_LOGIN:
			recv_EmaTryLogin();
			break;
		case EMA_SUBMIT_LOGIN_GAME_ROLE:
			recv_EmaSubmitLoginGameRole(jsonObject);
			break;

		default:
			Log.w(GameInfo.tag, "Invalid Msg Type: " + msgType);
			break;
		}
	}
	
	public static void SendToUnity(String message)
	{
		// Unity delivers the string to the RecvNativeMsg method of the GameObject named Platform,
		// so that object and method must exist in the loaded scene for the message to arrive.
		UnityPlayer.UnitySendMessage("Platform", "RecvNativeMsg", message);
	}
	
	public static void recv_CopyToClipboard(JSONObject jsonObject)
	{
		// A missing "text" field leaves this empty, so the clipboard is then set to the empty
		// string.
		String textToCopy = "";
		try {
			textToCopy = jsonObject.getString("text");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Clipboard.SetClipboardText(textToCopy);
	}
	
	//------------------------------------------------------------------
	// EmaSDK
	
	public static void recv_InitEmaSDK() {
		// Only the first call goes on; later calls log and return without touching the SDK.
		if (callCountOfInitEmaSDK > 0)
		{
			Log.d(GameInfo.tag, "Skipped EmaSDK.getInstance().initPluginSystem");
			return;
		}
		// Counted before InitEmaSDK runs, so if initialization fails, later messages still do not
		// retry it.
		++callCountOfInitEmaSDK;
		Log.d(GameInfo.tag, "Call EmaSDK.getInstance().initPluginSystem");
		MainActivity.InitEmaSDK();
	}
	
	public static void recv_HasEmaGameExit() {
		Log.d(GameInfo.tag, "Call recv_QueryEmaGame");
		boolean doQuit = false;
		// A return of 1 leaves exitByGame false and 0 sets it true; any other value also leaves it
		// false.
		int ret = EmaSDK.getInstance().doQuitSdk();
		if (ret == 1)
		{
			doQuit = false;
		}
		else if (ret == 0)
		{
			doQuit = true;
		}
		
		JSONObject json = new JSONObject();
		try {
		// The reply carries the same HAS_EMA_GAME_EXIT code as the request; for ret 0 it reads
		// {"msgType": <that code>, "exitByGame": true}.
		json.put("msgType", NativeMsg.NativeMsgType.HAS_EMA_GAME_EXIT.getValue());
		json.put("exitByGame", doQuit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SendToUnity(json.toString());
	}
	
	public static void recv_EmaTryLogin() {
		Log.d(GameInfo.tag, "Call recv_EmaTryLogin");
		// Nothing is sent to Unity here; send_EmaCallback handles login codes 200, 201 and 202
		// when the SDK reports them through EmaCallBack.
		EmaSDKUser.getInstance().login();
	}

	public static void recv_EmaSubmitLoginGameRole(JSONObject jsonObject) {
		try {
			// getString throws when a key is absent, so a single missing key of the seven skips
			// the submit and nothing reaches the SDK. Numbers are coerced to strings, so roleLevel
			// may arrive as 5 or "5".
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("roleId", jsonObject.getString("roleId"));
			info.put("roleName", jsonObject.getString("roleName"));
			info.put("roleLevel", jsonObject.getString("roleLevel"));
			info.put("zoneId", jsonObject.getString("zoneId"));
			info.put("zoneName", jsonObject.getString("zoneName"));
			info.put("dataType", jsonObject.getString("dataType"));
			info.put("ext",  jsonObject.getString("ext"));
			EmaSDKUser.getInstance().submitLoginGameRole(info); 

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	//------------------------------------------------------------------
	// Kakao SDK
	
	public static void recv_InitKakaoSDK()
	{
	}
	
	private static void recv_KakaoLogin()
	{
	}
	
	public static void recv_KakaoLogout()
	{
	}
	
	public static void recv_KakaoUnlink()
	{
	}
	
	private static void recv_KakaoInvitableFriends(JSONObject jsonObject)
	{
	}
	
	private static void recv_KakaoRegisteredFriends(JSONObject jsonObject)
	{
	}
	
	private static void recv_KakaoMe()
	{
	}
	
	private static void recv_KakaoTalkProfile()
	{
	}

	private static void recv_KakaoInvite(JSONObject jsonObject) 
	{
	}

	private static void recv_KakaoGameMessage(JSONObject jsonObject) 
	{
	}
	
	private static void recv_KakaoBlockDialog()
	{
	}
	
	//------------------------------------------------------------------
	// Reset
	
	public static void recv_Reset()
	{
	}
	
	public static void send_Restart()
	{
		JSONObject json = new JSONObject();
		try {
			json.put("msgType", NativeMsg.NativeMsgType.RESTART.getValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SendToUnity(json.toString());
	}
	
	//------------------------------------------------------------------
	// Vibration
	
	public static void recv_Vibratoin(JSONObject jsonObject)
	{
		// Used when "milliseconds" is missing or not a number, so a bare vibration request
		// vibrates for half a second.
		long milliseconds = 500;
		try {
			milliseconds = jsonObject.getLong("milliseconds");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// getSystemService may return null when the service is unavailable; nothing vibrates then.
		Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null)
			v.vibrate(milliseconds);
	}
	
	public static void recv_VibratoinPattern(JSONObject jsonObject)
	{
		long[] pattern = null;
		// -1 plays the pattern once; a non-negative value is the index in pattern where playback
		// loops back to.
		int repeat = -1;
		try {
			JSONArray patternArray = jsonObject.getJSONArray("pattern");
			// Durations in milliseconds alternate between waiting and vibrating, starting with a
			// wait; [0, 200, 100, 200] vibrates twice for 200 ms with a 100 ms gap.
			pattern = new long[patternArray.length()];
			for (int i = 0; i < pattern.length; i++) {
				pattern[i] = patternArray.getLong(i);
			}
			// Read after the array, so when the pattern fails to parse, repeat stays -1 even if
			// the field is present.
			repeat = jsonObject.getInt("repeat");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null)
		{
			v.vibrate(pattern, repeat);
		}
	}
	
	//------------------------------------------------------------------
	// Senders
	
	public static void send_EmaCallback(Message msg)
	{
		// Every message starts with the EMA_CALLBACK code and the raw what value, so Unity gets
		// the event even for codes the switch does not list, with no further fields.
		JSONObject json = new JSONObject();
		try {
			json.put("msgType", NativeMsg.NativeMsgType.EMA_CALLBACK.getValue());
			json.put("what", msg.what);
			switch (msg.what) {
			// Init success (100) adds the SDK's channel id and the one Utils.getChannelFromApk
			// reads from the application context.
			case 100:
				Log.d(GameInfo.tag, "project监听到->初始化成功");
				Log.d(GameInfo.tag, "project감청->초기화 성공");
				
				json.put("channelId", EmaSDK.getInstance().getChannelId());
				json.put("channelIdOfApk", Utils.getChannelFromApk(UnityPlayer.currentActivity.getApplicationContext()));
				break;
			case 101:
				Log.d(GameInfo.tag, "project监听到->初始化失败");
				Log.d(GameInfo.tag, "project감청->초기화 실패");
				break;

			case 200:
				Log.d(GameInfo.tag, "project监听到->登录成功");
				Log.d(GameInfo.tag, "project감청->로그인 성공");
				// Login success (200) copies the SDK user state into islogin, session, uid,
				// account and name; put with a null value removes the key, so a null field is
				// absent from the JSON.
				boolean islogin = EmaSDKUser.getInstance().isLogin();
				String session = EmaSDKUser.getInstance().getSession();
				String userId = EmaSDKUser.getInstance().getUserId();
				String account = EmaSDKUser.getInstance().getAccount();
				String name = EmaSDKUser.getInstance().getName();
				json.put("islogin", islogin);
				json.put("session", session);
				json.put("uid", userId);
				json.put("account", account);
				json.put("name", name);
				break;
			case 201:
				Log.d(GameInfo.tag, "project监听到->登录失败");
				Log.d(GameInfo.tag, "project감청->로그인 실패");
				break;
			case 202:
				Log.d(GameInfo.tag, "project监听到->登录取消");
				Log.d(GameInfo.tag, "project감청->로그인 취소");
				break;
			case 400:
				Log.d(GameInfo.tag, "project监听到->支付成功");
				Log.d(GameInfo.tag, "project감청->지불 성공");
				break;
			case 401:
				Log.d(GameInfo.tag, "project监听到->支付失败");
				Log.d(GameInfo.tag, "project감청->지불 실패");
				break;
			case 402:
				Log.d(GameInfo.tag, "project监听到->支付取消");
				Log.d(GameInfo.tag, "project감청->지불 취소");
				break;
			case 403:
				Log.d(GameInfo.tag, "project监听到->订单已提交");
				Log.d(GameInfo.tag, "project감청->주문서 이미 제출");
				break;
			case 404:
				Log.d(GameInfo.tag, "project监听到->参数错误");
				Log.d(GameInfo.tag, "project감청->parameter 오류");
				break;

			case 204:
				Log.d(GameInfo.tag, "project监听到->切换账号 ");
				Log.d(GameInfo.tag, "project감청->계정 봐꿈");
				break;
			case 300:
				Log.d(GameInfo.tag, "project监听到->登出成功");
				Log.d(GameInfo.tag, "project감청->로그인 성공");
				break;
			case 301:
				Log.d(GameInfo.tag, "project监听到->登出失败");
				Log.d(GameInfo.tag, "project감청->로그인 실패");
				break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even when a put failed, so Unity may get a message with only some fields.
		SendToUnity(json.toString());
	}
	
	public static void send_KakaoLogout()
	{
		JSONObject json = new JSONObject();
		try {
			json.put("msgType", NativeMsg.NativeMsgType.KAKAO_LOGOUT.getValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SendToUnity(json.toString());
	}
	
	public static void send_KakaoUnlink(Boolean result)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("msgType", NativeMsg.NativeMsgType.KAKAO_UNLINK.getValue());
			// A Boolean argument picks put(String, Object), so a null result drops "success" from
			// the message instead of writing false.
			json.put("success", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SendToUnity(json.toString());
	}

	public static void send_KakaoInvite(Boolean success, int code)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("msgType", NativeMsg.NativeMsgType.KAKAO_INVITE.getValue());
			json.put("success", success);
			json.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SendToUnity(json.toString());
	}
	
	public static void send_KakaoBlockDialog(Boolean success, Boolean result)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("msgType", NativeMsg.NativeMsgType.KAKAO_BLOCK_DIALOG.getValue());
			json.put("success", success);
			json.put("result", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SendToUnity(json.toString());
	}
	
	public static void send_KakaoGameMessage(Boolean success, int code)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("msgType", NativeMsg.NativeMsgType.KAKAO_GAME_MESSAGE.getValue());
			json.put("success", success);
			json.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SendToUnity(json.toString());
	}
	
	public static void send_GCMToken(String token)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("msgType", NativeMsg.NativeMsgType.GCM_TOKEN.getValue());
			json.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SendToUnity(json.toString());
	}
}
