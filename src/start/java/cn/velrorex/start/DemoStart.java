/*
 * Runs MainActivity under Robolectric as a command-line program. Host starts the platform server
 * and runs the nested JUnit test, which reads button ids from standard input and clicks them in
 * order. After startup and after each click, it lets the main looper settle for two seconds. It
 * then prints the text_show field and any toast or dialog newer than the last one printed. An id
 * with no matching view is reported and skipped.
 */
package cn.velrorex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Toast;
import android.view.View;
import android.widget.EditText;

import cn.velrorex.esdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the demo screen, then clicks one button a line of standard input, named by its id
 * (btnLogin, btnGetSession, btnPay, ...), and prints what came back.
 */
public class DemoStart {

	public static void main(String[] args) throws Exception {
		Host.launch(Screen.class);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Screen {

		/**
		 * The last toast and dialog printed, compared by reference so that each one is printed
		 * once.
		 */
		private Toast shownToast;
		private AlertDialog shownDialog;

		@Test
		public void run() throws Exception {
			ShadowLog.stream = System.out;
			MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
			Host.settle();
			show(screen);
			for (String name : Host.inputLines()) {
				System.out.println("> " + name);
				// Resolves the typed name as a view id in the app's package; a name with no view
				// yields null.
				View button = screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
				if (button == null) {
					System.out.println("no button " + name);
					continue;
				}
				button.performClick();
				// Settling lets posted UI work and HTTP answers arrive before the screen state is
				// printed.
				Host.settle();
				show(screen);
			}
		}

		private void show(MainActivity screen) {
			EditText text = screen.findViewById(com.velrorex.xycq.R.id.text_show);
			System.out.println("text_show: " + text.getText());
			if (ShadowToast.getLatestToast() != shownToast) {
				shownToast = ShadowToast.getLatestToast();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (ShadowAlertDialog.getLatestAlertDialog() != shownDialog) {
				shownDialog = ShadowAlertDialog.getLatestAlertDialog();
				System.out.println("dialog: " + shadowOf(shownDialog).getMessage());
			}
		}
	}
}
