/*
 * Robolectric test that drives the example game end to end. It starts PlatformServer and builds
 * ExampleGameActivity, then logs in by clicking a view in the login dialog. Next it reports a
 * role, credits game coins and pays through UserGameCoinActivity, then confirms exit. Finally it
 * calls DSBridgeApi as an H5 page's JavaScript would. Asynchronous steps are joined with
 * Wait.until, polling either the fields the game's callbacks set or the next started Activity.
 * Login has to come first, since the coin credit goes to the logged-in account's open_id.
 */
package com.evdalio.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evdalio.h5_game.utils.DSBridgeApi;
import com.evdalio.sdk.Wait;
import com.evdalio.sdk.core.callback.SPCallback;
import com.evdalio.sdk.entity.LoginResult;
import com.evdalio.stub.PlatformServer;
import com.sp.channel.UserGameCoinActivity;
import com.sp.sdk.utils.XResourceUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 示例的宿主: 启动服务器替身, 像玩家一样点 SDK 的真实界面, 像 H5 页面的 JS 一样调用 DSBridgeApi.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server starts before setup(), which runs onCreate and with it the SDK init whose
        // status is checked next.
        PlatformServer.start(app);
        // setup() drives the Activity through create, start and resume.
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ExampleGameActivity game = controller.get();
        assertEquals(1, game.initStatus);

        // 登录: 玩家在登录框里点 QQ
        game.login();
        // Clicking the iv_qq_login view in the most recent dialog stands for the player picking
        // that login option. XResourceUtil resolves the id by name.
        ShadowDialog.getLatestDialog().findViewById(XResourceUtil.getId(app, "iv_qq_login")).performClick();
        // Login finishes asynchronously, so wait until the callback has stored a result.
        Wait.until(() -> game.login != null);
        String username = game.login.getUsername();
        assertEquals(1, game.login.getStatus());
        assertFalse(username.isEmpty());

        // 上报角色, 给玩家充好游戏币, 买一件商品
        game.reportRole();
        // Reads the current login record so that the credit of 100 goes to the account that just
        // logged in.
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        PlatformServer.credit(record.open_id, 100);
        game.pay("6", "gem_60", "60元宝");
        // The pay flow opens the coin screen by starting an Activity. Robolectric only records
        // that intent, so the test builds the Activity from it itself.
        Wait.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        UserGameCoinActivity coin = Robolectric.buildActivity(UserGameCoinActivity.class, intent).setup().get();
        TextView balance = view(coin, "tv_balance");
        // tv_balance shows -- until the balance has loaded.
        Wait.until(() -> !"--".equals(balance.getText().toString()));
        String product = view(coin, "tv_productName").getText().toString();
        System.out.println("coin screen: balance=" + balance.getText() + " product=" + product + " "
                + view(coin, "tv_productPrice").getText());
        assertEquals("60元宝", product);
        // Confirming should deliver the order to the game's callback and finish the coin screen,
        // and both are checked.
        view(coin, "tv_confirm_pay").performClick();
        Wait.until(() -> game.payOrder != null);
        assertTrue(coin.isFinishing());

        // 退出: 在退出框里点 "休息一下"
        game.exit();
        // exitStatus is asserted right after the click with no wait, so the exit callback is
        // expected to run during the click.
        ShadowDialog.getLatestDialog().findViewById(XResourceUtil.getId(app, "btn_main_confirm")).performClick();
        assertEquals(1, game.exitStatus);

        // H5 页面的 JS 调用 DSBridgeApi
        final LoginResult[] h5Login = new LoginResult[1];
        DSBridgeApi bridge = new DSBridgeApi(game, new SPCallback() {
            @Override
            public void onStartLogin(int status, String msg) {
                System.out.println("bridge onStartLogin " + status + " " + msg);
            }

            @Override
            public void onSuccess(int status, Object result) {
                h5Login[0] = (LoginResult) result;
                System.out.println("bridge onSuccess " + status + " username=" + h5Login[0].getUsername());
            }

            @Override
            public void onFailure(int status) {
                System.out.println("bridge onFailure " + status);
            }
        });
        // Both login forms are exercised. The first reports through the SPCallback given to the
        // constructor, the second through the completion lambda.
        bridge.login("{}");
        Wait.until(() -> h5Login[0] != null);
        final String[] h5Value = new String[1];
        bridge.login("{}", value -> System.out.println("bridge login " + (h5Value[0] = value)));
        Wait.until(() -> h5Value[0] != null);
        // Each getter is called with null and its value printed. Only the username is asserted,
        // against the one from the native login.
        System.out.println("bridge getUserName " + bridge.getUserName(null));
        System.out.println("bridge getSessionID " + bridge.getSessionID(null));
        System.out.println("bridge getToken " + bridge.getToken(null));
        System.out.println("bridge getTimestamp " + bridge.getTimestamp(null));
        System.out.println("bridge getGameID " + bridge.getGameID(null));
        System.out.println("bridge getBundleID " + bridge.getBundleID(null));
        System.out.println("bridge getLoginInfo " + bridge.getLoginInfo(null));
        assertEquals(username, bridge.getUserName(null));
        // The role is passed as a JSON string. Its serviceId h5_s2 should come back as the
        // serverid extra of the pay intent.
        bridge.setGameData("{\"dataType\":\"1\",\"gameName\":\"示例游戏\",\"serviceId\":\"h5_s2\",\"serverName\":\"二区\","
                + "\"roleName\":\"侠客\",\"roleId\":\"20002\",\"roleLevel\":\"3\",\"roleCTime\":\"1700000000\"}");
        bridge.pay("{\"price\":\"1\",\"productName\":\"10元宝\",\"productId\":\"gem_10\",\"extrainfo\":\"h5\"}");
        Wait.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent h5Pay = shadowOf(game).getNextStartedActivity();
        System.out.println("bridge pay -> " + h5Pay.getComponent().getShortClassName() + " price=" + h5Pay.getStringExtra("price")
                + " product=" + h5Pay.getStringExtra("productName") + " serverid=" + h5Pay.getStringExtra("serverid"));
        // Checks that the bridge pay carries the server reported through the bridge's setGameData,
        // not the native reportRole server s1.
        assertEquals("h5_s2", h5Pay.getStringExtra("serverid"));
        // Tear down through pause, stop and destroy so the SDK's lifecycle hooks run.
        controller.pause().stop().destroy();
    }

    /**
     * Looks a view up by resource name. The generic findViewById infers TextView from the return
     * type.
     */
    private static TextView view(Activity activity, String name) {
        return activity.findViewById(XResourceUtil.getId(activity, name));
    }
}
