/*
 * Reads and writes plain text on the system clipboard for the Unity activity, choosing the
 * pre-Honeycomb android.text.ClipboardManager or the ClipData-based manager by checking the SDK
 * level on each call. Reads run on the caller's thread and return at once. Writes are posted to
 * the UI thread through runSafe, so a write has not happened yet when SetClipboardText returns.
 * Every path gets the service through UnityPlayer.currentActivity, so an activity must be current.
 */
package com.valtarel.nativeandroid;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class Clipboard{
	
	/**
	 * 获取系统当前版本信息
	 */
	public static Boolean IsOldAPI()
	{
		// HONEYCOMB is API level 11; below it only the text-only clipboard API exists.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}
	
	/**
	 * 获取剪贴板的内容
	 * @return 返回剪贴板中的text信息
	 */
	public static String GetClipboardText()
	{
		return IsOldAPI() ? GetClipboardOld() : GetClipboardNew();
	}
	
	/**
	 * 设置剪贴板的内容
	 */
	public static void SetClipboardText(final String text)
	{
		runSafe( new Runnable() {
			public void run() 
			{
				if ( IsOldAPI() )
				{
					SetClipboardOld(text);
				}
				else
				{
					SetClipboardNew(text);
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private static String GetClipboardOld()
	{
		CharSequence text = ( (android.text.ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE)  ).getText();
		// A null clipboard text becomes the empty string, the same result GetClipboardNew gives.
		return text == null ? "" : text.toString();
	}
	@SuppressLint("NewApi")
	private static String GetClipboardNew()
	{
		android.content.ClipboardManager myClipboard = (android.content.ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = myClipboard.getPrimaryClip();
		String data = "";
		if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
			// Only the first clip item is read. No clip, no items or no text yields the empty string.
			data = clip.getItemAt(0).getText().toString();
		}
		return data;
	}

	@SuppressWarnings("deprecation")
	private static void SetClipboardOld(String text)
	{
		((android.text.ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
	}
	@SuppressLint("NewApi")
	private static void SetClipboardNew(String text)
	{
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
		UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The label is null; only the text is stored as the new primary clip.
		android.content.ClipData clip = android.content.ClipData.newPlainText(null, text);
		clipboard.setPrimaryClip(clip);
	}
	

	protected static void runSafe(final Runnable task) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Any Exception from the task is printed and swallowed; no result or failure is
				// reported back to the caller.
				try {
					task.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
