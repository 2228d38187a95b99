/*
 * The interface a channel implements: onCreate with the config and init callback, then login,
 * logout, pay, the logout listener, role data and exit, plus the inherited lifecycle hooks.
 * MainController creates SPChannelAPI as its implementation and forwards calls to it.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.os.Bundle;

import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;

/**
 * 渠道接口
 */
public interface IChannelAPI extends ActivityLifecycle {

    void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams configParams, InitCallback callback);

    void login(LoginCallback callback);

    void logout();

    void pay(String price, String extend_info, String productId, String productName, PayCallback callback);

    void setLogoutListener(LogoutCallback callback);

    void setGameData(GameData gameData);

    void exit(ExitListener listener);
}
