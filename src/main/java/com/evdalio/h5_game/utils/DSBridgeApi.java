/*
 * Exposes native login, payment, stored session values and role reporting to JavaScript running in
 * a WebView. Each @JavascriptInterface method takes the page's argument as an Object. Login and
 * payment are posted to the UI thread through the held Activity and handed to UnicornSDK. Login
 * results go back to the SPCallback and, for the two-argument overload, to a one-shot
 * CompletionHandler. Getters read saved strings from XPreferenceUtil under fixed keys, with an
 * empty string as the default, and setGameData turns a JSON string into JSGameData with Gson and
 * copies it into a GameData for UnicornSDK.
 */
package com.evdalio.h5_game.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.evdalio.sdk.UnicornSDK;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.core.callback.SPCallback;
import com.evdalio.sdk.dsbridge.CompletionHandler;
import com.evdalio.sdk.entity.GameData;
import com.evdalio.sdk.entity.LoginResult;
import com.evdalio.sdk.entity.PayOrder;
import com.evdalio.sdk.utils.XPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DSBridgeApi {

    public static final String METHOD_NAME = "relogin";
    /**
     * These are plain cached copies: getSessionID, getToken and getTimestamp overwrite their field
     * with the stored value on every call, and username is written only by setUsername.
     */
    private String username = "";
    private String sessionId = "";
    private String timestamp;
    private String token;

    private Activity mActivity;
    private SPCallback mJSCallback;
    /**
     * Created once per bridge and reused, so each successful login overwrites the same four keys
     * and the string sent to the page reflects the latest success.
     */
    private JSONObject mLoginJson;
    /**
     * Set only by the two-argument login and cleared once it has been completed, so one page
     * request receives at most one login reply.
     */
    private CompletionHandler mLoginHandler;

    /**
     * The callback may be null, and every use of mJSCallback checks for that; setJSCallback can
     * replace it later.
     */
    public DSBridgeApi(Activity activity, SPCallback callback) {
        this.mActivity = activity;
        this.mJSCallback = callback;
        this.mLoginJson = new JSONObject();
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void login(Object msg) {
        // Reports the start of login to the host with code 201 and the page's argument as text,
        // before the SDK login is queued.
        if (mJSCallback != null) {
            mJSCallback.onStartLogin(201, msg.toString());
        }
        // WebView calls JavaScript interface methods on a background thread, so the SDK login is
        // posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnicornSDK.getInstance().login(new com.evdalio.sdk.core.callback.LoginCallback() {
                    @Override
                    public void onResult(LoginResult result) {

                        // Only statuses 1 and 404 are handled; any other status produces no
                        // callback and leaves mLoginHandler set.
                        switch (result.getStatus()) {
                            case 1:
                                // 登录成功
                                try {
                                    // The page sees these under the keys username, session_id,
                                    // timestamp and token; a JSONException is only printed, and
                                    // the callbacks below still run.
                                    mLoginJson.put("username", result.getUsername());
                                    mLoginJson.put("session_id", result.getSession_id());
                                    mLoginJson.put("timestamp", result.getTimestamp());
                                    mLoginJson.put("token", result.getToken());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (mJSCallback != null) {
                                    mJSCallback.onSuccess(1, result);
                                }
                                // Completes the page's pending request with the JSON text, then
                                // clears it so a later login without a handler does not answer an
                                // old request.
                                if (mLoginHandler != null) {
                                    mLoginHandler.complete(mLoginJson.toString());
                                    mLoginHandler = null;
                                }
                                break;
                            case 404:
                                // 登录失败
                                if (mJSCallback != null) {
                                    // Failure reaches only the host callback; the page's
                                    // CompletionHandler is not completed here and stays stored.
                                    mJSCallback.onFailure(404);
                                }
                                break;
                        }
                    }
                });
            }
        });

    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void login(Object msg, CompletionHandler successCallback) {
        // Stores the handler before delegating so that the success branch of the one-argument
        // login can answer it; a second call before success replaces the earlier handler.
        mLoginHandler = successCallback;
        login(msg);
    }

    /**
     * 获取本地登录数据
     */
    @JavascriptInterface
    public String getLoginInfo(Object msg) {
        // Returns the raw string saved under "loginInfo", or "" when nothing is stored; the cast
        // expects the stored value to be a String.
        return (String) XPreferenceUtil.getPreference(mActivity, "loginInfo", "");
    }

    @JavascriptInterface
    public String getUserName(Object msg) {
        return MasterAPI.getInstance().getUsername();
    }

    @JavascriptInterface
    public String getSessionID(Object msg) {
        // Reads from storage on every call, so a value set through setSessionId is replaced by the
        // stored one here.
        sessionId = (String) XPreferenceUtil.getPreference(mActivity, "sessionId", "");
        return sessionId;
    }

    @JavascriptInterface
    public String getToken(Object msg) {
        token = (String) XPreferenceUtil.getPreference(mActivity, "token", "");
        return token;
    }

    @JavascriptInterface
    public String getTimestamp(Object msg) {
        timestamp = (String) XPreferenceUtil.getPreference(mActivity, "timestamp", "");
        return timestamp;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @JavascriptInterface
    public String getGameID(Object msg) {
        return MasterAPI.getInstance().getGameParams().getGameId();
    }

    @JavascriptInterface
    public String getBundleID(Object msg) {
        // The host activity's Android package name serves as the bundle ID.
        return mActivity.getPackageName();
    }

    @JavascriptInterface
    public void pay(final Object payInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The default "0.1" survives only when the argument is not valid JSON. If it
                // parses but lacks "price", optString yields "", so {"productId":"p1"} gives money
                // "", productId "p1", productName "" and payParams "".
                String money = "0.1";
                String payParams = "";
                String productId = "";
                String productName = "";
                try {
                    JSONObject object = new JSONObject(payInfo.toString());
                    money = object.optString("price");
                    productName = object.optString("productName");
                    productId = object.optString("productId");
                    payParams = object.optString("extrainfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON field "extrainfo" is passed as payParams, and the pay result callback
                // has an empty body.
                UnicornSDK.getInstance().pay(money, payParams, productId, productName, new com.evdalio.sdk.core.callback.PayCallback() {
                    @Override
                    public void onResult(PayOrder result) {
                    }
                });
            }
        });
    }

    public void setJSCallback(SPCallback JSCallback) {
        mJSCallback = JSCallback;
    }

    /**
     * Gson target for setGameData: JSON keys must match these field names, for example "serviceId"
     * and not "serverId", and every value is held as a string, including times, level and
     * dataType.
     */
    public class JSGameData {

        /**
         * 类型
         */
        private String dataType;

        /**
         * 游戏名称
         */
        private String gameName;

        /**
         * 区服ID
         */
        private String serviceId;

        /**
         * 区服名称
         */
        private String serverName;
        /**
         * 角色名称
         */
        private String roleName;

        /**
         * 角色ID
         */
        private String roleId;

        /**
         * 角色种类
         */
        private String roleType;

        /**
         * 角色等级
         */
        private String roleLevel;

        /**
         * 角色拥有游戏币
         */
        private String gamemoney;
        /**
         * 公会名称
         */
        private String partyName;
        /**
         * VIP等级
         */
        private String vip;


        /**
         * 角色创建时间
         */
        private String roleCTime;

        /**
         * 角色更改时间
         */
        private String roleChangeTime;

        /**
         * 角色战斗力值
         */
        private String roleForce;

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getServiceId() {
            return serviceId;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getRoleType() {
            return roleType;
        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public String getRoleLevel() {
            return roleLevel;
        }

        public void setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
        }

        public String getRoleChangeTime() {
            return roleChangeTime;
        }

        public void setRoleChangeTime(String roleChangeTime) {
            this.roleChangeTime = roleChangeTime;
        }

        public String getRoleCTime() {
            return roleCTime;
        }

        public void setRoleCTime(String roleCTime) {
            this.roleCTime = roleCTime;
        }

        public String getRoleForce() {
            return roleForce;
        }

        public void setRoleForce(String roleForce) {
            this.roleForce = roleForce;
        }

        public String getPartyName() {
            return partyName;
        }

        public void setPartyName(String partyName) {
            this.partyName = partyName;
        }

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getGamemoney() {
            return gamemoney;
        }

        public void setGamemoney(String gamemoney) {
            this.gamemoney = gamemoney;
        }
    }

    @JavascriptInterface
    public void setGameData(final Object msg) {
        String data = msg.toString();
        // Gson fills JSGameData by field name; keys that match no field are ignored and missing
        // ones stay null.
        JSGameData jsGameData = new Gson().fromJson(data, JSGameData.class);

        GameData gameData = new GameData();
        // The JSON serviceId becomes the GameData server ID.
        gameData.setServerid(jsGameData.serviceId);
        gameData.setServerName(jsGameData.serverName);
        gameData.setRoleId(jsGameData.roleId);
        gameData.setRoleName(jsGameData.roleName);
        gameData.setLevel(jsGameData.roleLevel);
        gameData.setPartyName(jsGameData.partyName);
        gameData.setGameName(jsGameData.gameName);
        gameData.setRoleType(jsGameData.roleType);
        gameData.setVip(jsGameData.vip);
        gameData.setGamemoney(jsGameData.gamemoney);
        // Both times must parse as longs, and if either fails both are replaced. For example,
        // roleCTime "12345" with no roleChangeTime makes the second parseLong(null) throw, so the
        // creation time already set to 12345 is also overwritten with the current millis.
        try {
            gameData.setRoleCTime(Long.parseLong(jsGameData.roleCTime));
            gameData.setRolechangeTime(Long.parseLong(jsGameData.roleChangeTime));
        } catch (Exception e) {
            gameData.setRoleCTime(System.currentTimeMillis());
            gameData.setRolechangeTime(System.currentTimeMillis());
        }
        // dataType must be an integer string; for anything else Integer.parseInt throws
        // NumberFormatException and UnicornSDK is never called.
        UnicornSDK.getInstance().setGameData(gameData, Integer.parseInt(jsGameData.dataType));
    }
}
