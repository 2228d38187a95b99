/*
 * Robolectric test of the WXEntryActivity classes of four game packages. reply puts a
 * SendAuth.Resp into an Intent's extras and creates that package's entry Activity with it. With
 * ERR_OK, the Activity should finish and send one broadcast with action "tencent_sdk", type
 * "wx_login_ok" and the response's code. With ERR_AUTH_DENIED or ERR_USER_CANCEL it should only
 * finish, sending no broadcast.
 */
package com.tencent.tmgp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat's reply to each game package: an auth code goes out as "wx_login_ok"; denied or cancelled replies finish.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static Activity reply(Class<? extends Activity> entry, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        // toBundle writes the response's fields into extras, which the entry Activity is given
        // through its Intent.
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(extras);
        // create() runs onCreate, so the Activity handles the response before the caller checks
        // isFinishing.
        return Robolectric.buildActivity(entry, intent).create().get();
    }

    @Test
    public void eachPackagePassesTheAuthCodeOn() {
        List<Class<? extends Activity>> entries = java.util.Arrays.asList(
                com.tencent.tmgp.mxjhdjyyb.wxapi.WXEntryActivity.class, com.tencent.tmgp.mxjheryyb.wxapi.WXEntryActivity.class,
                com.tencent.tmgp.pzzqsej.wxapi.WXEntryActivity.class, com.tencent.tmgp.sptiantu.wxapi.WXEntryActivity.class);
        // The broadcast list is read once, and its size is compared before and after each reply.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Class<? extends Activity> entry : entries) {
            int before = sent.size();
            // Putting the class name into the code shows that each package passes on its own
            // response's code.
            assertTrue(reply(entry, BaseResp.ErrCode.ERR_OK, "code-" + entry.getName()).isFinishing());
            assertEquals(before + 1, sent.size());
            Intent ok = sent.get(before);
            assertEquals("tencent_sdk", ok.getAction());
            assertEquals("wx_login_ok", ok.getStringExtra("type"));
            assertEquals("code-" + entry.getName(), ok.getStringExtra("code"));

            assertTrue(reply(entry, BaseResp.ErrCode.ERR_AUTH_DENIED, "x").isFinishing());
            assertTrue(reply(entry, BaseResp.ErrCode.ERR_USER_CANCEL, "x").isFinishing());
            // The count is still before + 1, so the denied and cancelled replies sent nothing.
            assertEquals(before + 1, sent.size());
        }
    }
}
