/*
 * Robolectric tests cover UnicornSDK's game-facing API against the stub PlatformServer and the
 * YSDK stub: init, QQ login through TencentLoginDialog, logout, role report and pay leading to the
 * game-coin screen, the exit dialog, lifecycle forwarding and error paths. setUp records each init
 * callback and counts logout notifications. Helpers observe results through dialogs, started
 * intents and shared preferences. Reflection through field() reads or overwrites private SDK state
 * that has no public accessor: the channel's stored game data and the session id.
 */
package com.evdalio.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evdalio.sdk.core.MainSDK;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.entity.GameData;
import com.evdalio.sdk.entity.LoginResult;
import com.evdalio.sdk.entity.PayOrder;
import com.evdalio.sdk.utils.XPreferenceUtil;
import com.evdalio.stub.PlatformServer;
import com.sp.channel.SPChannelAPI;
import com.sp.channel.TencentLoginDialog;
import com.sp.channel.UserGameCoinActivity;
import com.sp.sdk.activity.MainDialog;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnicornSDKTest {

    private Application app;
    private Activity game;
    /**
     * Each init callback is stored as "code msg".
     */
    private final List<String> inits = new ArrayList<>();
    private LoginResult login;
    private PayOrder paid;
    /**
     * Incremented by the logout listener registered in setUp; it also counts logouts triggered
     * from the exit dialog.
     */
    private int logouts;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PlatformServer.start(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk().onCreate(game, null, 1, (code, msg) -> inits.add(code + " " + msg));
        ConfigInfo before = com.sp.sdk.core.MasterAPI.getInstance().getConfigInfo();
        // Same double wait as the bridge tests: an init callback must have arrived and the SP
        // config object must have been replaced.
        Wait.until(() -> !inits.isEmpty() && com.sp.sdk.core.MasterAPI.getInstance().getConfigInfo() != before);
        sdk().setLogoutListener(() -> logouts++);
    }

    @Test
    public void initAnswersTheGame() {
        assertEquals(Arrays.asList("1 初始化成功"), inits);
    }

    /** QQ 登录经 SP 与 Unicorn 两层验证; 已有登录记录时不再弹框 */
    @Test
    public void qqLoginGivesUnicornSession() throws Exception {
        LoginResult first = qqLogin();
        String username = MainSDK.getGameConfig().get("CP_NAME") + "_" + openId().toLowerCase();
        assertEquals(1, first.getStatus());
        assertEquals(username, first.getUsername());
        // The login is persisted twice: as JSON under loginInfo, and as separate sessionId, token
        // and timestamp preferences, with the timestamp stored as a string.
        JSONObject saved = new JSONObject(pref("loginInfo"));
        assertEquals(username, saved.getString("username"));
        assertEquals(first.getSession_id(), saved.getString("session_id"));
        assertEquals(first.getToken(), saved.getString("token"));
        assertEquals(first.getTimestamp(), saved.getLong("timestamp"));
        assertEquals(first.getSession_id(), pref("sessionId"));
        assertEquals(first.getToken(), pref("token"));
        assertEquals(String.valueOf(first.getTimestamp()), pref("timestamp"));
        assertFalse(first.getSession_id().isEmpty() || first.getToken().isEmpty());

        // The second login must reuse the record: the latest dialog is still the first one and is
        // hidden, yet a new session id is issued and saved.
        Dialog shown = ShadowDialog.getLatestDialog();
        login = null;
        sdk().login(r -> login = r);
        Wait.until(() -> login != null);
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertFalse(shown.isShowing());
        assertEquals(1, login.getStatus());
        assertEquals(username, login.getUsername());
        assertNotEquals(first.getSession_id(), login.getSession_id());
        assertEquals(login.getSession_id(), pref("sessionId"));
    }

    @Test
    public void logoutTellsTheGame() throws Exception {
        qqLogin();
        logouts = 0;
        // Logout is checked without waiting, so the listener must be called before logout()
        // returns.
        sdk().logout();
        assertEquals(1, logouts);
        login = null;
        sdk().login(r -> login = r);
        // After logout, login() shows a fresh Tencent dialog within the same call, with no waiting
        // needed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TencentLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** 角色上报的区服与 Unicorn 订单号进入游戏币页面 */
    @Test
    public void payOpensCoinScreenWithRoleServer() throws Exception {
        qqLogin();
        sdk().setGameData(role("s7", "剑客"), 3);
        sdk().pay("6", "gift-a", "p6", "六元礼包", o -> paid = o);
        Intent first = nextCoinScreen();
        // Read only after the coin screen has started, so it is the order created by this pay.
        String firstOrder = MasterAPI.getInstance().getPayOrder().getOrderid();
        assertEquals(firstOrder, first.getStringExtra("extend_info"));
        assertEquals("s7", first.getStringExtra("serverid"));
        assertEquals("6", first.getStringExtra("price"));
        assertEquals("p6", first.getStringExtra("productId"));
        assertEquals("六元礼包", first.getStringExtra("productName"));

        // A second report with a different server and data type must replace the first, since the
        // next coin screen carries "s9".
        sdk().setGameData(role("s9", "刀客"), 4);
        sdk().pay("30", "gift-b", "p30", "三十元礼包", o -> paid = o);
        Intent second = nextCoinScreen();
        // Each pay creates a new order id.
        assertNotEquals(firstOrder, second.getStringExtra("extend_info"));
        assertEquals(MasterAPI.getInstance().getPayOrder().getOrderid(), second.getStringExtra("extend_info"));
        assertEquals("s9", second.getStringExtra("serverid"));
        assertEquals("30", second.getStringExtra("price"));
        // Opening the coin screen twice answers nothing: the game's pay callback is still pending.
        assertNull(paid);
        // Reaches through the controller's private channel API to the game data it was given, and
        // checks that both role times arrive unchanged as longs.
        Object channel = field(com.sp.sdk.core.BaseController.class, "mChannelAPI").get(com.sp.sdk.core.MainController.getInstance());
        com.sp.sdk.entity.GameData sent = (com.sp.sdk.entity.GameData) field(SPChannelAPI.class, "mXGameData").get(channel);
        assertEquals(1700000000L, sent.getRoleCTime());
        assertEquals(1700000500L, sent.getRolechangeTime());
    }

    /** 余额足够时确认支付, 经 "pay_status" 广播回到游戏 */
    @Test
    public void coinConfirmPaysAndAnswersTheGame() throws Exception {
        qqLogin();
        sdk().setGameData(role("s1", "剑客"), 3);
        sdk().pay("6", "gift-a", "p6", "六元礼包", o -> paid = o);
        Intent intent = nextCoinScreen();
        // Credits the stub account for the logged-in open id; with a credit of 100 the screen
        // shows "10.0".
        PlatformServer.credit(openId(), 100);
        UserGameCoinActivity coin = Robolectric.buildActivity(UserGameCoinActivity.class, intent).setup().get();
        TextView balance = coin.findViewById(XResourceUtil.getId(coin, "tv_balance"));
        Wait.until(() -> "10.0".equals(balance.getText().toString()));
        coin.findViewById(XResourceUtil.getId(coin, "tv_confirm_pay")).performClick();
        Wait.until(() -> paid != null);
        // The game hears status 7 with "支付中..." and the same order id that the coin screen
        // received as extend_info.
        assertEquals(7, paid.getStatus());
        assertEquals("支付中...", paid.getMsg());
        assertEquals(intent.getStringExtra("extend_info"), paid.getOrderid());
        assertTrue(coin.isFinishing());
    }

    @Test
    public void exitDialogButtons() throws Exception {
        List<String> exits = new ArrayList<>();
        // The same exit flow runs once per button; each tap must close the MainDialog.
        for (String button : new String[]{"btn_main_cancel", "btn_main_confirm", "btn_main_other"}) {
            sdk().exit((code, msg) -> exits.add(code + " " + msg));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof MainDialog);
            tap(dialog, button);
            assertFalse(dialog.isShowing());
        }
        // Three taps produce two exit answers, so one button closes the dialog without calling the
        // exit callback; across the loop, exactly one logout is reported.
        assertEquals(Arrays.asList("404 继续游戏", "1 退出游戏"), exits);
        assertEquals(1, logouts);
    }

    @Test
    public void lifecyclePassesThroughAndDestroyUnregisters() {
        sdk().onStart(game);
        sdk().onResume(game);
        sdk().onPause(game);
        sdk().onStop(game);
        sdk().onRestart(game);
        sdk().onNewIntent(game, new Intent("wake"));
        // The Tencent receiver is registered against the game's base context and survives every
        // lifecycle call except onDestroy.
        assertTrue(hasReceiver());
        sdk().onDestroy(game);
        assertFalse(hasReceiver());
    }

    /** 登录失败, 取消登录, 未上报角色就支付 */
    @Test
    public void errorPathsReachTheGame() throws Exception {
        qqLogin();
        // Paying with no role reported shows the toast below and starts no activity.
        sdk().pay("6", "gift-a", "p6", "六元礼包", o -> paid = o);
        Wait.until(() -> "无法获取服务器信息,请重新登陆游戏".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(game).getNextStartedActivity());
        sdk().logout();

        // The next stubbed QQ login fails with code 1002 and message "x"; the game receives 404
        // with "x" appended after the text and a space, and the login dialog stays the latest.
        YSDKApi.failNextLogin(1002, "x");
        LoginResult failed = qqLogin();
        assertEquals(404, failed.getStatus());
        assertEquals("QQ登录失败，请重试 x", failed.getMsg());
        assertTrue(ShadowDialog.getLatestDialog() instanceof TencentLoginDialog);

        // Replacing the private session id with "expired" makes the pay request fail, and the game
        // gets 404 "会话无效".
        field(MasterAPI.class, "mSessionId").set(MasterAPI.getInstance(), "expired");
        sdk().pay("6", "gift-a", "p6", "六元礼包", o -> paid = o);
        Wait.until(() -> paid != null);
        assertEquals(404, paid.getStatus());
        assertEquals("会话无效", paid.getMsg());
    }

    // ---- helpers ----

    private static java.lang.reflect.Field field(Class<?> owner, String name) throws Exception {
        // setAccessible is needed to read or write private fields.
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static UnicornSDK sdk() {
        return UnicornSDK.getInstance();
    }

    /** login(), 在弹出的登录框上点 QQ, 等游戏收到结果 */
    private LoginResult qqLogin() throws Exception {
        // Clears login so the wait sees only this call's result; the dialog must already be
        // showing when login() returns.
        login = null;
        sdk().login(r -> login = r);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TencentLoginDialog);
        assertTrue(dialog.isShowing());
        tap(dialog, "iv_qq_login");
        Wait.until(() -> login != null);
        return login;
    }

    private static void tap(Dialog dialog, String id) {
        dialog.findViewById(XResourceUtil.getId(dialog.getContext(), id)).performClick();
    }

    private static String openId() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.open_id;
    }

    private String pref(String key) {
        // Missing keys yield "" rather than null.
        return (String) XPreferenceUtil.getPreference(app, key, "");
    }

    /**
     * Builds a role with fixed level and times; the server name and role id derive from the server
     * id, so "s7" gives "s7区" and "r_s7".
     */
    private static GameData role(String serverId, String roleName) {
        GameData data = new GameData();
        data.setServerid(serverId);
        data.setServerName(serverId + "区");
        data.setRoleId("r_" + serverId);
        data.setRoleName(roleName);
        data.setLevel("20");
        data.setRoleCTime(1700000000L);
        data.setRolechangeTime(1700000500L);
        return data;
    }

    private Intent nextCoinScreen() throws Exception {
        Intent[] next = new Intent[1];
        // Waits for the game activity to start something, then requires it to be the coin screen.
        Wait.until(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(UserGameCoinActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private boolean hasReceiver() {
        // A receiver matches only if it is registered against the game's base context and is the
        // SP channel's Tencent receiver.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getContext() == game.getBaseContext() && w.getBroadcastReceiver() instanceof SPChannelAPI.TencentSDKReceiver) {
                return true;
            }
        }
        return false;
    }
}
