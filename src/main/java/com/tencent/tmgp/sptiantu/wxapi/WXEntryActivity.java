/*
 * Handles WeChat login callbacks on top of the YSDK entry activity. onCreate loads WX_APP_ID and
 * WX_APP_SECRET from the plugin_config.properties asset. onResp sorts responses by error code:
 * denial or cancellation closes the activity, and a successful authorization is rebroadcast with
 * its code inside this app. Every response then still reaches the superclass.
 */
package com.tencent.tmgp.sptiantu.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.utils.XCommUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

import java.util.Properties;

public class WXEntryActivity extends YSDKWXEntryActivity {
    private String appid;
    private String secret;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取 WX_APP_ID 和 WX_APP_SECRET
        Properties props = XCommUtil.getAssetPropConfig(this, "plugin_config.properties");
        ConfigParams plugin_config_params = new ConfigParams(props);
        appid = plugin_config_params.getString("WX_APP_ID");
        secret = plugin_config_params.getString("WX_APP_SECRET");
    }

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            // Execution continues past finish(), so super.onResp below still receives denied and
            // cancelled responses.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Only login (SendAuth) responses carry a code, so an ERR_OK of any other response
                // type sends no broadcast.
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    Intent intent = new Intent("tencent_sdk");
                    intent.putExtra("type", "wx_login_ok");
                    intent.putExtra("code", code);
                    // setPackage keeps the login code from reaching receivers in other apps.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
                break;
            default:
                break;
        }
        super.onResp(resp);
    }

}
