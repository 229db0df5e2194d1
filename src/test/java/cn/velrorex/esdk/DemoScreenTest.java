/*
 * Drives MainActivity's buttons under Robolectric against the platform server prepared by
 * AppTestBase. It checks both the listener lines printed to standard output and the requests the
 * server received. open waits for the init-success line, and openAndLogin then clicks login and
 * waits for the login-success line. awaitRequest matches by path prefix and removes requests from
 * the received queue as it polls, so one request satisfies only one await.
 */
package cn.velrorex.esdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.velrorex.AppTestBase;
import cn.velrorex.framework.SDK.EmaSDK;
import cn.velrorex.framework.SDK.EmaSDKUser;
import cn.velrorex.framework.utils.UEmaUtil;
import cn.velrorex.kom.mi.R;
import cn.velrorex.start.Host;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class DemoScreenTest extends AppTestBase {

	/**
	 * Prefix the demo's listener prints before each result; matching it keeps other output that
	 * contains the same words from passing a check.
	 */
	private static final String LISTENER = "project\u76d1\u542c\u5230->";

	private MainActivity open() throws Exception {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitOutput(LISTENER + "初始化成功");
		return screen;
	}

	private MainActivity openAndLogin() throws Exception {
		MainActivity screen = open();
		click(screen, R.id.btnLogin);
		awaitOutput(LISTENER + "登录成功");
		return screen;
	}

	@Test
	public void openInitialisesReportsDeviceAndChecksUpdate() throws Exception {
		open();
		// Opening is expected to send the device report and an update check with the installed
		// versionCode 1, and the PushManager log is expected to name the app package.
		assertTrue(awaitRequest("/gather/info/jh_init").contains("device_model="));
		assertTrue(awaitRequest("/sys/version").contains("version_code=1"));
		assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.contains("com.velrorex.xycq"));
	}

	@Test
	public void loginIsVerifiedOnThePlatform() throws Exception {
		openAndLogin();
		assertTrue(awaitRequest("/user/verify").contains("uid=" + EmaSDKUser.getInstance().getUserId()));
		assertTrue(EmaSDKUser.getInstance().isLogin());
	}

	@Test
	public void loginFailsWhenVerificationIsRefusedOrThePlatformIsUnreachable() throws Exception {
		MainActivity screen = open();
		// With an app id the server does not expect, verification is refused and the listener
		// reports login failure.
		platform.appId = "other";
		click(screen, R.id.btnLogin);
		awaitOutput(LISTENER + "登录失败");
		assertFalse(EmaSDKUser.getInstance().isLogin());

		// Points the HTTP proxy at a port whose socket has just been closed, so the next request
		// cannot connect.
		String port = System.getProperty("http.proxyPort");
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			platform.appId = "20001";
			click(screen, R.id.btnLogin);
			// split with limit -1 keeps trailing pieces, so 3 pieces means the failure text now
			// appears twice.
			await("a second 201", () -> output().split("登录失败", -1).length == 3);
		} finally {
			// Restores the proxy port so that later tests reach the server again.
			System.setProperty("http.proxyPort", port);
		}
		assertFalse(output().contains("登录成功"));
	}

	@Test
	public void logoutClearsTheUser() throws Exception {
		MainActivity screen = openAndLogin();
		click(screen, R.id.btnLogout);
		awaitOutput(LISTENER + "登出成功");
		assertFalse(EmaSDKUser.getInstance().isLogin());
		assertNull(EmaSDKUser.getInstance().getUserId());
	}

	@Test
	public void getButtonsShowTheValueInTheTextField() throws Exception {
		MainActivity screen = openAndLogin();
		EditText text = screen.findViewById(R.id.text_show);
		click(screen, R.id.btnGetSession);
		// Each get button writes its value into text_show, and the name is expected empty after
		// this login.
		assertEquals(EmaSDKUser.getInstance().getSession(), text.getText().toString());
		click(screen, R.id.btnGetUserId);
		assertEquals(EmaSDKUser.getInstance().getUserId(), text.getText().toString());
		click(screen, R.id.btnGetName);
		assertEquals("", text.getText().toString());
	}

	@Test
	public void payGetsASignedOrderThenXiaomiUnpaidGives401AndPaidGives400WithAReport() throws Exception {
		MainActivity screen = openAndLogin();
		click(screen, R.id.btnPay);
		// The first pay must send a signed order request, and under the pay result set in
		// AppTestBase it fails with no pay report.
		assertTrue(awaitRequest("/pay/order").contains("sign="));
		awaitOutput(LISTENER + "支付失败");
		assertNoRequest("/gather/info/jh_pay");

		// Pay result 0 makes the pay succeed, and the report then carries the current order id and
		// a price of 100.
		MiCommplatform.setPayResult(0);
		click(screen, R.id.btnPay);
		awaitOutput(LISTENER + "支付成功");
		String report = awaitRequest("/gather/info/jh_pay");
		assertTrue(report.contains("order_id=" + cn.velrorex.framework.SDK.EmaSDKIAP.getInstance().getOrderId()));
		assertTrue(report.contains("product_price=100"));
	}

	@Test
	public void payWithoutLoginToastsAndSendsNothing() throws Exception {
		MainActivity screen = open();
		click(screen, R.id.btnPay);
		Host.settle();
		// Without login, pay is stopped locally with a toast, and no order request is sent.
		assertEquals("未登录", ShadowToast.getTextOfLatestToast());
		assertNoRequest("/pay/order");
	}

	@Test
	public void aSignThePlatformRefusesGivesNoOrderAndNoXiaomiPay() throws Exception {
		MainActivity screen = openAndLogin();
		// With a different app key the server refuses the order's sign, so neither the order id
		// log nor the pay log appears and the listener prints no pay result.
		platform.appKey = "another key";
		click(screen, R.id.btnPay);
		awaitRequest("/pay/order");
		Host.settle();
		assertFalse(output().contains(LISTENER + "支付"));
		assertTrue(ShadowLog.getLogsForTag(cn.velrorex.framework.SDK.EmaSDKIAP.class.toString()).stream()
				.noneMatch(log -> log.msg.startsWith("订单号获取OrderId") || log.msg.startsWith("Pay")));
	}

	@Test
	public void toolbarBbsPasswordAndGameCenterButtonsReachTheSdk() throws Exception {
		MainActivity screen = open();
		click(screen, R.id.btnShowToolBar);
		click(screen, R.id.btnHideToolBar);
		click(screen, R.id.btnOpenBBS);
		click(screen, R.id.btnRetrievePassword);
		click(screen, R.id.btnEntryGameCenter);
		// Each button is expected to log its call name under EmaSDKUser's tag.
		String logs = ShadowLog.getLogsForTag(EmaSDKUser.class.toString()).toString();
		for (String line : new String[] {"showToolBar", "hideToolBar", "OpenBBS", "RetrievePassword", "entryGameCenter"}) {
			assertTrue(line, logs.contains(line));
		}
	}

	@Test
	public void onlyWholeFunctionNamesAreSupported() throws Exception {
		open();
		// Support is checked by whole method name, so a substring such as EmaAppId is not enough.
		assertTrue(EmaSDK.getInstance().isFunctionSupported("getEmaAppId"));
		assertFalse(EmaSDK.getInstance().isFunctionSupported("EmaAppId"));
	}

	@Test
	public void anUpdateDialogShowsOnlyForANewerVersion() throws Exception {
		MainActivity screen = open();
		awaitRequest("/sys/version");
		Host.settle();
		// The server's latest version equals the installed 1, so the automatic check shows no
		// dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Raising it to 2 makes the direct checkGameUpdate call show the dialog.
		platform.latestVersion = 2;
		UEmaUtil.checkGameUpdate(screen);
		await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button click is delivered as posted work, so the looper runs before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith(".apk"));
	}
}
