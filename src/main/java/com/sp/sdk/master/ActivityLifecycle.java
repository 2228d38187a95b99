/*
 * Activity lifecycle hooks that the game forwards, each taking the Activity. IChannelAPI and
 * IGameController both extend this interface, and BaseController implements it by passing every
 * call to the channel.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;

/**
 * 游戏 Activity 的生命周期回调, 由游戏在对应的 Activity 方法中调用
 */
public interface ActivityLifecycle {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);
}
