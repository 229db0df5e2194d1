package cn.velrorex.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.valtarel.nativeandroid.Clipboard;
import com.valtarel.nativeandroid.EmaActivity;
import com.valtarel.nativeandroid.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

/**
 * Starts the game's activity as the engine would and hands each line of standard input, a JSON
 * message, to its CallByUnity; the line EmaActivity opens that activity. What reaches the game
 * through UnitySendMessage is printed by the Unity stand-in. As in the engine, what a call throws
 * is reported and the next line goes on.
 */
public class UnityStart {

	public static void main(String[] args) throws Exception {
		Host.launch(Game.class);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Game {

		@Test
		public void run() throws Exception {
			ShadowLog.stream = System.out;
			MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
			ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
			ShadowVibrator vibrator = shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
			String state = "";
			for (String line : Host.inputLines()) {
				System.out.println("> " + line);
				if (line.equals("EmaActivity")) {
					EmaActivity ema = Robolectric.buildActivity(EmaActivity.class).setup().get();
					ViewGroup content = ema.findViewById(android.R.id.content);
					System.out.println("EmaActivity shows " + ((ViewGroup) content.getChildAt(0)).getChildCount() + " views");
				} else {
					try {
						game.CallByUnity(line);
					} catch (RuntimeException e) {
						System.out.println("CallByUnity threw " + e);
					}
				}
				Host.settle();
				String clip = clipboard.hasPrimaryClip() ? "clipboard: " + Clipboard.GetClipboardText() : "";
				String vibration = vibrator.isVibrating() ? "vibrator: " + vibrator.getMilliseconds() + " ms, pattern "
						+ Arrays.toString(vibrator.getPattern()) + ", repeat " + vibrator.getRepeat() : "";
				if (!(clip + vibration).equals(state)) {
					state = clip + vibration;
					System.out.println(clip + (clip.isEmpty() || vibration.isEmpty() ? "" : "\n") + vibration);
				}
			}
		}
	}
}
