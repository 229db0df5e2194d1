/*
 * Holds the log tag that Dispatcher and EmaActivity pass to Log.
 */
package com.valtarel.nativeandroid;

public class GameInfo {
    public static final String tag = "Unity";
}
