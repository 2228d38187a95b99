/*
 * Helpers for the account screens. They check username and password format, toasting a message on
 * the first rule that fails, save the login account to preferences, and extract a URL's host.
 */
package com.evdalio.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

public class CommonUtil {

    /** 4-20位字母 数字 下划线 */
    public static boolean isUserNameCorrect(String userName) {
        // Matches the whole string. For example, abc is too short and user_01 passes, while a
        // space or a non-ASCII letter fails.
        return userName != null && userName.matches("[A-Za-z0-9_]{4,20}");
    }

    /** 6-20位字母 数字 下划线 */
    public static boolean isPasswordCorrect(String password) {
        return password != null && password.matches("[A-Za-z0-9_]{6,20}");
    }

    /**
     * Checks run in the order username, password, match, and stop at the first failure with one
     * toast. password2 needs no format check of its own because it must equal a valid password.
     */
    public static boolean checkModifyPasswordFormat(Context context, String userName, String password, String password2) {
        if (!isUserNameCorrect(userName)) {
            showMessage(context, "用户名4-20位字母 数字 下划线");
            return false;
        }
        if (!isPasswordCorrect(password)) {
            showMessage(context, "密码6-20位字母 数字 下划线");
            return false;
        }
        if (!password.equals(password2)) {
            showMessage(context, "两次输入的密码不一致");
            return false;
        }
        return true;
    }

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 保存账号密码, 供登录页使用 */
    public static void saveLoginAccount(Context context, String userName, String password, String loginType) {
        XPreferenceUtil.savePreference(context, "login_account", userName);
        XPreferenceUtil.savePreference(context, "login_password", password);
        XPreferenceUtil.savePreference(context, "login_type", loginType);
    }

    /** url 的主机名, 用作 cookie 的 domain */
    public static String getDomainForUrl(String url) {
        // Returns null when the string has no host, such as a relative path.
        return Uri.parse(url).getHost();
    }
}
