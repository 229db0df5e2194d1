/*
 * Calls SDK entry points directly after opening MainActivity, optionally logged in, and checks
 * what they produce: share intents, config values, order ids, the channel lookup and the online
 * report. Shares are read back as the EXTRA_INTENT wrapped in the chooser that was started. Config
 * getters are compared with the values shipped in the app's config.
 */
package cn.velrorex.framework.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.velrorex.AppTestBase;
import cn.velrorex.esdk.MainActivity;
import cn.velrorex.framework.bean.EmaBeanOrderInfo;
import cn.velrorex.framework.gather.EmaOnLineService;
import cn.velrorex.kom.mi.R;

import com.valtarel.nativeandroid.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SdkCallsTest extends AppTestBase {

	/**
	 * Waits for the init-success text anywhere in the output, then logs in through the demo's
	 * button when asked.
	 */
	private MainActivity open(boolean login) throws Exception {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitOutput("初始化成功");
		if (login) {
			click(screen, R.id.btnLogin);
			awaitOutput("登录成功");
		}
		return screen;
	}

	@Test
	public void sharesOpenTheChooserWithTheContent() throws Exception {
		MainActivity screen = open(false);
		EmaSDKShare.shareTxt("come and play", "xycq");
		Intent sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("xycq", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("come and play"));
		EmaSDKShare.shareImg("/sdcard/shot.png", "xycq");
		sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// A plain file path is expected to arrive as a file: Uri in EXTRA_STREAM.
		assertEquals("file:///sdcard/shot.png", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		EmaSDKShare.shareImgWithText("/sdcard/shot.png", "my score", "xycq");
		sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("my score"));
		assertEquals("image/*", sent.getType());
	}

	@Test
	public void configGettersReturnTheShippedConfig() throws Exception {
		open(false);
		EmaSDK sdk = EmaSDK.getInstance();
		assertEquals("20001", sdk.getEmaAppId());
		assertEquals("5ff6f56f62cea0c725e64652eb74c1f0", sdk.getEmaAppKey());
		assertEquals("8", sdk.getChannelId());
		assertEquals("http://sdk.vendor.example/pay/order", sdk.getOrderURL());
		assertEquals("http://sdk.vendor.example/user/verify", sdk.getOauthLoginServer());
		assertEquals("http://sdk.vendor.example/pay/callback", sdk.getPayOrderUrl());
		assertEquals("10", sdk.getRate());
		assertEquals("2882303761517400001", sdk.getChannelAppID());
		assertEquals("5741740000001", sdk.getChannelAppKey());
	}

	@Test
	public void payHandsTheOrderIdBack() throws Exception {
		open(true);
		String[] orderId = new String[1];
		// The order id reaches the listener asynchronously; the one-element array lets the lambda
		// store it for the await.
		EmaSDKIAP.getInstance().pay(new EmaBeanOrderInfo.Builder().setProductId("7").setProductPrice("600")
				.setProductCount("1").create(), id -> orderId[0] = id);
		await("the order id", () -> orderId[0] != null);
		assertEquals(EmaSDKIAP.getInstance().getOrderId(), orderId[0]);
	}

	@Test
	public void channelComesFromTheApkElse1001() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A temporary zip with a META-INF/ema_channel_2003 entry is set as the app's sourceDir,
		// and 2003 is expected back.
		File apk = File.createTempFile("app", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.putNextEntry(new ZipEntry("META-INF/ema_channel_2003"));
		}
		app.getApplicationInfo().sourceDir = apk.getPath();
		assertEquals("2003", Utils.getChannelFromApk(app));

		// Rewriting the zip without that entry makes the lookup fall back to 1001.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		}
		assertEquals("1001", Utils.getChannelFromApk(app));
		// Deleted only after both checks pass; a failed assertion leaves the temporary file
		// behind.
		apk.delete();
	}

	@Test
	public void onlineServiceBoundAfterLoginReportsTheOnlineSeconds() throws Exception {
		MainActivity screen = open(true);
		// Login is expected to bind exactly one service connection, whose intent names
		// EmaOnLineService.
		await("the bound service", () -> shadowOf(screen.getApplication()).getBoundServiceConnections().size() == 1);
		Intent bound = shadowOf(screen.getApplication()).getNextStartedService();
		assertEquals(EmaOnLineService.class.getName(), bound.getComponent().getClassName());

		// The service is created by hand from the bound intent, so its onCreate schedules the
		// first report.
		Robolectric.buildService(EmaOnLineService.class, bound).create().bind();
		// Advancing the main looper by 60 seconds also advances SystemClock, so the first report
		// fires with online_time=60.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		String report = awaitRequest("/gather/info/jh_online");
		assertTrue(report, report.contains("online_time=60") && report.contains("uid=" + EmaSDKUser.getInstance().getUserId()));
	}
}
