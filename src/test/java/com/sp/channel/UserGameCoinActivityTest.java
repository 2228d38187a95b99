/*
 * The game-coin screen is tested end to end through SPGameController. setUp initialises the
 * controller, completes a QQ login by tapping the dialog, records the YSDK open id and reports a
 * role on server s1, since pay needs both. open(price) calls pay, takes the intent the game
 * started and builds the coin screen from it. Tests credit the stub account, read the balance text
 * and tap pay or recharge buttons, with pay results collected in payResults. A completed payment
 * is also checked in the local DaoUtil record found through the private mOrderId.
 */
package com.sp.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdalio.sdk.Wait;
import com.evdalio.stub.PlatformServer;
import com.sp.channel.entity.RequestPayInfo;
import com.sp.channel.utils.DaoUtil;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.utils.XResourceUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game-coin screen, opened by SPGameController.pay after a QQ login and a role report.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGameCoinActivityTest {

    private final SPGameController sdk = SPGameController.getInstance();
    /**
     * Collects every pay answer for the game; a recharge that succeeds adds nothing here.
     */
    private final List<PayOrder> payResults = new ArrayList<>();
    private Activity game;
    private String openId;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformServer.start(game);
        sdk.onCreate(game, null, 1, (status, msg) -> { });
        final int[] login = {0};
        sdk.login(result -> login[0] = result.getStatus());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(XResourceUtil.getId(game, "iv_qq_login")).performClick();
        // The wait ends only on status 1, so a failed login makes setUp time out.
        Wait.until(() -> login[0] == 1);
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        openId = ret.open_id;
        GameData role = new GameData();
        role.setServerid("s1");
        // The role carries only the server id; that id becomes the zone of the local pay record.
        sdk.setGameData(role, 1);
    }

    private UserGameCoinActivity open(String price) throws Exception {
        // The order and product ids derive from the price; for example, "6" gives "order-6" and
        // "p6".
        sdk.pay(price, "order-" + price, "p" + price, "gold", payResults::add);
        // peek leaves the intent queued so getNextStartedActivity can take it on the next line.
        Wait.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(UserGameCoinActivity.class, intent).setup().get();
    }

    private static TextView text(Activity screen, String name) {
        return screen.findViewById(XResourceUtil.getId(screen, name));
    }

    @Test
    public void confirmPaysFromTheBalance() throws Exception {
        // A credit of 100 shows as "10.0", which covers the price of 6, so confirm is enabled and
        // the recharge row is hidden.
        PlatformServer.credit(openId, 100);
        final UserGameCoinActivity screen = open("6");
        Wait.until(() -> text(screen, "tv_balance").getText().length() > 0);
        assertEquals("10.0", text(screen, "tv_balance").getText().toString());
        assertEquals("gold", text(screen, "tv_productName").getText().toString());
        assertTrue(text(screen, "tv_confirm_pay").isEnabled());
        assertEquals(View.GONE, screen.findViewById(XResourceUtil.getId(screen, "ll_pay_money")).getVisibility());

        text(screen, "tv_confirm_pay").performClick();
        Wait.until(() -> !payResults.isEmpty());
        assertEquals(1, payResults.get(0).getStatus());
        assertEquals("支付成功", payResults.get(0).getMsg());
        assertTrue(screen.isFinishing());
        java.lang.reflect.Field orderId = UserGameCoinActivity.class.getDeclaredField("mOrderId");
        orderId.setAccessible(true);
        // The local record for the screen's order has status 200, zone "s1" and the logged-in open
        // id.
        RequestPayInfo record = DaoUtil.getRequestPayInfo((String) orderId.get(screen));
        assertEquals(200, record.getStatus());
        assertEquals("s1", record.getZoneid());
        assertEquals(openId, record.getOpenID());

        final UserGameCoinActivity again = open("6");
        Wait.until(() -> text(again, "tv_balance").getText().length() > 0);
        // The balance drops from 10.0 to 4.0 after the 6 paid.
        assertEquals("4.0", text(again, "tv_balance").getText().toString());
    }

    @Test
    public void shortfallAndRechargeAnswerUnpaid() throws Exception {
        // A credit of 20 shows as "2.0", so a price of 6.5 leaves 6.5 − 2.0 = 4.5 to recharge;
        // confirm is disabled and the margin button offers 4.5.
        PlatformServer.credit(openId, 20);
        final UserGameCoinActivity screen = open("6.5");
        Wait.until(() -> text(screen, "tv_balance").getText().length() > 0);
        assertEquals("2.0", text(screen, "tv_balance").getText().toString());
        assertFalse(text(screen, "tv_confirm_pay").isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(XResourceUtil.getId(screen, "ll_pay_money")).getVisibility());
        assertEquals("充值4.5元", text(screen, "tv_margin").getText().toString());

        text(screen, "tv_margin").performClick();
        Wait.until(() -> !payResults.isEmpty());
        // The recharge value sent is the shortfall as a string, "45" for 4.5.
        assertEquals("45", YSDKApi.lastRechargeValue());
        // The stub's default recharge answer reaches the game as a cancel: 404 "用户取消支付".
        assertEquals(404, payResults.get(0).getStatus());
        assertEquals("用户取消支付", payResults.get(0).getMsg());

        // A PayRet with ret 0 and payState 0 makes the next recharge succeed; with 300 credited,
        // tv_pay30 sends "300".
        PayRet paid = new PayRet();
        paid.ret = 0;
        paid.payState = 0;
        YSDKApi.setRechargeAnswer(paid);
        PlatformServer.credit(openId, 300);
        text(screen, "tv_pay30").performClick();
        Wait.until(() -> text(screen, "tv_confirm_pay").isEnabled());
        assertEquals("300", YSDKApi.lastRechargeValue());
        // 2.0 plus 30 gives 32.0, and confirm becomes enabled again; payResults still holds only
        // the earlier cancel.
        assertEquals("32.0", text(screen, "tv_balance").getText().toString());
        assertEquals(1, payResults.size());
    }

    @Test
    public void passedQueryIsShownWithoutAQuery() throws Exception {
        // Copies a real coin-screen intent but removes price; the screen must still load a
        // balance.
        Intent queried = new Intent(open("1").getIntent());
        queried.removeExtra("price");
        Activity noPrice = Robolectric.buildActivity(UserGameCoinActivity.class, queried).setup().get();
        Wait.until(() -> text(noPrice, "tv_balance").getText().length() > 0);

        Intent intent = new Intent(game, UserGameCoinActivity.class).putExtra("price", "5")
                .putExtra("queryCoin", "{\"status\":0,\"data\":{\"balance\":3,\"ratio\":10}}");
        Activity screen = Robolectric.buildActivity(UserGameCoinActivity.class, intent).setup().get();
        assertEquals("3.0", text(screen, "tv_balance").getText().toString());
        assertEquals("充值2.0元", text(screen, "tv_margin").getText().toString());
        assertEquals(View.GONE, text(screen, "tv_refresh").getVisibility());
        // Without a price, the passed balance is still shown.
        intent.removeExtra("price");
        screen = Robolectric.buildActivity(UserGameCoinActivity.class, intent).setup().get();
        assertEquals("3.0", text(screen, "tv_balance").getText().toString());
        intent.putExtra("price", "5");

        // A non-zero status shows its msg as the tip and disables confirm.
        intent.putExtra("queryCoin", "{\"status\":1,\"msg\":\"维护中\"}");
        screen = Robolectric.buildActivity(UserGameCoinActivity.class, intent).setup().get();
        assertEquals("维护中", text(screen, "tv_pay_tip").getText().toString());
        assertFalse(text(screen, "tv_confirm_pay").isEnabled());

        // Unparsable JSON shows the fetch-failed tip and makes refresh visible.
        intent.putExtra("queryCoin", "not json");
        screen = Robolectric.buildActivity(UserGameCoinActivity.class, intent).setup().get();
        assertEquals("获取订单状态失败,请刷新", text(screen, "tv_pay_tip").getText().toString());
        assertEquals(View.VISIBLE, text(screen, "tv_refresh").getVisibility());
    }
}
