/*
 * Robolectric test of UnicornOkHttp's cookie handling, using PlatformServer's find-password flow,
 * which keeps its session in an fp_sid cookie. Step 2 with a phone-bound username sets the cookie,
 * and step 3 succeeds only when that cookie comes back, so step 3's status shows whether the
 * client sent it. The test checks the cookie in PersistentCookieStore, in CookieManager and
 * through UnicornOkHttp.getCookie, then empties them with cleanCookie. Last, it shows that saving
 * "fp_sid=deleted" through the client's cookie jar removes the cookie everywhere.
 */
package com.sp.sdk.http;

import android.app.Application;

import com.evdalio.sdk.Wait;
import com.evdalio.sdk.entity.Response;
import com.evdalio.sdk.http.OKHttpCallback;
import com.evdalio.sdk.http.OkHttpParams;
import com.evdalio.sdk.logic.Constant;
import com.evdalio.stub.PlatformServer;
import com.sp.sdk.core.MainSDK;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A response's cookie is kept, sent back on the next request and copied to the WebView's store;
 * cleanCookie empties all three.
 */
@RunWith(RobolectricTestRunner.class)
public class UnicornOkHttpTest {

    /**
     * keyValues alternate key, value, key, value. An odd count would fail with an index error on
     * the last key.
     */
    private static Response post(Application app, String... keyValues) throws Exception {
        OkHttpParams params = new OkHttpParams();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        final Response[] answer = {null};
        // Every call posts to Constant.FIND_PASSWORD, so all requests share one URL and one cookie
        // scope.
        UnicornOkHttp.getInstance(app).post(Constant.FIND_PASSWORD, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String result, Response resp) {
                answer[0] = resp;
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure is raised as an AssertionError inside the callback.
                throw new AssertionError(e);
            }
        });
        // Only onSuccess sets answer, so the wait ends only once a response has arrived.
        Wait.until(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void cookiesAreKeptSentBackAndCleaned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainSDK.loadGameConfig(app);
        PlatformServer.start(app);
        // The phone is what lets step 2 pass, since PlatformServer refuses step 2 for an account
        // with no phone.
        PlatformServer.addAccount("cookie_user", "oldpass1", "13800000009", null, null);
        // The cookie stores are checked under the same URL the requests go to.
        HttpUrl url = HttpUrl.get(Constant.FIND_PASSWORD);

        // With no fp_sid cookie yet, PlatformServer finds no session and answers status "1".
        assertEquals("1", post(app, "do", "cellphone", "step", "3").getStatus());
        assertEquals("0", post(app, "do", "cellphone", "step", "2", "username", "cookie_user").getStatus());
        // A new PersistentCookieStore object still returns the cookie, so it was kept by the store
        // and not only by the client.
        List<Cookie> kept = new PersistentCookieStore(app).get(url);
        assertEquals(1, kept.size());
        assertEquals("fp_sid", kept.get(0).name());
        // The same cookie must appear in CookieManager under the request host, with the same
        // value.
        assertTrue(CookieManager.getInstance().getCookie(url.host()).contains("fp_sid=" + kept.get(0).value()));

        // Now "0", because the stored cookie was sent back and matched the session.
        assertEquals("0", post(app, "do", "cellphone", "step", "3").getStatus());
        // PlatformServer formats the code with "%06d", so it always has six digits; for example,
        // 42 becomes "000042".
        assertEquals(6, PlatformServer.lastCode("cookie_user").length());

        UnicornOkHttp.cleanCookie();
        assertTrue(new PersistentCookieStore(app).get(url).isEmpty());
        assertEquals(null, CookieManager.getInstance().getCookie(url.host()));
        // After cleaning, getCookie is expected to give an array holding one empty string.
        assertArrayEquals(new String[]{""}, UnicornOkHttp.getCookie());
        // Without the cookie, step 3 fails again.
        assertEquals("1", post(app, "do", "cellphone", "step", "3").getStatus());

        // A new step 2 creates a session and a cookie again; its answer is not checked.
        post(app, "do", "cellphone", "step", "2", "username", "cookie_user");
        // A response cookie whose value is "deleted" is expected to remove fp_sid from all three
        // places rather than be stored.
        UnicornOkHttp.getInstance(app).getClient().cookieJar()
                .saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "fp_sid=deleted")));
        assertTrue(new PersistentCookieStore(app).get(url).isEmpty());
        assertFalse(CookieManager.getInstance().getCookie(url.host()).contains("fp_sid"));
        assertArrayEquals(new String[]{""}, UnicornOkHttp.getCookie());
    }
}
