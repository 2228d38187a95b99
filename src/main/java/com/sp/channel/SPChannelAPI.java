/*
 * Connects the game's channel interface to Tencent's YSDK for QQ and WeChat login, and to
 * MasterAPI for account verification and payment. onCreate must run first: it stores the activity,
 * config and init callback, registers a receiver for "tencent_sdk" broadcasts and installs a YSDK
 * user listener. The receiver turns "qqlogin" and "wxlogin" into YSDK logins, whose result arrives
 * in OnLoginNotify. On success that leads to spLogin, which verifies the account with MasterAPI
 * and passes the result to the stored login callback. Every lifecycle method re-stores the
 * activity, and payment results come back as a "pay_status" broadcast.
 */
package com.sp.channel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.qq.gdt.action.GDTAction;
import com.sp.channel.utils.DaoUtil;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SPChannelAPI implements IChannelAPI {

    /**
     * Replaced on every lifecycle call, so dialogs, broadcasts and preferences use the most
     * recently reported activity.
     */
    private Activity mGameActivity;

    private ConfigParams mConfigParams;

    private InitCallback mChInitCallback;

    /**
     * Set by login and read by spLogin and ysdkLoginError; login results that arrive before login
     * is called have no receiver.
     */
    private LoginCallback mChLoginCallback;

    private LogoutCallback mChLogoutCallback;

    /**
     * Set by pay and read when a "pay_status" broadcast arrives.
     */
    private PayCallback mChPayCallback;

    /**
     * 游戏自己的配置文件参数
     */
    private Map<String, String> gameConfig;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private TencentSDKReceiver mTencentSDKReceiver;

    /**
     * Set by setGameData; pay will not proceed until this holds a non-empty server id.
     */
    private GameData mXGameData;

    /**
     * 查询游戏币时的 query
     */
    private String gameCoinQuery;

    /**
     * Holds the "code" extra from the last "wx_login_ok" broadcast and starts as an empty string.
     */
    private String WXCode = "";
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState,
                         ConfigParams configParams, InitCallback callback) {
        this.mGameActivity = activity;
        this.mConfigParams = configParams;
        this.mChInitCallback = callback;
        DaoUtil.initDaoSession(this.mGameActivity);
        YSDKApi.onCreate(activity);

        // Outside review mode, any earlier YSDK and MasterAPI session is cleared at startup; the
        // logout callback is notified only if it has already been set.
        if(!MainSDK.isReview)
            logout();

        // Crash reports get no extra data: an empty byte array and a null message.
        BuglyListener buglyListener = new BuglyListener() {
            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[0];
            }

            @Override
            public String OnCrashExtMessageNotify() {
                return null;
            }
        };
        YSDKApi.setBuglyListener(buglyListener);
        // 处理游戏唤起的跳转,用于后续登陆验证
        YSDKApi.handleIntent(activity.getIntent());
        // 动态注册广播
        mTencentSDKReceiver = new TencentSDKReceiver();
        // On Android 13 and later a runtime receiver needs an export flag, and not exported limits
        // it to this app's broadcasts; older versions instead restrict senders by a permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(mTencentSDKReceiver,
                    new IntentFilter("tencent_sdk"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mTencentSDKReceiver, new IntentFilter("tencent_sdk"),
                    "com.evdalio.sdk.permission.TENCENT_SDK", null);
        }
        // Success is reported without condition, before the user listener below is installed.
        mChInitCallback.onResult(1, "初始化成功");
        YSDKApi.setUserListener(new UserListener() {

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }

            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                // Every login result is logged at error level, success included.
                Log.e("YSDK", "ERROR CODE: " + ret.flag + "   ERROR MSG: " + ret.msg);
                switch (ret.flag) {
                    case 0: {// 登陆成功
                        // The open id is stored with a "yyb_" prefix, so that ysdkLoginError can
                        // later show it as the account.
                        if (!TextUtils.isEmpty(ret.open_id))
                            XPreferenceUtil.savePreference(mGameActivity, "last_login_openid","yyb_" + ret.open_id);
                        // spLogin runs only while MasterAPI has no username, so a repeated success
                        // notification does not verify an account that is already logged in.
                        if (TextUtils.isEmpty(MasterAPI.getInstance().getUsername())) {
                            spLogin();
                        }
                        break;
                    }
                    case 1001: {// 取消QQ登录
                        ysdkLoginError("用户取消授权，请重试 " + ret.msg);
                        break;
                    }
                    case 1004: {// 手机QQ未安装
                        ysdkLoginError("手机未安装手Q，请安装后重试 " + ret.msg);
                        break;
                    }
                    case 1002: {// QQ登录失败
                        // Unlike the success case, the open id is saved here without checking
                        // whether it is empty.
                        XPreferenceUtil.savePreference(mGameActivity, "last_login_openid", "yyb_"+ ret.open_id);
                        ysdkLoginError("QQ登录失败，请重试 " + ret.msg);
                        break;
                    }
                    case 1003: {// QQ登录异常
                        ysdkLoginError("QQ登录异常，请重试 " + ret.msg);
                        break;
                    }
                    case 1005: {// 手机手Q版本太低
                        ysdkLoginError("手机手Q版本太低，请升级后重试 " + ret.msg);
                        break;
                    }
                    case 2000: {// 手机未安装微信
                        ysdkLoginError("手机未安装微信，请安装后重试 " + ret.msg);
                        break;
                    }
                    case 2002: {// 用户取消微信授权
                        ysdkLoginError("用户取消授权，请重试 " + ret.msg);
                        break;
                    }
                    case 2003: {// 用户拒绝授权微信
                        ysdkLoginError("用户拒绝了授权，请重试 " + ret.msg);
                        break;
                    }
                    case 2001: {// 手机微信版本太低
                        ysdkLoginError("手机微信版本太低，请升级后重试 " + ret.msg);
                        break;
                    }
                    case 2004: {// 微信登录失败
                        // This is the only specific case whose message leaves out ret.msg.
                        ysdkLoginError("微信登录失败，请重试");
                        break;
                    }
                    case 3100: {// 您尚未登录或者之前的登录已过期，请重试
                        ysdkLoginError("您尚未登录或者之前的登录已过期，请重试 " + ret.msg);
                        break;
                    }
                    case 3101: {// 您的账号没有进行实名认证，请实名认证后重试
                        ysdkLoginError("您的账号没有进行实名认证，请实名认证后重试 " + ret.msg);
                        break;
                    }
                    default: {
                        ysdkLoginError("登陆失败");
                        break;
                    }
                }
            }
        });

    }

    @Override
    public void login(LoginCallback callback) {
        // Stored for spLogin and ysdkLoginError, which deliver the outcome asynchronously.
        this.mChLoginCallback = callback;
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        // A zero ret means YSDK holds a stored login, so login skips the dialog and sends
        // "splogin" to this class's own receiver, which calls spLogin.
        if (ret.ret == 0) {
            Intent intent = new Intent("tencent_sdk");
            intent.putExtra("type", "splogin");
            mGameActivity.sendBroadcast(intent);
        } else {
            TencentLoginDialog tencentLoginDialog = new TencentLoginDialog(mGameActivity, mChLoginCallback);
            tencentLoginDialog.show();
        }
    }


    /**
     * Reads the current YSDK login record and sends its pf, open id and access token to MasterAPI.
     * The username is CP_NAME, an underscore and the lowercased open id; for example "abc" and
     * "ABC123" give "abc_abc123".
     */
    private void spLogin() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        CPParams cpParams;
        String accessToken = ret.getAccessToken();
        String openid = ret.open_id;

        String pf = ret.pf; // 平台信息

        cpParams = new CPParams(MainSDK.getGameConfig().get("CP_NAME"));
        cpParams.put("pf", pf);
        cpParams.put("openID", openid);
        // 用户名
        cpParams.put("username", MainSDK.getGameConfig().get("CP_NAME") + "_" + openid.toLowerCase());
        cpParams.put("accessToken", accessToken);
        MasterAPI.getInstance().verificationLogin(cpParams, new LoginCallback() {
            @Override
            public void onResult(LoginResult loginResult) {
                // On status 1, the server JSON's "query" is kept for the coin page opened by pay.
                // The login callback is called for success and failure alike.
                if (loginResult.getStatus() == 1) {
                    try {
                        JSONObject dataJson = new JSONObject(loginResult.getResultStr());
                        gameCoinQuery = dataJson.optString("query");
                        boolean is_register = dataJson.optBoolean("is_register");
                        if (is_register && MasterAPI.getInstance().getGameParams().getReferer().contains("gdt")) {
                            JSONObject register = new JSONObject();
                            register.put("timestamp", loginResult.getTimestamp());
                            register.put("username", loginResult.getUsername());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (mChLoginCallback != null) mChLoginCallback.onResult(loginResult);
            }
        });
    }

    /**
     * 处理腾讯登陆错误情况
     *
     * @param errorMsg
     */
    private void ysdkLoginError(String errorMsg) {

        Log.e("SPSDK --- LOGIN: ", errorMsg);

        // The dialog appears only when the text, including any ret.msg appended to it, contains
        // "not existed".
        if(errorMsg.contains("not existed")){
            // Falls back to "0" when no open id was ever saved.
            String last_login_openid = (String) XPreferenceUtil.getPreference(mGameActivity, "last_login_openid", "0");
            final MainDialog dialog = new MainDialog(mGameActivity);
            dialog.setCancelIsGone(true);
            dialog.setOtherIsGone(true);
            dialog.setTipText("抱歉,由于应用宝平台关闭,无法继续使用微信和QQ登陆,请记住如下账号和密码," +
                    "账号已经保存在剪贴板,当前截图已经保存在相册中在重新启动游戏后输入该账号密码进行登陆\n    账号: "+last_login_openid+"\n    密码: 12345678 \n "+"请于重新登陆后及时更改密码");

            dialog.setCancelText("继续游玩");
            dialog.setConfirmText("退出游戏");
            dialog.setOtherText("取消登陆");
            dialog.saveAccountPic(last_login_openid);

            dialog.setOnCancelListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setOnConfirmListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Confirming ends both the activity and the process.
                    dialog.dismiss();
                    mGameActivity.finish();
                    System.exit(0);
                }
            });

            dialog.setOnOtherListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The third button logs out fully; the dialog closes afterwards.
                    logout();
                    dialog.dismiss();

                }
            });
            dialog.show();
        }
        if (mChLogoutCallback != null) mChLogoutCallback.onResult();
        if (mChLoginCallback != null) {
            LoginResult loginResult = new LoginResult();
            loginResult.setMsg(errorMsg);
            loginResult.setStatus(404);
            mChLoginCallback.onResult(loginResult);
        }
        MasterAPI.getInstance().logout();
        YSDKApi.logout();
    }

    @Override
    public void logout() {
        // YSDK is logged out first, then the game is notified, then the MasterAPI session is
        // cleared.
        YSDKApi.logout();
        if (mChLogoutCallback != null) mChLogoutCallback.onResult();
        MasterAPI.getInstance().logout();
    }

    @Override
    public void pay(final String price, final String extend_info, final String productId,
                    final String productName, PayCallback callback) {
        this.mChPayCallback = callback;
        // Without game data or with an empty server id, pay shows a toast and returns, and the pay
        // callback is not called.
        if (mXGameData == null || "".equals(mXGameData.getServerid())) {
            Toast.makeText(mGameActivity, "无法获取服务器信息,请重新登陆游戏", Toast.LENGTH_SHORT).show();
            return;
        }
        MasterAPI.getInstance().paySys(new MasterAPI.PaySysResult() {
            @Override
            public void onResult(int status) {
                String referer = MasterAPI.getInstance().getGameParams().getReferer();
                // Status is forced to 0 for any referer without "gdt", so third-party payment is
                // reached only for "gdt" referers when paySys reports a nonzero status.
                if (!referer.contains("gdt")) status = 0; // 非广点通渠道始终进入游戏币页面
                if (status == 0) {
                    Intent intent = new Intent(mGameActivity, UserGameCoinActivity.class);
                    // The query comes from the last successful verification in spLogin and is null
                    // if none has happened yet.
                    intent.putExtra("query", gameCoinQuery);
                    intent.putExtra("price", price);
                    intent.putExtra("extend_info", extend_info);
                    intent.putExtra("productId", productId);
                    intent.putExtra("productName", productName);
                    intent.putExtra("serverid", mXGameData.getServerid());
                    intent.putExtra("cpName", MainSDK.getGameConfig().get("CP_NAME"));
                    intent.putExtra("gameId", MasterAPI.getInstance().getGameParams().getGameId());
                    intent.putExtra("queryCoin", "");
                    mGameActivity.startActivity(intent);
                } else {
                    MasterAPI.getInstance().thirdPay(price, productName, extend_info);
                }
            }
        });

    }

    @Override
    public void setLogoutListener(LogoutCallback callback) {
        this.mChLogoutCallback = callback;
    }

    @Override
    public void setGameData(GameData gameData) {
        mXGameData = gameData;
    }

    @Override
    public void exit(final ExitListener chExitListener) {
        final MainDialog dialog = new MainDialog(mGameActivity);
        dialog.setCancelIsGone(false);
        dialog.setTipText("大侠,您玩累了么,是否要退出游戏休息一下?");

        dialog.setCancelText("继续游玩");
        dialog.setConfirmText("休息一下");
        dialog.setOtherText("切换账号");

        dialog.setOnCancelListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                chExitListener.onExit(404, "继续游戏");
                dialog.dismiss();
            }
        });

        dialog.setOnConfirmListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                chExitListener.onExit(1, "退出游戏");

            }
        });

        dialog.setOnOtherListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                logout();
                dialog.dismiss();

            }
        });
        // Back-press dismissal closes the dialog without notifying chExitListener.
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.mGameActivity = activity;
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        this.mGameActivity = activity;
    }

    @Override
    public void onStart(Activity activity) {
        this.mGameActivity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        this.mGameActivity = activity;
        // MainSDK's config is preferred, with the asset properties file as a fallback; on every
        // resume where sp_channel contains "gdt", a "START_APP" action is logged.
        this.gameConfig = MainSDK.getGameConfig();
        if(this.gameConfig == null){
            gameConfig = XCommUtil.getAssetPropConfig(mGameActivity, "game_config.properties");
        }
        if(this.gameConfig.get("sp_channel").contains("gdt")){
            GDTAction.logAction("START_APP");
        }
        YSDKApi.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        this.mGameActivity = activity;
        YSDKApi.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        this.mGameActivity = activity;
        YSDKApi.onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        this.mGameActivity = activity;
        YSDKApi.onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        this.mGameActivity = activity;
        // 处理游戏唤起的跳转,用于后续登陆验证
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        this.mGameActivity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        this.mGameActivity = activity;
        YSDKApi.onDestroy(activity);
        // Unregisters only if onCreate created the receiver.
        if (mTencentSDKReceiver != null) activity.unregisterReceiver(mTencentSDKReceiver);
    }


    /**
     * Dispatches on the "type" extra; unrecognized types and null intents are ignored.
     */
    public class TencentSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String type = intent.getStringExtra("type");
                if ("qqlogin".equals(type)) {
                    YSDKApi.login(ePlatform.QQ);
                } else if ("wxlogin".equals(type)) {
                    YSDKApi.login(ePlatform.WX);
                } else if ("splogin".equals(type)) {
                    spLogin();
                } else if("wx_login_ok".equals(type)){
                    WXCode = intent.getStringExtra("code");
                } else if ("pay_status".equals(type)){
                    final PayOrder payOrder = new PayOrder();
                    // A missing status defaults to 404, and the callback receives that status
                    // together with the broadcast's message.
                    payOrder.setStatus(intent.getIntExtra("status", 404));
                    payOrder.setMsg(intent.getStringExtra("msg"));
                    mChPayCallback.onResult(payOrder);
                    try {
                        if(intent.getIntExtra("status", 404) == 1) {
                            JSONObject payResult = new JSONObject();
                            payResult.put("status", 1);
                            payResult.put("msg", "支付成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
