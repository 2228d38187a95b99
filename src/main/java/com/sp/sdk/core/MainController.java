/*
 * The singleton the game calls. onCreate first initialises MasterAPI, then creates an SPChannelAPI
 * and gives it the cached game config and the init callback. Afterwards login, logout, pay, role
 * data, the logout listener and exit are forwarded to that channel object, and lifecycle hooks go
 * through BaseController. Certification bypasses the channel and queries MasterAPI directly. Every
 * method except showCertification uses mChannelAPI, so onCreate must run before them.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.os.Bundle;

import com.sp.channel.SPChannelAPI;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.master.IGameController;

/**
 * SP 层控制器: 创建渠道 SPChannelAPI 并转发游戏的调用
 */
public class MainController extends BaseController<IChannelAPI> implements IGameController {

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * only once under the JVM's class-init locking.
     */
    public static MainController getInstance() {
        return MainControllerHolder.INSTANCE;
    }

    @Override
    public void onCreate(Activity activity, Bundle data, int type, InitCallback callback) {
        // MasterAPI.init already loads the game config, so the loadGameConfig call below gets the
        // same cached Properties.
        MasterAPI.getInstance().init(activity);
        mChannelAPI = new SPChannelAPI();
        mChannelAPI.onCreate(activity, data, new ConfigParams(MainSDK.loadGameConfig(activity)), callback);
    }

    @Override
    public void setGameData(GameData data, int type) {
        // The type argument is not used; every call forwards the same way.
        mChannelAPI.setGameData(data);
    }

    @Override
    public void showCertification(CertificationCallback callback) {
        // The query uses the username stored by the last successful MasterAPI.verificationLogin.
        MasterAPI.getInstance().certification(callback);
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
    public void pay(String price, String extend_info, String productId, String productName, PayCallback payCallback) {
        mChannelAPI.pay(price, extend_info, productId, productName, payCallback);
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
