/*
 * Robolectric tests of PayApi.onPayResult, which reads the result Intent and reports to a
 * PayListener. A result code of 0 should store the access token and account data in the
 * "pay_store" SharedPreferences and report success with the token. Any other code is reported as a
 * failure with that code, and an Intent without a result code as -4. Reports are posted to the
 * main looper, so none arrive until it is idled.
 */
package com.tencent.qqdownloader.pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tencent.qqdownloader.pay.common.PayKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayApiTest {

    /**
     * Each listener call is recorded as "success:<token>" or "failure:<code>", in order.
     */
    private final List<String> reports = new ArrayList<>();

    private PayApi newApi(Context context) {
        return new PayApi(context, new PayApi.PayListener() {
            @Override
            public void onPaySuccess(String accessToken) {
                reports.add("success:" + accessToken);
            }

            @Override
            public void onPayFailure(int code) {
                reports.add("failure:" + code);
            }
        });
    }

    @Test
    public void successStoresTokenAndAccountDataAndReportsToken() {
        Context context = RuntimeEnvironment.getApplication();
        Intent result = new Intent();
        result.putExtra(PayKeys.KEY_RESULT_CODE, 0);
        result.putExtra(PayKeys.KEY_ACCESS_TOKEN, "tok-123");
        result.putExtra(PayKeys.KEY_ACCOUNT_DATA, "{\"uid\":7}");

        newApi(context).onPayResult(result);
        assertEquals(0, reports.size()); // answered later, on the main looper
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences sp = context.getSharedPreferences("pay_store", Context.MODE_PRIVATE);
        assertEquals("tok-123", sp.getString(PayKeys.KEY_ACCESS_TOKEN, null));
        assertEquals("{\"uid\":7}", sp.getString(PayKeys.KEY_ACCOUNT_DATA, null));
        assertEquals(1, reports.size());
        assertEquals("success:tok-123", reports.get(0));
    }

    @Test
    public void failureReportsTheCodeOrMinusFourWhenMissing() {
        PayApi api = newApi(RuntimeEnvironment.getApplication());
        Intent failed = new Intent();
        failed.putExtra(PayKeys.KEY_RESULT_CODE, 3);
        api.onPayResult(failed);
        // An Intent with no extras has no result code, which is expected to be reported as -4.
        api.onPayResult(new Intent());
        // A single idle delivers both posted reports, in call order.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, reports.size());
        assertEquals("failure:3", reports.get(0));
        assertEquals("failure:-4", reports.get(1));
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("pay_store", Context.MODE_PRIVATE);
        // Robolectric gives each test a fresh application, so a token here could only come from
        // these failures, and none is expected.
        assertNull(sp.getString(PayKeys.KEY_ACCESS_TOKEN, null));
    }
}
