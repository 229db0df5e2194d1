/*
 * Hosts the Unity player and relays calls to the EmaSDK singleton. InitEmaSDK creates the shared
 * callback and starts the plugin system on the UI thread. CallByUnity passes message strings on to
 * Dispatcher. Each overridden lifecycle or input hook calls the matching EmaSDK method before the
 * superclass version, and most then log under the "Unity" tag. InitEmaSDK reads
 * UnityPlayer.currentActivity, so that activity must already exist.
 */
package com.valtarel.nativeandroid;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.velrorex.framework.SDK.EmaSDK;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Shared static callback handed to the SDK; it is replaced on every InitEmaSDK call.
     */
    static EmaCallBack mEmaCallBack;

    /**
     * Static, so it can be called without an instance. The work is posted with runOnUiThread, so
     * it runs later on the main thread and this method returns at once.
     */
    public static void InitEmaSDK() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmaCallBack = new EmaCallBack();
                try {
                    EmaSDK.getInstance().initPluginSystem(UnityPlayer.currentActivity, mEmaCallBack);
                } catch (Exception e) {
                    Log.d("Unity", e.toString());
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Public instance entry point for messages sent from Unity; the string is handed on unchanged.
     */
    public void CallByUnity(String msg) {
        Dispatcher.dispatch(msg);
    }

    @Override
    protected void onDestroy() {
        EmaSDK.getInstance().onDestory();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees the result before the superclass handles it.
        EmaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Unity", "onActivityResult EmaActivity");
    }

    @Override
    protected void onRestart() {
        EmaSDK.getInstance().onRestart();
        super.onRestart();
        Log.d("Unity", "onRestart EmaActivity");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        EmaSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
        Log.d("Unity", "onNewIntent EmaActivity");
    }

    @Override
    protected void onStop() {
        EmaSDK.getInstance().onStop();
        super.onStop();
        Log.d("Unity", "onStop EmaActivity");
    }

    @Override
    protected void onStart() {
        EmaSDK.getInstance().onStart();
        super.onStart();
        Log.d("Unity", "onStart EmaActivity");
    }

    @Override
    protected void onResume() {
        EmaSDK.getInstance().onResume();
        super.onResume();
        Log.d("Unity", "onResume EmaActivity");
    }

    @Override
    protected void onPause() {
        EmaSDK.getInstance().onPause();
        super.onPause();
        Log.d("Unity", "onResume EmaActivity");
    }

    @Override
    public void onBackPressed() {
        EmaSDK.getInstance().onBackPressed();
        super.onBackPressed();
        Log.d("Unity", "onBackPressed EmaActivity");
    }
}
