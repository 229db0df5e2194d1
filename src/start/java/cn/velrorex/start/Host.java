package cn.velrorex.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.velrorex.platform.PlatformServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The host's part for both programs: the platform server stand-in, Robolectric as Android, and a
 * main looper that runs while the SDK's requests come back.
 */
public class Host {

	/** Starts the platform stand-in, runs the program (a Robolectric test class) and exits. */
	static void launch(Class<?> program) throws Exception {
		PlatformServer.start();
		Result result = JUnitCore.runClasses(program);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The lines of standard input, read before the program starts working on them. */
	static List<String> inputLines() throws Exception {
		List<String> lines = new ArrayList<>();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			if (!line.trim().isEmpty()) {
				lines.add(line.trim());
			}
		}
		return lines;
	}

	/** Runs the main looper for two seconds, so that posted work and HTTP answers settle. */
	public static void settle() throws InterruptedException {
		idleUntil(() -> false, 2000);
	}

	/** Runs the main looper until done holds or the time is up; tells whether done holds. */
	public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(25)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return done.getAsBoolean();
	}
}
