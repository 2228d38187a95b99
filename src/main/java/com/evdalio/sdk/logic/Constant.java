/*
 * Page addresses built by appending fixed paths to UNICORN_SERVER from the game config, which is
 * read once when the class is first used.
 */
package com.evdalio.sdk.logic;

import com.sp.sdk.core.MainSDK;

public class Constant {

    private static final String UNICORN_SERVER = MainSDK.getGameConfig().get("UNICORN_SERVER");

    /** 找回密码 */
    public static final String FIND_PASSWORD = UNICORN_SERVER + "/findpwd";
    /** 客服 */
    public static final String KEFU_URL = UNICORN_SERVER + "/kefu";
    public static final String SPECIAL_KEFU_URL = UNICORN_SERVER + "/kefu_special";
}
