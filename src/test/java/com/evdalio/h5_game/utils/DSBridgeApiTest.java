/*
 * Robolectric tests drive DSBridgeApi the way a web page would: each bridge call runs on a
 * separate "JavaBridge" thread through js(), while Wait.until idles the main looper until the
 * asynchronous answer arrives. setUp starts the stub PlatformServer, initialises UnicornSDK and
 * waits for both the init callback and a replaced SP config object. The SPCallback given to the
 * bridge records every event as a string in events and keeps the latest LoginResult. Each test
 * logs in through pageLogin first, because the queries and pay depend on a logged-in session.
 */
package com.evdalio.h5_game.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.evdalio.sdk.UnicornSDK;
import com.evdalio.sdk.Wait;
import com.evdalio.sdk.core.MainSDK;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.core.callback.SPCallback;
import com.evdalio.sdk.entity.LoginResult;
import com.evdalio.stub.PlatformServer;
import com.sp.channel.TencentLoginDialog;
import com.sp.channel.UserGameCoinActivity;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.utils.XResourceUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DSBridgeApiTest {

    private Activity game;
    private DSBridgeApi api;
    /**
     * Holds callbacks in arrival order: onStartLogin adds "status msg", while onSuccess and
     * onFailure add only the status, so a page login that succeeds yields ["201 msg", "1"].
     */
    private final List<String> events = new ArrayList<>();
    private LoginResult loggedIn;

    @Before
    public void setUp() throws Exception {
        PlatformServer.start(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] init = new boolean[1];
        // The flag is set only for code 1, so a failed init makes the following wait time out
        // instead of letting the test continue.
        UnicornSDK.getInstance().onCreate(game, null, 1, (code, msg) -> init[0] = code == 1);
        // The config reference is taken before init so the wait can detect that initialisation
        // replaced it; the comparison is by reference, not by content.
        ConfigInfo before = com.sp.sdk.core.MasterAPI.getInstance().getConfigInfo();
        Wait.until(() -> init[0] && com.sp.sdk.core.MasterAPI.getInstance().getConfigInfo() != before);
        api = new DSBridgeApi(game, new SPCallback() {
            @Override
            public void onStartLogin(int status, String msg) {
                events.add(status + " " + msg);
            }

            @Override
            public void onSuccess(int status, Object result) {
                events.add(String.valueOf(status));
                loggedIn = (LoginResult) result;
            }

            @Override
            public void onFailure(int status) {
                events.add(String.valueOf(status));
            }
        });
    }

    /** 两种登录与登录后的查询 */
    @Test
    public void loginsAndLoginQueries() throws Exception {
        pageLogin("{\"from\":\"page\"}");
        // The expected name is CP_NAME, an underscore, then the stub's lowercased open id; for
        // example, CP_NAME "demo" with open id "ABC" gives "demo_abc".
        String username = MainSDK.getGameConfig().get("CP_NAME") + "_" + openId().toLowerCase();
        assertEquals(Arrays.asList("201 {\"from\":\"page\"}", "1"), events);
        assertEquals(username, loggedIn.getUsername());

        LoginResult first = loggedIn;
        String[] completed = new String[1];
        // Executors.callable wraps the void call so js can run it; this login overload also takes
        // a handler that receives the login result as a JSON string.
        js(Executors.callable(() -> api.login("again", value -> completed[0] = value)));
        // Index 2 follows the two events from pageLogin; no dialog is tapped for this second
        // login, so it is expected to finish on the existing login record.
        assertEquals("201 again", events.get(2));
        Wait.until(() -> completed[0] != null);
        // Reference inequality shows that a new LoginResult object was delivered, not the one from
        // the first login.
        assertTrue(loggedIn != first);
        JSONObject json = new JSONObject(completed[0]);
        assertEquals(username, json.getString("username"));
        assertEquals(loggedIn.getSession_id(), json.getString("session_id"));
        assertEquals(loggedIn.getToken(), json.getString("token"));
        assertEquals(loggedIn.getTimestamp(), json.getLong("timestamp"));

        // Each getter takes a message argument that is left empty here and returns a String on the
        // bridge thread.
        assertEquals(username, new JSONObject(js(() -> api.getLoginInfo(""))).getString("username"));
        assertEquals(username, js(() -> api.getUserName("")));
        assertEquals(loggedIn.getSession_id(), js(() -> api.getSessionID("")));
        assertEquals(loggedIn.getToken(), js(() -> api.getToken("")));
        assertEquals(String.valueOf(loggedIn.getTimestamp()), js(() -> api.getTimestamp("")));
        // The game ID is the part of sp_channel before the first underscore; for example,
        // "123_abc" gives "123".
        assertEquals(MainSDK.getGameConfig().get("sp_channel").split("_")[0], js(() -> api.getGameID("")));
        assertEquals(game.getPackageName(), js(() -> api.getBundleID("")));
    }

    /** H5 角色上报, 再支付, 游戏币页面带上该区服与价格 */
    @Test
    public void setGameDataThenPay() throws Exception {
        pageLogin("{}");
        js(() -> {
            // The role report and pay run in one bridge call, so the report lands first and the
            // coin screen can take its serverId "h5_12".
            api.setGameData("{\"dataType\":\"3\",\"serviceId\":\"h5_12\",\"serverName\":\"十二区\",\"roleName\":\"剑客\","
                    + "\"roleId\":\"r12\",\"roleLevel\":\"30\",\"roleCTime\":\"1700000000\",\"roleChangeTime\":\"1700000100\"}");
            api.pay("{\"price\":\"12\",\"productName\":\"元宝\",\"productId\":\"p12\",\"extrainfo\":\"e12\"}");
            return null;
        });
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // consumes it and a second call would return a different value.
        Wait.until(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(UserGameCoinActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("h5_12", next[0].getStringExtra("serverid"));
        assertEquals("12", next[0].getStringExtra("price"));
        assertEquals("p12", next[0].getStringExtra("productId"));
        assertEquals("元宝", next[0].getStringExtra("productName"));
        // extend_info carries the order id that MasterAPI holds after this pay.
        assertEquals(MasterAPI.getInstance().getPayOrder().getOrderid(), next[0].getStringExtra("extend_info"));
    }

    /** 页面的 login(msg), 在登录框上点 QQ, 等到 onSuccess */
    private void pageLogin(String msg) throws Exception {
        // At this point only the start-login event may have been recorded, because success comes
        // only after the QQ button on the dialog is clicked.
        js(Executors.callable(() -> api.login(msg)));
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof TencentLoginDialog);
        assertEquals(Arrays.asList("201 " + msg), events);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(XResourceUtil.getId(game, "iv_qq_login")).performClick();
        Wait.until(() -> loggedIn != null);
    }

    /**
     * Reads the stub's current login record into a fresh UserLoginRet and returns its open_id.
     */
    private static String openId() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.open_id;
    }

    /** 像 JS 桥那样在另一个线程上调用 */
    private static <T> T js(Callable<T> call) throws Exception {
        // FutureTask.get blocks the test thread until the call finishes, and rethrows any failure
        // wrapped in an ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "JavaBridge").start();
        return task.get();
    }
}
