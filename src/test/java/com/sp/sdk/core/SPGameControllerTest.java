/*
 * Robolectric tests that drive the SPGameController singleton through login, login failures,
 * certification and pay, with PlatformServer answering HTTP in-process and YSDKApi supplying login
 * results. setUp builds an Activity, starts the server from it and starts the SDK for channel
 * "1001_yyb", waiting until the server's config has been read. tearDown puts back that channel and
 * sets sensitive area and pay system for game "1001" to 0, because PlatformServer keeps these in
 * static maps that outlive a test. openLoginDialog shows the login dialog through sdk.login, and
 * tap clicks a view in it by resource name and waits for the next LoginResult.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.evdalio.sdk.Wait;
import com.evdalio.stub.PlatformServer;
import com.qq.gdt.action.GDTAction;
import com.sp.channel.UserGameCoinActivity;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.utils.FileManagerUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SP layer, run from SPGameController against the YSDK and server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SPGameControllerTest {

    private final SPGameController sdk = SPGameController.getInstance();
    /**
     * Every LoginResult handed back through sdk.login, in arrival order. JUnit makes a new test
     * object for each test method, so the list starts empty in each test, while sdk is whatever
     * getInstance returns.
     */
    private final List<LoginResult> logins = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // setup() runs the Activity through create, start and resume, so dialogs can be shown on
        // it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // start builds the server only while its static instance is null, so later calls return
        // the server made by the first one.
        PlatformServer.start(game);
        start("1001_yyb");
    }

    @After
    public void tearDown() {
        // backAndNormalLogin and the pay test switch the channel to "1001_gdt"; putting "1001_yyb"
        // back keeps the next test on the channel setUp expects.
        MainSDK.getGameConfig().put("sp_channel", "1001_yyb");
        // 0 is also what PlatformServer reports for a game id with no entry, so the next test sees
        // the server's default answers.
        PlatformServer.setSensitiveArea("1001", 0);
        PlatformServer.setPaySys("1001", 0);
    }

    /** Starts the SDK for a channel and waits for the server's config. */
    private void start(String channel) throws Exception {
        // The channel is written into the loaded config before onCreate, so the SDK is started
        // with it.
        MainSDK.loadGameConfig(game).put("sp_channel", channel);
        // A one-element array lets the lambda write the status. The assertion expects onCreate to
        // have called back with 1 before it returns.
        final int[] init = {0};
        sdk.onCreate(game, null, 1, (status, msg) -> init[0] = status);
        assertEquals(1, init[0]);
        // The config arrives asynchronously. PlatformServer's /config always sends examining "0",
        // so a non-null value means an answer has been read.
        Wait.until(() -> MasterAPI.getInstance().getConfigInfo().getExamining() != null);
    }

    private Dialog openLoginDialog() {
        // Counting the shown dialogs first lets the assertion check that this login added exactly
        // one.
        int shown = ShadowDialog.getShownDialogs().size();
        sdk.login(logins::add);
        // Idling the main looper runs any work posted to it, so the dialog is shown before it is
        // counted.
        shadowOf(game.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        return ShadowDialog.getLatestDialog();
    }

    private LoginResult tap(Dialog dialog, String name) throws Exception {
        int before = logins.size();
        // The id is looked up by resource name through XResourceUtil. Waiting until the list grows
        // means the result read below comes from this click.
        dialog.findViewById(XResourceUtil.getId(game, name)).performClick();
        Wait.until(() -> logins.size() > before);
        return logins.get(logins.size() - 1);
    }

    private static UserLoginRet record() {
        UserLoginRet ret = new UserLoginRet();
        // getLoginRecord fills the object it is given instead of returning a new one.
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    @Test
    public void wechatLoginThenLoginRecordSkipsTheDialog() throws Exception {
        // A successful login is expected to give status 1, a platform of 2 in the login record,
        // and a username of "sptiantu_" plus the lower-cased open_id (an open_id of "AB12" would
        // give "sptiantu_ab12").
        LoginResult result = tap(openLoginDialog(), "iv_wx_login");
        assertEquals(1, result.getStatus());
        assertEquals(2, record().platform);
        assertEquals("sptiantu_" + record().open_id.toLowerCase(), result.getUsername());
        assertEquals(result.getUsername(), MasterAPI.getInstance().getUsername());
        // PlatformServer's /login reply puts its SP base URL plus "/coin/query" under "query", and
        // the test expects the result string to carry it.
        assertTrue(new JSONObject(result.getResultStr()).optString("query").endsWith("/sp/coin/query"));

        int shown = ShadowDialog.getShownDialogs().size();
        // A second login after a stored login record must answer without showing a dialog. The
        // shown-dialog count is compared after the result arrives.
        sdk.login(logins::add);
        Wait.until(() -> logins.size() == 2);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(1, logins.get(1).getStatus());
        assertEquals(result.getUsername(), logins.get(1).getUsername());
        // The timestamp may be equal when both logins fall in the same second.
        assertTrue(logins.get(1).getTimestamp() >= result.getTimestamp());
    }

    @Test
    public void eachLoginFailureReachesTheGame() throws Exception {
        // Each pair is a login error code and the message the game should get. Most expected
        // messages end in " m", the text passed to failNextLogin. Code 2004 and the unlisted code
        // 9 expect fixed text without it.
        Object[][] cases = {{1001, "用户取消授权，请重试 m"}, {1002, "QQ登录失败，请重试 m"}, {1003, "QQ登录异常，请重试 m"},
                {1004, "手机未安装手Q，请安装后重试 m"}, {1005, "手机手Q版本太低，请升级后重试 m"}, {2000, "手机未安装微信，请安装后重试 m"},
                {2001, "手机微信版本太低，请升级后重试 m"}, {2002, "用户取消授权，请重试 m"}, {2003, "用户拒绝了授权，请重试 m"},
                {2004, "微信登录失败，请重试"}, {3100, "您尚未登录或者之前的登录已过期，请重试 m"},
                {3101, "您的账号没有进行实名认证，请实名认证后重试 m"}, {9, "登陆失败"}};
        // Each round opens a new login dialog. openLoginDialog checks that one more dialog is
        // shown each time, even though earlier ones are not closed.
        for (Object[] c : cases) {
            YSDKApi.failNextLogin((Integer) c[0], "m");
            LoginResult result = tap(openLoginDialog(), "iv_qq_login");
            assertEquals(404, result.getStatus());
            assertEquals(c[1], result.getMsg());
            // A failed login must not set a username on MasterAPI.
            assertNull(MasterAPI.getInstance().getUsername());
        }
    }

    @Test
    public void notExistedShowsTheLastAccount() throws Exception {
        // A 1002 failure whose message is "user not existed" should, besides the 404 result,
        // remember the last account and show it in a second dialog.
        YSDKApi.failNextLogin(1002, "user not existed");
        assertEquals(404, tap(openLoginDialog(), "iv_qq_login").getStatus());
        // The default "" makes a missing preference fail the startsWith check rather than throw.
        String account = (String) com.sp.sdk.utils.XPreferenceUtil.getPreference(game, "last_login_openid", "");
        assertTrue(account.startsWith("yyb_"));

        // The latest dialog is the one opened after the failed tap, not the login dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView tip = dialog.findViewById(XResourceUtil.getId(game, "txt_main_tip"));
        assertTrue(tip.getText().toString().contains("账号: " + account));
        assertEquals(View.GONE, dialog.findViewById(XResourceUtil.getId(game, "btn_main_cancel")).getVisibility());
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(account, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The account is also expected as a PNG named "sp_account_<account>.png" in the public
        // Pictures directory.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "sp_account_" + account + ".png").exists());
    }

    @Test
    public void backAndNormalLogin() throws Exception {
        Dialog dialog = openLoginDialog();
        // On channel "1001_yyb" the normal-login entry is expected hidden.
        assertEquals(View.GONE, dialog.findViewById(XResourceUtil.getId(game, "txt_login_normal")).getVisibility());
        LoginResult back = tap(dialog, "back_main");
        // Leaving the dialog with back_main is reported as a failed login with status 404.
        assertEquals(404, back.getStatus());
        assertEquals("取消登陆", back.getMsg());

        PlatformServer.setSensitiveArea("1001", 1);
        start("1001_gdt");
        // start only waits for examining, which an earlier config already set, so this extra wait
        // makes sure the config with sensitive_area 1 has been read.
        Wait.until(() -> MasterAPI.getInstance().getConfigInfo().getSensitive_area() == 1);
        // On "1001_gdt" with sensitive area 1 the normal-login entry stays hidden.
        assertEquals(View.GONE, openLoginDialog().findViewById(XResourceUtil.getId(game, "txt_login_normal")).getVisibility());

        PlatformServer.setSensitiveArea("1001", 0);
        start("1001_gdt");
        dialog = openLoginDialog();
        // On "1001_gdt" with sensitive area 0 the normal-login entry is shown.
        assertEquals(View.VISIBLE, dialog.findViewById(XResourceUtil.getId(game, "txt_login_normal")).getVisibility());
        String file = FileManagerUtils.BASE_FILE_PATH + "/sp_1001_login_sys.json";
        // Deleting the file first means the file read below can only be one written by this tap.
        FileManagerUtils.deleteFile(file);
        // Choosing normal login is expected to answer with status 8 and write the login-system
        // file with status 1 and game_id "1001".
        assertEquals(8, tap(dialog, "txt_login_normal").getStatus());
        JSONObject json = new JSONObject(FileManagerUtils.readFile(file));
        assertEquals(1, json.getInt("status"));
        assertEquals("1001", json.getString("game_id"));
    }

    @Test
    public void certificationAsTheServerGivesIt() throws Exception {
        // Starting at -1 lets each wait tell a new callback from the old value.
        final int[] state = {-1};
        sdk.showCertification((status, msg) -> state[0] = status);
        // Before any login in this test, certification is expected to report 404.
        Wait.until(() -> state[0] == 404);

        String username = tap(openLoginDialog(), "iv_qq_login").getUsername();
        sdk.showCertification((status, msg) -> state[0] = status);
        // After login, 0 means not certified. setCertified then makes PlatformServer's
        // /certification report certified, and the SDK should report 1.
        Wait.until(() -> state[0] == 0);
        PlatformServer.setCertified(username, true);
        sdk.showCertification((status, msg) -> state[0] = status);
        Wait.until(() -> state[0] == 1);
    }

    @Test
    public void payGoesToTheCoinScreenOrForGdtToThirdPay() throws Exception {
        tap(openLoginDialog(), "iv_qq_login");
        GameData role = new GameData();
        role.setServerid("s7");
        // The role's server id "s7" should reach the coin screen as the "serverid" extra.
        sdk.setGameData(role, 2);
        // Pay system 1 for game "1001" is what this test expects to route payment through the
        // SDK's own screens.
        PlatformServer.setPaySys("1001", 1);

        sdk.pay("6", "ext-1", "p1", "gold", order -> { });
        Wait.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, which the final check of this test
        // relies on.
        Intent coin = shadowOf(game).getNextStartedActivity();
        assertEquals(UserGameCoinActivity.class.getName(), coin.getComponent().getClassName());
        assertEquals("s7", coin.getStringExtra("serverid"));
        assertEquals("ext-1", coin.getStringExtra("extend_info"));
        assertTrue(coin.getStringExtra("query").endsWith("/sp/coin/query"));

        // The count taken before onResume shows whether onResume recorded a GDTAction.
        int actions = GDTAction.getActions().size();
        // On channel "1001_yyb" onResume is expected to record nothing.
        sdk.onResume(game);
        assertEquals(actions, GDTAction.getActions().size());
        // Only the config entry changes here, without a new onCreate. tearDown restores it.
        MainSDK.getGameConfig().put("sp_channel", "1001_gdt");
        sdk.onResume(game);
        assertEquals("START_APP", GDTAction.getActions().get(actions));

        sdk.pay("6", "ext-2", "p1", "gold", order -> { });
        // The third-pay page is opened from the application context, so the intent is read from
        // the application's shadow, not the Activity's.
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent third = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, third.getAction());
        assertTrue(third.getDataString().contains("/sp/thirdpay"));
        // The extend_info of this pay call is expected as a query parameter of the opened URL.
        assertEquals("ext-2", third.getData().getQueryParameter("extend_info"));
        // The coin intent was already taken out above, so null here means the GDT pay started
        // nothing from the Activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
