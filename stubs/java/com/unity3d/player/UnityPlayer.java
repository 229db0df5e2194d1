/* Stand-in for the Unity engine's player: a message to the game is printed on one line. */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println(gameObject + " " + method + " " + message);
	}
}
