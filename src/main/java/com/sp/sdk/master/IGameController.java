/*
 * The interface the game calls, implemented by MainController. Beyond the lifecycle hooks it adds
 * onCreate, login, logout, pay, the logout listener, role data, certification and exit. onCreate
 * and setGameData take an int type that MainController does not read.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.GameData;

/**
 * 游戏调用的SDK接口
 */
public interface IGameController extends ActivityLifecycle {

    void onCreate(Activity activity, Bundle data, int type, InitCallback callback);

    void login(LoginCallback callback);

    void logout();

    void pay(String productId, String productName, String productPrice, String roleId, PayCallback payCallback);

    void setLogoutListener(LogoutCallback listener);

    void setGameData(GameData data, int type);

    void showCertification(CertificationCallback callback);

    void exit(ExitListener listener);
}
