/*
 * Implements every Activity lifecycle hook by passing the call, with its arguments unchanged, to
 * the channel object held in mChannelAPI. Subclasses must assign mChannelAPI before the game calls
 * any hook, because each method dereferences it directly.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Intent;

import com.sp.sdk.master.ActivityLifecycle;

/**
 * 控制器基类: 把游戏 Activity 的生命周期转发给渠道
 */
public abstract class BaseController<C extends ActivityLifecycle> implements ActivityLifecycle {

    /**
     * Typed by C so subclasses can call their channel's own methods on it without casting; it
     * stays null until a subclass sets it.
     */
    protected C mChannelAPI;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request and result codes are passed through without filtering, so the channel sees
        // results meant for the game too.
        mChannelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results) {
        mChannelAPI.onRequestPermissionsResult(activity, requestCode, permissions, results);
    }

    @Override
    public void onStart(Activity activity) {
        mChannelAPI.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mChannelAPI.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mChannelAPI.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mChannelAPI.onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mChannelAPI.onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mChannelAPI.onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        mChannelAPI.onBackPressed(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        mChannelAPI.onDestroy(activity);
    }
}
