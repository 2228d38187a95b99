/*
 * Singleton that serves the game-facing IGameController by creating a UnicornChannelAPI in
 * onCreate. It forwards login, logout, pay, role data, the logout listener and exit to that API.
 * onCreate also initialises MasterAPI with the Activity and builds ConfigParams from the loaded
 * game config. mChannelAPI is assigned only in onCreate, so onCreate must run before any forwarded
 * call.
 */
package com.evdalio.sdk.core;

import android.app.Activity;
import android.os.Bundle;

import com.evdalio.sdk.UnicornChannelAPI;
import com.evdalio.sdk.core.callback.ExitListener;
import com.evdalio.sdk.core.callback.InitCallback;
import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.core.callback.LogoutCallback;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.entity.ConfigParams;
import com.evdalio.sdk.entity.GameData;
import com.evdalio.sdk.master.IChannelAPI;
import com.evdalio.sdk.master.IGameController;

/**
 * Unicorn 层控制器: 创建渠道 UnicornChannelAPI 并转发游戏的调用
 */
public class MainController extends com.sp.sdk.core.BaseController<IChannelAPI> implements IGameController {

    /**
     * The instance is created lazily through the holder class, which the JVM initialises on first
     * access.
     */
    public static MainController getInstance() {
        return MainControllerHolder.INSTANCE;
    }

    @Override
    public void onCreate(Activity activity, Bundle data, int type, InitCallback callback) {
        // MasterAPI is initialised first, so its context and server address exist before the
        // channel starts.
        MasterAPI.getInstance().init(activity);
        mChannelAPI = new UnicornChannelAPI();
        mChannelAPI.onCreate(activity, data, new ConfigParams(MainSDK.loadGameConfig(activity)), callback);
    }

    @Override
    public void setGameData(GameData data, int type) {
        // The report type is stored on the data itself because IChannelAPI.setGameData takes only
        // a GameData.
        data.setDataType(type);
        mChannelAPI.setGameData(data);
    }

    @Override
    public void login(LoginCallback callback) {
        mChannelAPI.login(callback);
    }

    @Override
    public void logout() {
        mChannelAPI.logout();
    }

    @Override
    public void pay(String money, String extrainfo, String productId, String payName, PayCallback payCallback) {
        mChannelAPI.pay(money, extrainfo, productId, payName, payCallback);
    }

    @Override
    public void setLogoutListener(LogoutCallback listener) {
        mChannelAPI.setLogoutListener(listener);
    }

    @Override
    public void exit(ExitListener listener) {
        mChannelAPI.exit(listener);
    }

    private static class MainControllerHolder {
        private static final MainController INSTANCE = new MainController();
    }
}
