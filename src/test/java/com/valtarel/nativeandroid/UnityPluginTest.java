/*
 * Drives MainActivity through CallByUnity with JSON messages keyed by msgType, then checks the
 * answers sent back to the game, the requests made to the platform, and the clipboard and
 * vibrator. Each test gets a fresh activity from startGame. Messages that need the SDK call
 * initSdk first, which waits for the init answer. Answers are matched as text in output() after
 * the TO_UNITY prefix, platform requests are awaited by path, and warnings are read from ShadowLog
 * under GameInfo.tag.
 */
package com.valtarel.nativeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import cn.velrorex.AppTestBase;
import cn.velrorex.framework.SDK.EmaSDKUser;
import cn.velrorex.kom.mi.R;
import cn.velrorex.start.Host;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

public class UnityPluginTest extends AppTestBase {

	/**
	 * Matches the line UnityPlayer.UnitySendMessage prints: object "Platform", method
	 * "RecvNativeMsg", then the message. A contains check on prefix plus JSON pins both the target
	 * and the payload.
	 */
	private static final String TO_UNITY = "Platform RecvNativeMsg ";

	private MainActivity game;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void initSdk() throws Exception {
		// Code 1000 asks for SDK init; login and role reports rely on it having run.
		game.CallByUnity("{\"msgType\":1000}");
		awaitOutput("\"what\":100");
	}

	@Test
	public void initAnswers100WithChannelsAndASecondInitIsSkipped() throws Exception {
		initSdk();
		assertTrue(output().contains(TO_UNITY + "{\"msgType\":1100,\"what\":100,\"channelId\":\"8\",\"channelIdOfApk\":\"1001\"}"));
		game.CallByUnity("{\"msgType\":1000}");
		Host.settle();
		// With limit -1, split keeps trailing empty pieces, so pieces equal occurrences plus one:
		// 2 means "what":100 appeared once and the repeated 1000 got no answer.
		assertEquals(2, output().split("\"what\":100", -1).length);
	}

	@Test
	public void loginAnswers200WithTheUser() throws Exception {
		initSdk();
		game.CallByUnity("{\"msgType\":1101}");
		awaitOutput("\"what\":200");
		// Session and uid come from EmaSDKUser after login, so the answer must echo whatever the
		// SDK user holds.
		assertTrue(output().contains("\"what\":200,\"islogin\":true,\"session\":\"" + EmaSDKUser.getInstance().getSession()
				+ "\",\"uid\":\"" + EmaSDKUser.getInstance().getUserId() + "\""));
	}

	@Test
	public void roleLoginIsReportedAndAMessageMissingAFieldSendsNothing() throws Exception {
		initSdk();
		game.CallByUnity("{\"msgType\":1102,\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"3\","
				+ "\"zoneId\":\"z1\",\"zoneName\":\"one\",\"dataType\":\"1\",\"ext\":\"\"}");
		// The platform logs each request as path plus key=value params, so dataType "1" shows up
		// as data_type=1.
		assertTrue(awaitRequest("/gather/info/jh_login").contains("data_type=1"));
		// Same report without the ext key; the empty ext above still counted as present, so only
		// the missing key should stop the request.
		game.CallByUnity("{\"msgType\":1102,\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"3\","
				+ "\"zoneId\":\"z1\",\"zoneName\":\"one\",\"dataType\":\"1\"}");
		assertNoRequest("/gather/info/jh_login");
	}

	@Test
	public void exitQueryAnswersExitByGame() {
		game.CallByUnity("{\"msgType\":1001}");
		assertTrue(output().contains(TO_UNITY + "{\"msgType\":1001,\"exitByGame\":true}"));
	}

	@Test
	public void copiedTextIsOnTheClipboardAndNoTextReadsEmpty() {
		// With nothing copied, the reader gives "" rather than null.
		assertEquals("", Clipboard.GetClipboardText());
		game.CallByUnity("{\"msgType\":100,\"text\":\"gift code 42\"}");
		assertEquals("gift code 42", Clipboard.GetClipboardText());
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		// An intent clip carries no text, so the reader falls back to "".
		clipboard.setPrimaryClip(ClipData.newIntent("open", new Intent(Intent.ACTION_MAIN)));
		assertEquals("", Clipboard.GetClipboardText());
	}

	@Test
	public void vibrationRunsForTheTimeOrThePattern() {
		ShadowVibrator vibrator = shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
		game.CallByUnity("{\"msgType\":104,\"milliseconds\":300}");
		assertTrue(vibrator.isVibrating());
		assertEquals(300, vibrator.getMilliseconds());
		// Pattern reads wait 0, buzz 200, pause 100, buzz 200 ms; on Android, repeat -1 plays it
		// once.
		game.CallByUnity("{\"msgType\":105,\"pattern\":[0,200,100,200],\"repeat\":-1}");
		assertEquals("[0, 200, 100, 200]", Arrays.toString(vibrator.getPattern()));
	}

	@Test
	public void badJsonAndAnUnlistedCodeOnlyWarn() {
		game.CallByUnity("not json");
		game.CallByUnity("{\"msgType\":11}");
		// Bad JSON and the unhandled code 11 each log one warning, 2 in all, and neither answers
		// the game.
		assertEquals(2, ShadowLog.getLogsForTag(GameInfo.tag).stream()
				.filter(log -> log.msg.startsWith("Invalid Msg Type")).count());
		assertFalse(output().contains(TO_UNITY));
	}

	@Test
	public void emaActivityShowsItsLayoutAndInitialisesTheSdk() throws Exception {
		EmaActivity ema = Robolectric.buildActivity(EmaActivity.class).setup().get();
		assertNotNull(ema.findViewById(R.id.btnLogin));
		assertNotNull(ema.findViewById(R.id.text_show));
		// No 1000 message is sent here, so the init answer must come from EmaActivity starting up.
		awaitOutput(TO_UNITY + "{\"msgType\":1100,\"what\":100");
	}
}
