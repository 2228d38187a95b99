/*
 * Client for the server whose base address is UNICORN_SERVER in the game config. init must run
 * first, because it stores the context and the address that every request uses. verificationLogin
 * posts to /login. When the answer holds login data, it keeps the username and session id in
 * memory and saves the login info, session id, token and timestamp to preferences. reqPayOrder
 * sends that username and session id to /order and remembers the last successful order. Both hand
 * their result to the given callback whether or not the answer held data.
 */
package com.evdalio.sdk.core;

import android.content.Context;

import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.entity.CPParams;
import com.evdalio.sdk.entity.LoginResult;
import com.evdalio.sdk.entity.PayOrder;
import com.evdalio.sdk.http.OkHttpParams;
import com.evdalio.sdk.utils.XPreferenceUtil;
import com.sp.sdk.entity.GameParams;

import org.json.JSONObject;

/**
 * Unicorn 服务器接口, 回调都在主线程
 */
public class MasterAPI {

    /**
     * Holds the application context, so the singleton does not retain an Activity.
     */
    private Context mContext;

    private String mServer;

    /**
     * Set only by a verificationLogin whose answer holds data. Before that it is null, and
     * OkHttpParams then sends it as an empty string.
     */
    private String mUsername;

    private String mSessionId;

    /**
     * Replaced on each successful order. A failed order leaves the previous one in place.
     */
    private PayOrder mPayOrder;

    public static MasterAPI getInstance() {
        return MasterAPIHolder.INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // The base is read once here, and each request appends a path to it: a base X gives
        // X/login and X/order.
        mServer = MainSDK.loadGameConfig(context).getProperty("UNICORN_SERVER");
    }

    public String getUsername() {
        return mUsername;
    }

    public GameParams getGameParams() {
        return com.sp.sdk.core.MasterAPI.getInstance().getGameParams();
    }

    /**
     * 用 SP 层登录得到的 username, token, timestamp 到 Unicorn 服务器验证, 成功后保存登录信息
     */
    public void verificationLogin(CPParams cpParams, final LoginCallback callback) {
        com.sp.sdk.core.MasterAPI.post(mContext, mServer + "/login", cpParams, new com.sp.sdk.core.MasterAPI.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                LoginResult result = new LoginResult();
                // A null data means no login data was read. The stored session then stays as it
                // was, and the callback still gets the result.
                JSONObject data = com.sp.sdk.core.MasterAPI.readLogin(json, result);
                if (data != null) {
                    mUsername = result.getUsername();
                    mSessionId = data.optString("session_id");
                    result.setSession_id(mSessionId);
                    // The raw data JSON and the session fields are persisted to preferences as
                    // well as kept in memory.
                    XPreferenceUtil.savePreference(mContext, "loginInfo", data.toString());
                    XPreferenceUtil.savePreference(mContext, "sessionId", mSessionId);
                    XPreferenceUtil.savePreference(mContext, "token", result.getToken());
                    XPreferenceUtil.savePreference(mContext, "timestamp", String.valueOf(result.getTimestamp()));
                }
                callback.onResult(result);
            }
        });
    }

    /**
     * 下单: 成功时 status 7, 带金额, 订单号与商品
     */
    public void reqPayOrder(String money, String payParams, String productId, String productName, final PayCallback callback) {
        OkHttpParams params = new OkHttpParams();
        params.put("game_id", getGameParams().getGameId());
        params.put("username", mUsername);
        params.put("session_id", mSessionId);
        params.put("money", money);
        params.put("extra", payParams);
        params.put("product_id", productId);
        params.put("product_name", productName);
        com.sp.sdk.core.MasterAPI.post(mContext, mServer + "/order", params, new com.sp.sdk.core.MasterAPI.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                PayOrder order = new PayOrder();
                order.setMsg(json.optString("msg"));
                // The whole answer is kept as text on the order whatever the outcome.
                order.setResult(json.toString());
                JSONObject data = json.optJSONObject("data");
                // Success needs both status 0 and a data object. For example, status 0 with data
                // becomes status 7 with the data fields copied. Status 1, or a missing status
                // (read as -1), becomes 404.
                if (json.optInt("status", -1) == 0 && data != null) {
                    order.setStatus(7);
                    order.setMoney(data.optString("money"));
                    order.setOrderid(data.optString("orderid"));
                    order.setProductid(data.optString("productid"));
                    order.setProductname(data.optString("productname"));
                    mPayOrder = order;
                } else {
                    order.setStatus(404);
                }
                callback.onResult(order);
            }
        });
    }

    /**
     * 最近一次下单成功的订单
     */
    public PayOrder getPayOrder() {
        return mPayOrder;
    }

    private static class MasterAPIHolder {
        private static final MasterAPI INSTANCE = new MasterAPI();
    }
}
