/*
 * A singleton facade that implements IGameController, where each method passes its arguments
 * unchanged to MainController.getInstance() and adds no logic of its own. Game-side code such as
 * DSBridgeApi calls it for login, pay and setGameData, so what each call does is decided in
 * MainController. The single instance is created lazily through a holder class.
 */
package com.evdalio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdalio.sdk.core.MainController;
import com.evdalio.sdk.core.callback.ExitListener;
import com.evdalio.sdk.core.callback.InitCallback;
import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.core.callback.LogoutCallback;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.entity.GameData;
import com.evdalio.sdk.master.IGameController;

// 定义一个代理
public class UnicornSDK implements IGameController {

    /**
     * Returns the one instance held by the holder class; the private constructor keeps other code
     * from creating more.
     */
    public static UnicornSDK getInstance() {
        return UserGameSDKHolder.INSTANCE;
    }

    private UnicornSDK() {
    }

    /**
     * The JVM initializes this holder, and so creates INSTANCE, once, on the first getInstance
     * call; loading UnicornSDK alone does not create it.
     */
    private static class UserGameSDKHolder {
        private static final UnicornSDK INSTANCE = new UnicornSDK();
    }
    @Override
    public void onCreate(Activity activity, Bundle savedInstance, int gameOrientation, InitCallback initCallback) {
        // The game orientation, saved-state bundle and InitCallback enter here and pass to
        // MainController as given.
        MainController.getInstance().onCreate(activity, savedInstance, gameOrientation, initCallback);
    }

    @Override
    public void login(LoginCallback loginCallback) {
        MainController.getInstance().login(loginCallback);
    }

    @Override
    public void logout() {
        MainController.getInstance().logout();
    }

    @Override
    public void pay(String money, String extrainfo, String productId, String payName, PayCallback payCallback) {
        // The arguments are money, extra info, product ID and product name, in the order
        // DSBridgeApi passes price, extrainfo, productId and productName.
        MainController.getInstance().pay(money, extrainfo, productId, payName, payCallback);

    }

    @Override
    public void setLogoutListener(LogoutCallback logoutListener) {
        MainController.getInstance().setLogoutListener(logoutListener);

    }

    @Override
    public void setGameData(GameData gameData, int dataType) {
        // dataType travels as its own argument beside gameData.
        MainController.getInstance().setGameData(gameData, dataType);
    }

    @Override
    public void exit(ExitListener exitListener) {
        MainController.getInstance().exit(exitListener);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MainController.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MainController.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onStart(Activity activity) {
        MainController.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        MainController.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        MainController.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        MainController.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        MainController.getInstance().onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        MainController.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        MainController.getInstance().onBackPressed(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        MainController.getInstance().onDestroy(activity);
    }
}
