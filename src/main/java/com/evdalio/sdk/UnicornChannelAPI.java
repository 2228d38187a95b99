/*
 * Implements IChannelAPI by forwarding each call to the SPGameController singleton and converting
 * between its callback and entity types and the com.evdalio.sdk ones. Login and payment add a
 * server step through MasterAPI. A successful channel login is checked by verificationLogin before
 * the game hears of it, and payment first requests an order through reqPayOrder before the channel
 * pay runs. Callbacks passed in are stored in fields and invoked from the channel's inner
 * callbacks, and each lifecycle method records the latest Activity in mGameActivity before
 * forwarding.
 */
package com.evdalio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.SPGameController;
import com.sp.sdk.entity.LoginResult;
import com.evdalio.sdk.core.MainSDK;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.core.callback.ExitListener;
import com.evdalio.sdk.core.callback.InitCallback;
import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.core.callback.LogoutCallback;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.entity.CPParams;
import com.evdalio.sdk.entity.ConfigParams;
import com.evdalio.sdk.entity.GameData;
import com.evdalio.sdk.entity.PayOrder;
import com.evdalio.sdk.master.IChannelAPI;

/**
 * Unicorn 渠道 接口实现
 */
public class UnicornChannelAPI implements IChannelAPI {

    /**
     * Each field holds the callback from the most recent matching call; a new call replaces it, so
     * a request still pending reports to the newer callback.
     */
    private LoginCallback mChLoginCallback;
    private LogoutCallback mChLogoutCallback;
    private PayCallback mChPayCallback;
    private InitCallback mChInitCallback;

    private Activity mGameActivity;
    private ConfigParams mConfigParams;
    /**
     * The last GameData passed to setGameData, kept after the channel copy is built.
     */
    private GameData mXGameData;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams params, InitCallback initCallback) {
        mGameActivity = activity;
        mConfigParams = params;
        mChInitCallback = initCallback;
        // Channel init gets a fixed orientation argument of 1, and its result code and message go
        // to the stored InitCallback unchanged.
        SPGameController.getInstance().onCreate(mGameActivity, savedInstanceState, 1, new com.sp.sdk.core.callback.InitCallback() {
            @Override
            public void onResult(int i, String msg) {
                if (mChInitCallback != null) {
                    mChInitCallback.onResult(i, msg);
                }
            }
        });
    }

    @Override
    public void login(LoginCallback loginCallback) {
        mChLoginCallback = loginCallback;
        SPGameController.getInstance().login(new com.sp.sdk.core.callback.LoginCallback() {
            @Override
            public void onResult(LoginResult result) {
                // Status 1 goes on to server verification; 0, 404 and any other value are reported
                // as failure, with the channel's status and message copied.
                switch (result.getStatus()) {
                    case 1:
                        // 登录成功
                        CPParams cpParams = new CPParams(MainSDK.getGameConfig().get("CP_NAME"));
                        cpParams.put("username", result.getUsername());
                        cpParams.put("timestamp", String.valueOf(result.getTimestamp()));
                        cpParams.put("token", result.getToken());
                        // The game callback receives the verification result, not the channel's
                        // LoginResult, so a success needs both steps to pass.
                        MasterAPI.getInstance().verificationLogin(cpParams, new LoginCallback() {
                            @Override
                            public void onResult(com.evdalio.sdk.entity.LoginResult loginResult) {
                                if (mChLoginCallback != null) {
                                    mChLoginCallback.onResult(loginResult);
                                }
                            }
                        });
                        break;
                    case 0:
                    case 404:
                    default:
                        // 登录失败
                        com.evdalio.sdk.entity.LoginResult loginResult = new com.evdalio.sdk.entity.LoginResult();
                        loginResult.setStatus(result.getStatus());
                        loginResult.setMsg(result.getMsg());
                        if (mChLoginCallback != null) {
                            mChLoginCallback.onResult(loginResult);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void logout() {
        SPGameController.getInstance().logout();
    }

    @Override
    public void pay(String money, String payParams, String productId, String productname, PayCallback payCallback) {
        mChPayCallback = payCallback;
        MasterAPI.getInstance().reqPayOrder(money, payParams, productId, productname, new PayCallback() {
            @Override
            public void onResult(PayOrder result) {
                // Status 7 from reqPayOrder starts the channel payment with the order's money,
                // order ID, product ID and product name; every other status goes straight back to
                // the game.
                switch (result.getStatus()) {
                    case 7:// 支付中
                        SPGameController.getInstance().pay(result.getMoney(), result.getOrderid(), result.getProductid(),
                                result.getProductname(), new com.sp.sdk.core.callback.PayCallback() {
                                    @Override
                                    public void onResult(com.sp.sdk.entity.PayOrder result) {
                                        // The channel's own result object is not read; the game
                                        // gets MasterAPI's current PayOrder, marked status 7 with
                                        // an in-progress message.
                                        if (mChPayCallback != null) {
                                            PayOrder payOrder = MasterAPI.getInstance().getPayOrder();
                                            payOrder.setStatus(7);
                                            payOrder.setMsg("支付中...");
                                            mChPayCallback.onResult(payOrder);
                                        }
                                    }
                                });
                        break;
                    default:
                        if (mChPayCallback != null) {
                            mChPayCallback.onResult(result);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void setLogoutListener(LogoutCallback logoutListener) {
        mChLogoutCallback = logoutListener;
        // The channel listener calls the stored game listener directly, so a non-null listener
        // must be passed before the channel reports a logout.
        SPGameController.getInstance().setLogoutListener(new com.sp.sdk.core.callback.LogoutCallback() {
            @Override
            public void onResult() {
                mChLogoutCallback.onResult();
            }
        });
    }

    @Override
    public void setGameData(GameData gameData) {
        mXGameData = gameData;
        // Copies field by field into the channel's GameData type; the data type comes from
        // gameData.getDataType().
        com.sp.sdk.entity.GameData channelGameData = new com.sp.sdk.entity.GameData();
        channelGameData.setServerid(mXGameData.getServerid());
        channelGameData.setServerName(mXGameData.getServerName());
        channelGameData.setRoleId(mXGameData.getRoleId());
        channelGameData.setRoleName(mXGameData.getRoleName());
        channelGameData.setLevel(mXGameData.getLevel());
        channelGameData.setPartyName(mXGameData.getPartyName());
        channelGameData.setGameName(mXGameData.getGameName());
        channelGameData.setRoleType(mXGameData.getRoleType());
        channelGameData.setVip(mXGameData.getVip());
        channelGameData.setGamemoney(mXGameData.getGamemoney());
        channelGameData.setRoleCTime(mXGameData.getRoleCTime());
        channelGameData.setRolechangeTime(mXGameData.getRolechangeTime());
        SPGameController.getInstance().setGameData(channelGameData, gameData.getDataType());
    }

    @Override
    public void exit(final ExitListener chExitListener) {
        // The listener is captured as final and receives the channel's code and message unchanged.
        SPGameController.getInstance().exit(new com.sp.sdk.core.callback.ExitListener() {
            @Override
            public void onExit(int i, String msg) {
                chExitListener.onExit(i, msg);
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Each lifecycle method replaces mGameActivity with the activity passed in before
        // forwarding, so the field tracks the most recent one.
        mGameActivity = activity;
        SPGameController.getInstance().onActivityResult(mGameActivity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mGameActivity = activity;
        SPGameController.getInstance().onRequestPermissionsResult(mGameActivity, requestCode, permissions, grantResults);
    }

    @Override
    public void onStart(Activity activity) {
        mGameActivity = activity;
        SPGameController.getInstance().onStart(mGameActivity);
    }

    @Override
    public void onResume(Activity activity) {
        mGameActivity = activity;
        SPGameController.getInstance().onResume(mGameActivity);
    }

    @Override
    public void onPause(Activity activity) {
        mGameActivity = activity;
        SPGameController.getInstance().onPause(mGameActivity);
    }

    @Override
    public void onStop(Activity activity) {
        mGameActivity = activity;
        SPGameController.getInstance().onStop(mGameActivity);
    }

    @Override
    public void onRestart(Activity activity) {
        mGameActivity = activity;
        SPGameController.getInstance().onRestart(mGameActivity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mGameActivity = activity;
        SPGameController.getInstance().onNewIntent(mGameActivity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        mGameActivity = activity;
        SPGameController.getInstance().onBackPressed(mGameActivity);
    }

    @Override
    public void onDestroy(Activity activity) {
        mGameActivity = activity;
        SPGameController.getInstance().onDestroy(mGameActivity);
    }
}
