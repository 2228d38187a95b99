/*
 * Singleton facade that implements IGameController by forwarding every call, with its arguments
 * unchanged, to the MainController singleton, and it keeps no state of its own. Callers get it
 * through getInstance. Any rule about call order, such as onCreate running before login or pay, is
 * left to MainController, because nothing here checks it.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.master.IGameController;

/**
 * 联运SDK控制器
 */
public class SPGameController implements IGameController {

    /**
     * Private so that the holder class below creates the only instance, and all other code has to
     * go through getInstance.
     */
    private SPGameController() {
    }

    /**
     * Returns the object held by UserGameSDKHolder; the JVM initializes that nested class on first
     * access, so the instance is built lazily and exactly once even when several threads call this
     * together.
     */
    public static SPGameController getInstance() {
        return UserGameSDKHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param activity 当前上下文
     * @param data     初始化数据
     * @param type     启动方式
     * @param callback 初始化回调
     */
    @Override
    public void onCreate(Activity activity, Bundle data, int type, InitCallback callback) {
        // The Bundle, launch type and callback pass straight through; any validation, and the call
        // to the callback, happen inside MainController.
        MainController.getInstance().onCreate(activity, data, type, callback);
    }

    /**
     * 登录
     *
     * @param callback 登录回调
     */
    @Override
    public void login(LoginCallback callback) {
        MainController.getInstance().login(callback);
    }

    /**
     * 退出登录
     */
    @Override
    public void logout() {
        MainController.getInstance().logout();
    }

    /**
     * 支付
     *
     * @param productId      商品ID
     * @param productName    商品名称
     * @param productPrice   商品单价
     * @param roleId         角色ID
     * @param payCallback 支付回调
     */
    @Override
    public void pay(String productId, String productName, String productPrice, String roleId, PayCallback payCallback) {
        // The price stays a String here, with no parsing or range check in this class, so its
        // format is whatever MainController expects.
        MainController.getInstance().pay(productId, productName, productPrice, roleId, payCallback);
    }

    /**
     * 注销监听
     *
     * @param listener 注销回调
     */
    @Override
    public void setLogoutListener(LogoutCallback listener) {
        MainController.getInstance().setLogoutListener(listener);
    }

    /**
     * 角色数据上报
     *
     * @param data 角色数据上报对象
     */
    @Override
    public void setGameData(GameData data, int type) {
        // The type argument, which the Javadoc above leaves out, is forwarded unchanged together
        // with the role data.
        MainController.getInstance().setGameData(data, type);
    }

    /**
     * 实名认证
     * @param callback 实名认证
     */
    @Override
    public void showCertification(CertificationCallback callback) {
        MainController.getInstance().showCertification(callback);
    }

    /**
     * 退出游戏
     * @param listener 退出游戏监听
     */
    @Override
    public void exit(ExitListener listener) {
        MainController.getInstance().exit(listener);
    }

    /**
     * onActivityResult回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    @Override
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        // Relayed with the Activity included; requestCode and resultCode are not inspected in this
        // class.
        MainController.getInstance().onActivityResult(activity,requestCode, resultCode, data);
    }

    /**
     * onRequestPermissionsResult回调
     *
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param results     允许集合
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results) {
        MainController.getInstance().onRequestPermissionsResult(activity,requestCode, permissions, results);
    }

    /**
     * 游戏启动
     */
    @Override
    public void onStart(Activity activity) {
        // Each lifecycle forwarder from here down to onDestroy passes only the Activity, so it
        // takes effect only if the host Activity calls it from its own matching callback.
        MainController.getInstance().onStart(activity);
    }

    /**
     * 游戏回到前台
     */
    @Override
    public void onResume(Activity activity) {
        MainController.getInstance().onResume(activity);
    }

    /**
     * 游戏进入后台
     */
    @Override
    public void onPause(Activity activity) {
        MainController.getInstance().onPause(activity);
    }

    /**
     * 游戏停止
     */
    @Override
    public void onStop(Activity activity) {
        MainController.getInstance().onStop(activity);
    }

    /**
     * 游戏重启
     */
    @Override
    public void onRestart(Activity activity) {
        MainController.getInstance().onRestart(activity);
    }

    /**
     * 新的请求
     *
     * @param intent Intent
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        MainController.getInstance().onNewIntent(activity,intent);
    }

    /**
     * 后退键监听返回键
     */
    @Override
    public void onBackPressed(Activity activity) {
        MainController.getInstance().onBackPressed(activity);
    }

    /**
     * 游戏销毁
     */
    @Override
    public void onDestroy(Activity activity) {
        MainController.getInstance().onDestroy(activity);
    }

    /**
     * Holder whose static field is created when the class is first loaded, which happens inside
     * getInstance.
     */
    private static class UserGameSDKHolder {
        private static final SPGameController INSTANCE = new SPGameController();
    }
}
