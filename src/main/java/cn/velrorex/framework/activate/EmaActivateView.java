/*
 * Alert dialog with a fixed not-activated message and one positive button; its null listener
 * leaves only the default dismiss.
 */
package cn.velrorex.framework.activate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 账号未激活提示框
 */
public class EmaActivateView extends AlertDialog {

	public EmaActivateView(Activity activity) {
		super(activity);
		setMessage("账号未激活");
		setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
	}
}
