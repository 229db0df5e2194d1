package cn.velrorex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.velrorex.framework.SDK.EmaSDKUser;
import cn.velrorex.platform.PlatformServer;
import cn.velrorex.start.Host;

import com.valtarel.nativeandroid.Dispatcher;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The starts' setup for tests: the platform stand-in behind the HTTP proxy, Robolectric as the
 * host, standard output (the listener's lines, what reaches Unity) kept for the test to read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static PlatformServer platform;
	private static final PrintStream STDOUT = System.out;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	@Before
	public void setUpHost() throws Exception {
		if (platform == null) {
			platform = PlatformServer.start();
		}
		platform.appId = "20001";
		platform.appKey = "5f2b8c1e9a7d4036b1e4c8a2d9f06e17";
		platform.latestVersion = 1;
		platform.received.clear();
		MiCommplatform.setPayResult(-18003);
		Dispatcher.callCountOfInitEmaSDK = 0;
		if (EmaSDKUser.getInstance().isLogin()) {
			EmaSDKUser.getInstance().logout();
		}
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				synchronized (output) {
					output.write(b);
				}
				STDOUT.write(b);
			}
		}, true, "UTF-8"));
	}

	@After
	public void restoreOut() {
		System.setOut(STDOUT);
	}

	protected String output() {
		synchronized (output) {
			return new String(output.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	protected void await(String what, BooleanSupplier done) throws InterruptedException {
		assertTrue("waited for " + what, Host.idleUntil(done, 10000));
	}

	protected void awaitOutput(String text) throws InterruptedException {
		await(text, () -> output().contains(text));
	}

	/** Waits for a request to a path of the platform and returns it as "path {params}". */
	protected String awaitRequest(String path) throws InterruptedException {
		String[] found = new String[1];
		await(path, () -> {
			for (String request; (request = platform.received.poll()) != null;) {
				if (request.startsWith(path + " ")) {
					found[0] = request;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Lets the SDK's requests settle, then checks that none went to the path. */
	protected void assertNoRequest(String path) throws InterruptedException {
		Host.settle();
		assertFalse(platform.received.stream().anyMatch(request -> request.startsWith(path + " ")));
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}
}
