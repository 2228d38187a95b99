/*
 * API the game calls, including the lifecycle hooks from ActivityLifecycle. The results of init,
 * login, pay and exit come back through the passed callbacks rather than as return values.
 * setGameData's type is the report type that MainController stores on the GameData.
 */
package com.evdalio.sdk.master;

import android.app.Activity;
import android.os.Bundle;

import com.evdalio.sdk.core.callback.ExitListener;
import com.evdalio.sdk.core.callback.InitCallback;
import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.core.callback.LogoutCallback;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.entity.GameData;

/**
 * 游戏调用的SDK接口
 */
public interface IGameController extends com.sp.sdk.master.ActivityLifecycle {

    void onCreate(Activity activity, Bundle data, int type, InitCallback callback);

    void login(LoginCallback callback);

    void logout();

    void pay(String money, String extrainfo, String productId, String payName, PayCallback payCallback);

    void setLogoutListener(LogoutCallback listener);

    void setGameData(GameData data, int type);

    void exit(ExitListener listener);
}
