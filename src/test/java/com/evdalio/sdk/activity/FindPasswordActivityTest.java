/*
 * Robolectric tests cover FindPasswordActivity's two recovery flows, by bound phone and by
 * security question, against accounts seeded in the stub PlatformServer. Each test opens the
 * activity through open(type, userName), fills EditTexts found by resource name, and uses click()
 * to wait for an expected latest Toast. A successful reset must finish the activity, change the
 * stub's password, and save and broadcast the new credentials. One test destroys the activity
 * while a request is in flight; another follows the customer-service intent into
 * SPWebviewActivity.
 */
package com.evdalio.sdk.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdalio.sdk.Wait;
import com.evdalio.sdk.logic.Constant;
import com.evdalio.sdk.utils.XPreferenceUtil;
import com.evdalio.sdk.utils.XResourceUtil;
import com.evdalio.stub.PlatformServer;
import com.sp.sdk.http.UnicornOkHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    private Application app;
    private ActivityController<FindPasswordActivity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PlatformServer.start(app);
    }

    /** 手机找回, 第2步的 cookie 带着用户走完 3-6 步 */
    @Test
    public void phoneFindResetsPassword() throws Exception {
        // The arguments used here are the name, password and bound phone; the security question
        // and answer come fourth and fifth, null when unused.
        PlatformServer.addAccount("phone_ok", "oldpass1", "13800000001", null, null);
        open(null, null);
        type("et_mobilefindpwd_username", "phone_ok");
        requestCode();
        Button codeButton = (Button) view("btn_mobilefindpwd_validatecode");
        // After a code is sent, the button shows a two-digit countdown such as "59S" and stays
        // disabled.
        Wait.until(() -> codeButton.getText().toString().matches("\\d{2}S"));
        assertFalse(codeButton.isEnabled());

        // lastCode returns the code the stub issued for that account.
        type("et_mobilefindpwd_validatacode", PlatformServer.lastCode("phone_ok"));
        type("et_mobilefindpwd_newpwd", "newpass_1");
        view("btn_mobilefindpwd_submit").performClick();
        Wait.until(() -> activity.isFinishing());

        assertEquals("newpass_1", PlatformServer.password("phone_ok"));
        assertSaved("phone_ok", "newpass_1");
    }

    @Test
    public void phoneFindErrors() throws Exception {
        PlatformServer.addAccount("phone_none", "oldpass1", null, null, null);
        PlatformServer.addAccount("phone_err", "oldpass1", "13800000002", null, null);
        open(null, "phone_none");
        // An account with no bound phone gets a toast, and the code button stays enabled.
        click("btn_mobilefindpwd_validatecode", "没有绑定手机号");
        assertTrue(view("btn_mobilefindpwd_validatecode").isEnabled());

        // "ab" has two characters, below the 4–20 range.
        type("et_mobilefindpwd_username", "ab");
        click("btn_mobilefindpwd_validatecode", "用户名4-20位字母 数字 下划线");

        type("et_mobilefindpwd_username", "phone_err");
        requestCode();
        click("btn_mobilefindpwd_submit", "请输入验证码");
        String code = PlatformServer.lastCode("phone_err");
        // Picks a wrong code that cannot equal the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type("et_mobilefindpwd_validatacode", code.equals("000000") ? "111111" : "000000");
        click("btn_mobilefindpwd_submit", "验证码错误");
        type("et_mobilefindpwd_validatacode", code);
        // "12345" has five characters, below the 6–20 range, so the password stays unchanged.
        type("et_mobilefindpwd_newpwd", "12345");
        click("btn_mobilefindpwd_submit", "密码6-20位字母 数字 下划线");
        assertFalse(activity.isFinishing());
        assertEquals("oldpass1", PlatformServer.password("phone_err"));
    }

    /** 改密码的请求已发出时离开页面, 应答回来不再碰已离开的页面 */
    @Test
    public void phoneFindLeftBeforeTheAnswer() throws Exception {
        PlatformServer.addAccount("phone_gone", "oldpass1", "13800000003", null, null);
        open(null, "phone_gone");
        requestCode();
        type("et_mobilefindpwd_validatacode", PlatformServer.lastCode("phone_gone"));
        type("et_mobilefindpwd_newpwd", "newpass_4");
        view("btn_mobilefindpwd_submit").performClick();
        // Waits for the first request to be answered; idling then runs its main-thread callback,
        // which may send the next request.
        answered();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is destroyed before the next answer's callback runs; idling afterwards
        // delivers that callback to the destroyed screen, which must not throw, and the password
        // still changes.
        controller.destroy();
        answered();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("newpass_4", PlatformServer.password("phone_gone"));
    }

    /** 密保问题找回 */
    @Test
    public void questionFindResetsPassword() throws Exception {
        PlatformServer.addAccount("quest_ok", "oldpass1", null, "我最喜欢的食物？", "饺子");
        // Type "question" selects question mode, and the username extra pre-fills the username
        // field.
        open("question", "quest_ok");
        assertEquals("quest_ok", ((EditText) view("et_questionfindpwd_username")).getText().toString());
        pickQuestion("lly_question5");
        // The chosen row must show the seeded question.
        assertEquals("我最喜欢的食物？", ((TextView) view("txt_questionfindpwd_question")).getText().toString());

        type("et_questionfindpwd_answer", "饺子");
        type("et_questionfindpwd_newpassword", "newpass_2");
        view("btn_questionfindpwd_submit").performClick();
        Wait.until(() -> activity.isFinishing());

        assertEquals("newpass_2", PlatformServer.password("quest_ok"));
        assertSaved("quest_ok", "newpass_2");
    }

    @Test
    public void questionFindErrors() throws Exception {
        PlatformServer.addAccount("quest_err", "oldpass1", null, "我最喜欢的食物？", "饺子");
        open("question", "quest_err");
        type("et_questionfindpwd_newpassword", "newpass_3");
        // Submitting before any question is chosen is rejected first.
        click("btn_questionfindpwd_submit", "请选择一个问题");

        // This row leads to a mismatch: the correct answer still fails, so it must select a
        // different question from the seeded one.
        pickQuestion("lly_question");
        type("et_questionfindpwd_answer", "饺子");
        click("btn_questionfindpwd_submit", "密保问题或答案错误");
        assertFalse(activity.isFinishing());
        assertEquals("oldpass1", PlatformServer.password("quest_err"));
    }

    /** 客服入口打开网页 */
    @Test
    public void serviceOpensSpecialKefuPage() {
        open(null, null);
        view("cs_service").performClick();
        // The help entry starts SPWebviewActivity with the txt_appeal title and SPECIAL_KEFU_URL;
        // the web screen must show that title and load that URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), intent.getComponent().getClassName());
        String title = activity.getString(XResourceUtil.getStringId(activity, "txt_appeal"));
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(Constant.SPECIAL_KEFU_URL, intent.getStringExtra("url"));

        Activity web = Robolectric.buildActivity(SPWebviewActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) web.findViewById(XResourceUtil.getId(web, "txt_webview_title"))).getText().toString());
        WebView webView = web.findViewById(XResourceUtil.getId(web, "webview"));
        assertEquals(Constant.SPECIAL_KEFU_URL, shadowOf(webView).getLastLoadedUrl());
    }

    private void open(String type, String userName) {
        Intent intent = new Intent(app, FindPasswordActivity.class);
        // Null values are put explicitly, so getStringExtra returns null for both.
        intent.putExtra("type", type);
        intent.putExtra("userName", userName);
        controller = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup();
        activity = controller.get();
    }

    /** 等 OkHttp 的请求都答完; 主线程上的回调留着不跑 */
    private void answered() throws Exception {
        // Polls OkHttp's running-call count up to 500 times at 20 ms, about ten seconds, and
        // returns quietly on timeout; because the main looper is not idled, response callbacks
        // remain queued.
        Dispatcher dispatcher = UnicornOkHttp.getInstance(app).getClient().dispatcher();
        for (int i = 0; i < 500 && dispatcher.runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
    }

    private View view(String idName) {
        return activity.findViewById(XResourceUtil.getId(activity, idName));
    }

    private void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    /** 点击后等到最新的 Toast 是 message */
    private void click(String idName, String message) throws Exception {
        // Resetting first prevents an earlier toast with the same text from satisfying the wait.
        ShadowToast.reset();
        view(idName).performClick();
        Wait.until(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void requestCode() throws Exception {
        click("btn_mobilefindpwd_validatecode", "发送成功");
    }

    private void pickQuestion(String row) {
        view("img_questionfindpwd_questionoptions").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The row id is resolved with the activity's context, but the view is looked up in the
        // dialog; the dialog must close after the pick.
        dialog.findViewById(XResourceUtil.getId(activity, row)).performClick();
        assertFalse(dialog.isShowing());
    }

    private void assertSaved(String userName, String password) {
        assertEquals(userName, XPreferenceUtil.getPreference(app, "login_account", ""));
        assertEquals(password, XPreferenceUtil.getPreference(app, "login_password", ""));
        // Only the first com.sp.loginpage broadcast is checked; the test fails if none was sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.sp.loginpage".equals(sent.getAction())) {
                assertEquals(userName, sent.getStringExtra("userName"));
                assertEquals(password, sent.getStringExtra("password"));
                return;
            }
        }
        fail("com.sp.loginpage not broadcast");
    }
}
