/*
 * Contract a channel implements beneath MainController: the lifecycle hooks from ActivityLifecycle
 * plus init with parsed ConfigParams, login, logout, pay, the logout listener, role data and exit.
 * Unlike IGameController, onCreate takes ConfigParams instead of a type. setGameData takes only
 * GameData, so the report type travels inside it.
 */
package com.evdalio.sdk.master;

import android.app.Activity;
import android.os.Bundle;

import com.evdalio.sdk.core.callback.ExitListener;
import com.evdalio.sdk.core.callback.InitCallback;
import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.core.callback.LogoutCallback;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.entity.ConfigParams;
import com.evdalio.sdk.entity.GameData;

/**
 * 渠道接口
 */
public interface IChannelAPI extends com.sp.sdk.master.ActivityLifecycle {

    void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams configParams, InitCallback callback);

    void login(LoginCallback callback);

    void logout();

    void pay(String price, String extend_info, String productId, String productName, PayCallback callback);

    void setLogoutListener(LogoutCallback callback);

    void setGameData(GameData gameData);

    void exit(ExitListener listener);
}
