// Stand-in for the sign-in and billing service's WeChat reply activity: reads the reply carried by its
// intent with the WeChat SDK, hands it to onResp, and finishes.
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class YSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        BaseResp resp = null;
        if (extras != null) {
            // the key BaseResp.toBundle writes the reply type under
            int type = extras.getInt("_wxapi_command_type");
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                resp = new SendAuth.Resp(extras);
            } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                resp = new SendMessageToWX.Resp(extras);
            }
        }
        if (resp == null) {
            finish();
            return;
        }
        onResp(resp);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
