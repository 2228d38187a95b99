// Stand-in for the sign-in and billing service: local accounts per platform (open_id kept in
// SharedPreferences, fresh tokens each login) and recharges that answer unpaid unless a test says otherwise.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.security.SecureRandom;

public class YSDKApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Context sContext;
    private static UserListener sUserListener;
    private static UserLoginRet sRecord;
    private static boolean sFailNext;
    private static int sFailFlag;
    private static String sFailMsg;
    private static PayRet sNextPayAnswer;
    private static String sLastRechargeValue;

    public static void onCreate(Activity activity) {
        sContext = activity.getApplicationContext();
    }

    public static void setBuglyListener(BuglyListener listener) {
        // no crash reporting here
    }

    public static void handleIntent(Intent intent) {
        // no wake-up from a platform app here
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void getLoginRecord(UserLoginRet ret) {
        UserLoginRet r = sRecord;
        if (r == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "尚未登录";
            return;
        }
        copy(r, ret);
    }

    public static void login(ePlatform platform) {
        final UserLoginRet answer = new UserLoginRet();
        answer.platform = platform == ePlatform.QQ ? 1 : 2;
        answer.open_id = openId(platform);
        if (sFailNext) {
            sFailNext = false;
            answer.ret = 1;
            answer.flag = sFailFlag;
            answer.msg = sFailMsg;
        } else {
            answer.ret = 0;
            answer.flag = 0;
            answer.msg = "";
            answer.pf = "desktop_m_" + platform.name().toLowerCase() + "-android";
            answer.pf_key = randomHex(16);
            answer.setTokens(randomHex(16), randomHex(16));
            sRecord = answer;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (sUserListener != null) {
                    UserLoginRet ret = new UserLoginRet();
                    copy(answer, ret);
                    sUserListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void logout() {
        sRecord = null;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, final PayListener listener) {
        sLastRechargeValue = saveValue;
        PayRet answer = sNextPayAnswer;
        sNextPayAnswer = null;
        if (answer == null) {
            answer = new PayRet();
            answer.ret = 0;
            answer.payState = 1;
        }
        final PayRet ret = answer;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.OnPayNotify(ret);
            }
        });
    }

    /**
     * Empty in this stub, so any activity result passed in is ignored; the real service needs this
     * call to pass the QQ sign-in result back, while here the login answer comes from login()
     * alone.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    // ---- test hooks ----

    public static void failNextLogin(int flag, String msg) {
        sFailNext = true;
        sFailFlag = flag;
        sFailMsg = msg;
    }

    public static void setRechargeAnswer(PayRet ret) {
        sNextPayAnswer = ret;
    }

    public static String lastRechargeValue() {
        return sLastRechargeValue;
    }

    // ---- internals ----

    private static String openId(ePlatform platform) {
        SharedPreferences sp = sContext.getSharedPreferences("ysdk_stub_accounts", Context.MODE_PRIVATE);
        String key = "open_id_" + platform.name();
        String id = sp.getString(key, null);
        if (id == null) {
            id = randomHex(16).toUpperCase();
            sp.edit().putString(key, id).apply();
        }
        return id;
    }

    private static void copy(UserLoginRet from, UserLoginRet to) {
        to.ret = from.ret;
        to.flag = from.flag;
        to.msg = from.msg;
        to.open_id = from.open_id;
        to.pf = from.pf;
        to.pf_key = from.pf_key;
        to.platform = from.platform;
        to.setTokens(from.getAccessToken(), from.getPayToken());
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
