/*
 * Example game Activity that forwards each lifecycle event, back press, activity result and
 * permission result to the UnicornSDK singleton. It exposes login, reportRole, pay and exit as
 * plain methods that a host can call. Each SDK callback stores its result in a public field
 * (initStatus, login, payOrder, exitStatus) and prints it. A driver such as a test can poll those
 * fields to learn when an asynchronous step has finished. onCreate, which Android runs before the
 * other hooks, hands the SDK this Activity and the init callback.
 */
package com.evdalio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdalio.sdk.UnicornSDK;
import com.evdalio.sdk.entity.GameData;
import com.evdalio.sdk.entity.LoginResult;
import com.evdalio.sdk.entity.PayOrder;

/**
 * 示例游戏: 只做游戏自己的部分, 其余都交给 UnicornSDK. 每个回调的结果都打印出来.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Both stay 0 until their callback fires. The driver treats 1 as success.
     */
    public int initStatus, exitStatus;
    /**
     * Null until the login callback fires. A non-null value signals that login finished, whatever
     * its status.
     */
    public LoginResult login;
    public PayOrder payOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this Activity and the init callback with the SDK. The reported status is kept
        // so a caller can check that init succeeded.
        UnicornSDK.getInstance().onCreate(this, savedInstanceState, 1, (status, msg) -> {
            initStatus = status;
            System.out.println("init " + status + " " + msg);
        });
        UnicornSDK.getInstance().setLogoutListener(() -> System.out.println("logout"));
    }

    public void login() {
        UnicornSDK.getInstance().login(result -> {
            login = result;
            // Status 1 prints the account fields (username, token, session id, timestamp). Any
            // other status prints only the message.
            System.out.println("login " + result.getStatus() + (result.getStatus() != 1 ? " " + result.getMsg()
                    : " username=" + result.getUsername() + " token=" + result.getToken()
                    + " session_id=" + result.getSession_id() + " timestamp=" + result.getTimestamp()));
        });
    }

    public void reportRole() {
        // Fixed sample values for server, role and level, all passed as strings.
        GameData data = new GameData();
        data.setServerid("s1");
        data.setServerName("一区");
        data.setRoleId("10001");
        data.setRoleName("少侠");
        data.setLevel("1");
        UnicornSDK.getInstance().setGameData(data, 1);
    }

    public void pay(String money, String productId, String productName) {
        // The extra info role=10001 matches the role id reported in reportRole.
        UnicornSDK.getInstance().pay(money, "role=10001", productId, productName, order -> {
            payOrder = order;
            System.out.println("pay " + order.getStatus() + " " + order.getMsg() + " orderid=" + order.getOrderid()
                    + " money=" + order.getMoney() + " product=" + order.getProductname());
        });
    }

    public void exit() {
        UnicornSDK.getInstance().exit((status, msg) -> {
            exitStatus = status;
            System.out.println("exit " + status + " " + msg);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then the SDK's matching hook with this
        // Activity, so the SDK sees events in the Activity's own order.
        UnicornSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnicornSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnicornSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnicornSDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnicornSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnicornSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnicornSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super is not called here, so the SDK hook alone handles permission results.
        UnicornSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The SDK hook runs before super, because super finishes the Activity by default.
        UnicornSDK.getInstance().onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told first, while the Activity is still alive, and super runs last.
        UnicornSDK.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
