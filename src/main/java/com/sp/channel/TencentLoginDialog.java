/*
 * Shows a login-choice dialog with QQ and WX options, a switch to the normal login and a back
 * button. The QQ and WX taps send a broadcast with action "tencent_sdk" whose "type" extra names
 * the choice, then close the dialog without calling the callback. Switching to normal login
 * rewrites a per-game JSON file with status 1 and reports status 8 to the callback, while backing
 * out reports status 404. setListener uses the views that findViewById stores, so findViewById
 * must run first.
 */
package com.sp.channel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.utils.FileManagerUtils;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentLoginDialog extends BaseDialog {

    private ImageView mIvQQlogin, mIvWxlogin, mIvBackMain;
    private TextView mTxtLoginNormal;
    /**
     * May be null; every path that reports a result checks it first.
     */
    private LoginCallback mCallback;
    /**
     * These values go in the broadcast's "type" extra.
     */
    public static final String QQ_login = "qqlogin";
    public static final String WX_login = "wxlogin";
    public static final String SDK_PAY = "midas_pay";
    public static final String SP_login = "splogin";

    public TencentLoginDialog(Context context, LoginCallback callback) {
        super(context, 1f);
        mCallback = callback;
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on each click, and a view matching none of them is
        // ignored.
        if (v.getId() == XResourceUtil.getId(getContext(), "iv_qq_login")) {
            Intent intent = new Intent("tencent_sdk");
            intent.putExtra("type", QQ_login);
            getContext().sendBroadcast(intent);
            dismiss();
        } else if (v.getId() == XResourceUtil.getId(getContext(), "iv_wx_login")) {
            Intent intent = new Intent("tencent_sdk");
            intent.putExtra("type", WX_login);
            getContext().sendBroadcast(intent);
            dismiss();
        } else if (v.getId() == XResourceUtil.getId(getContext(), "txt_login_normal")) {
            changeLogin();
        } else if (v.getId() == XResourceUtil.getId(getContext(), "back_main")) {
            // The back button goes through onBackPressed, so it reports a cancel exactly as system
            // back does.
            onBackPressed();
        }
    }

    /**
     * Scans every installed package for com.tencent.mm and returns false when the list is null.
     */
    public boolean isWeixinAvilible() {
        PackageManager packageManager = getContext().getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void changeLogin() {
        String gid = MasterAPI.getInstance().getGameParams().getGameId();
        // For example, game id 1001 gives BASE_FILE_PATH + "/sp_1001_login_sys.json".
        String filePath = FileManagerUtils.BASE_FILE_PATH + "/sp_" + gid + "_login_sys.json";
        try {
            JSONObject object;
            // An existing file keeps its other keys and only gets status 1. It is deleted before
            // parsing, so if its content is not valid JSON the exception skips the write and the
            // file stays deleted.
            if (FileManagerUtils.exists(filePath)) {
                String r = FileManagerUtils.readFile(filePath);
                FileManagerUtils.deleteFile(filePath);
                object = new JSONObject(r);
                object.put("status", 1);
            } else {
                // A new file also records the game id.
                object = new JSONObject();
                object.put("status", 1);
                object.put("game_id", gid);
            }
            FileManagerUtils.writeFile(filePath, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when the file step threw, so the caller always gets status 8 here.
        if (mCallback != null) {
            LoginResult result = new LoginResult();
            result.setStatus(8);
            result.setMsg("更改登陆");
            mCallback.onResult(result);
        }
        dismiss();
    }

    @Override
    protected void findViewById() {
        mIvQQlogin = findViewById(XResourceUtil.getId(getContext(), "iv_qq_login"));
        mIvWxlogin = findViewById(XResourceUtil.getId(getContext(), "iv_wx_login"));
        mIvBackMain = findViewById(XResourceUtil.getId(getContext(), "back_main"));
        mTxtLoginNormal = findViewById(XResourceUtil.getId(getContext(), "txt_login_normal"));
    }

    @Override
    protected void setListener() {
        // All four fields must already be set by findViewById.
        mIvQQlogin.setOnClickListener(this);
        mIvWxlogin.setOnClickListener(this);
        mIvBackMain.setOnClickListener(this);
        mTxtLoginNormal.setOnClickListener(this);
        // For example, referer "gdt_x" with sensitive area 0 shows the switch, while sensitive
        // area 1 or a referer without "gdt" hides it.
        if (MasterAPI.getInstance().getGameParams().getReferer().contains("gdt") && MasterAPI.getInstance().getConfigInfo().getSensitive_area() != 1) {
            mTxtLoginNormal.setVisibility(View.VISIBLE);
        } else {
            mTxtLoginNormal.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(XResourceUtil.getLayoutId(getContext(), "sp_dialog_tencent_login"));
    }

    @Override
    public void onBackPressed() {
        // The callback runs before super closes the dialog.
        if (mCallback != null) {
            LoginResult result = new LoginResult();
            result.setMsg("取消登陆");
            result.setStatus(404);
            mCallback.onResult(result);
        }
        super.onBackPressed();
    }

}
