/*
 * A singleton client for the SP server. init keeps the application context, reads the SP_SERVER
 * base URL from the game config and posts to /config. The other requests post a form to the base
 * URL plus a path and get the answer as JSON through an Answer. mUsername is shared state: a
 * successful verificationLogin sets it, and paySys, reqPayOrder, thirdPay and certification send
 * it. logout clears it. post turns network and parse failures into a JSON object with status 404,
 * so every handler always gets a JSONObject.
 */
package com.sp.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.http.UnicornOkHttp;
import com.evdalio.sdk.http.OKHttpCallback;
import com.evdalio.sdk.http.OkHttpParams;
import com.evdalio.sdk.utils.XCommUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SP 服务器接口, 回调都在主线程
 */
public class MasterAPI {

    /**
     * Holds the application context so the singleton does not keep an Activity alive.
     */
    private Context mContext;

    /**
     * Base URL that each endpoint path is appended to, for example mServer + "/login".
     */
    private String mServer;

    /**
     * An empty ConfigInfo until /config answers with status 0 and data; a failed request leaves it
     * empty.
     */
    private ConfigInfo mConfigInfo;

    /**
     * Null before a successful login and after logout.
     */
    private String mUsername;

    public static MasterAPI getInstance() {
        return MasterAPIHolder.INSTANCE;
    }

    /**
     * 读取服务器地址并拉取服务器配置
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        mServer = MainSDK.loadGameConfig(context).getProperty("SP_SERVER");
        // Set before the request so getConfigInfo returns a non-null object even while /config is
        // pending or after it fails.
        mConfigInfo = new ConfigInfo();
        OkHttpParams params = new OkHttpParams();
        params.put("game_id", getGameParams().getGameId());
        params.put("referer", getGameParams().getReferer());
        post(mContext, mServer + "/config", params, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // Status 0 means success. Any other answer, including the status 404 that post
                // builds on failure, keeps the defaults and leaves isReview unchanged.
                if (json.optInt("status", -1) == 0 && data != null) {
                    mConfigInfo = new Gson().fromJson(data.toString(), ConfigInfo.class);
                    // The review flag is true only when examining is exactly the string "1".
                    MainSDK.isReview = "1".equals(mConfigInfo.getExamining());
                }
            }
        });
    }

    public String getUsername() {
        return mUsername;
    }

    public void logout() {
        mUsername = null;
    }

    /**
     * 游戏ID 与推广来源, 取自配置 sp_channel: "游戏ID_来源"
     */
    public GameParams getGameParams() {
        String channel = MainSDK.getGameConfig().get("sp_channel");
        // Splits at the first underscore. "1001_abc" gives game ID "1001" and referer "abc".
        // "1001_a_b" gives "1001" and "a_b". "1001" with no underscore gives "1001" and an empty
        // referer.
        int split = channel.indexOf('_');
        return split < 0 ? new GameParams(channel, "") : new GameParams(channel.substring(0, split), channel.substring(split + 1));
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    public void verificationLogin(CPParams cpParams, final LoginCallback callback) {
        post(mContext, mServer + "/login", cpParams, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                LoginResult result = new LoginResult();
                // The username is stored only when readLogin succeeds; the callback runs in both
                // cases.
                if (readLogin(json, result) != null) mUsername = result.getUsername();
                callback.onResult(result);
            }
        });
    }

    /**
     * 按登录应答填写结果: 成功时 status 1, 带用户名, token, 时间戳与 data; 失败时 404 带服务器的消息
     *
     * @return 应答的 data, 失败时为 null
     */
    public static JSONObject readLogin(JSONObject json, LoginResult result) {
        // msg is copied before the status check, so a successful result also carries the server's
        // message.
        result.setMsg(json.optString("msg"));
        JSONObject data = json.optJSONObject("data");
        // Fails when the server status is not 0 or data is absent; this also catches post's
        // fallback JSON with status 404.
        if (json.optInt("status", -1) != 0 || data == null) {
            result.setStatus(404);
            return null;
        }
        // The result uses 1 for success, unlike the server's 0.
        result.setStatus(1);
        result.setUsername(data.optString("username"));
        result.setToken(data.optString("token"));
        result.setTimestamp(data.optLong("timestamp"));
        result.setResultStr(data.toString());
        return data;
    }

    /**
     * 查询支付方式: 0 游戏币页面, 其它为第三方支付
     */
    public void paySys(final PaySysResult result) {
        OkHttpParams params = new OkHttpParams();
        params.put("game_id", getGameParams().getGameId());
        // Sent as null if no login has succeeded yet.
        params.put("username", mUsername);
        post(mContext, mServer + "/paysys", params, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                // Passes the server's status unchanged; on a failed request it is post's 404.
                result.onResult(json.optInt("status", -1));
            }
        });
    }

    /**
     * 下单: 服务器有应答时 status 7, getResult() 为应答 JSON; 请求失败时 404
     */
    public void reqPayOrder(String price, String extend_info, String productId, String productName, final PayCallback callback) {
        OkHttpParams params = new OkHttpParams();
        params.put("game_id", getGameParams().getGameId());
        params.put("username", mUsername);
        params.put("price", price);
        params.put("extend_info", extend_info);
        params.put("product_id", productId);
        params.put("product_name", productName);
        post(mContext, mServer + "/order", params, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                PayOrder order = new PayOrder();
                // 404 only when post built the fallback with an "error" key; any real server
                // answer gives 7, even one that rejects the order.
                order.setStatus(json.has("error") ? 404 : 7);
                order.setMsg(json.optString("msg"));
                // The full answer JSON is kept so callers can read whatever order fields the
                // server returned.
                order.setResult(json.toString());
                callback.onResult(order);
            }
        });
    }

    /**
     * 打开服务器的支付页面
     */
    public void thirdPay(String price, String productName, String extend_info) {
        OkHttpParams params = new OkHttpParams();
        params.put("game_id", getGameParams().getGameId());
        params.put("username", mUsername);
        params.put("price", price);
        params.put("product_name", productName);
        params.put("extend_info", extend_info);
        // Builds a GET URL from the parameters and opens it with ACTION_VIEW in whatever app
        // handles the link, so no answer comes back to this class.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(XCommUtil.getUrlWithParams(mServer + "/thirdpay", params)));
        // NEW_TASK is needed because mContext is the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 查询实名认证状态: 1 已实名, 0 未实名, 404 查询失败
     */
    public void certification(final CertificationCallback callback) {
        OkHttpParams params = new OkHttpParams();
        params.put("username", mUsername);
        post(mContext, mServer + "/certification", params, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (json.optInt("status", -1) == 0 && data != null) {
                    // optBoolean returns false when the field is absent, so a missing field reads
                    // as not certified.
                    boolean certified = data.optBoolean("certified");
                    callback.onResult(certified ? 1 : 0, certified ? "已实名认证" : "未实名认证");
                } else {
                    callback.onResult(404, json.optString("msg"));
                }
            }
        });
    }

    /**
     * 发送表单请求, 在主线程回调应答 JSON; 请求失败或应答不是 JSON 时回调 {"status":404,"msg":原因,"error":true}
     */
    public static void post(Context context, String url, OkHttpParams params, final Answer answer) {
        UnicornOkHttp.getInstance(context).post(url, params, new OKHttpCallback() {
            @Override
            public void onSuccess(String result, Object obj) {
                try {
                    // A body that is not valid JSON is passed to onFailure, so the handler gets
                    // the 404 fallback instead of an exception.
                    answer.onAnswer(new JSONObject(result));
                } catch (JSONException e) {
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                JSONObject json = new JSONObject();
                try {
                    // The JSONException catch only satisfies the checked exception; these puts
                    // with fixed keys and plain values do not fail.
                    json.put("status", 404).put("msg", "网络请求失败: " + e.getMessage()).put("error", true);
                } catch (JSONException ignored) {
                }
                answer.onAnswer(json);
            }
        });
    }

    /**
     * Receives either the server's JSON or post's fallback with status 404, msg and error true.
     */
    public interface Answer {
        void onAnswer(JSONObject json);
    }

    public interface PaySysResult {
        void onResult(int status);
    }

    private static class MasterAPIHolder {
        private static final MasterAPI INSTANCE = new MasterAPI();
    }
}
