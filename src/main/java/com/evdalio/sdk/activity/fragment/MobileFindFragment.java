/*
 * Drives a phone-based password reset as a chain of posts to Constant.FIND_PASSWORD, each with
 * do=cellphone and a step number. Requesting a code posts step 2 with the username; on status "0"
 * it posts step 3 and starts a 60-second countdown on the code button. Submitting posts step 4
 * with the entered code, and on status "0" modifyPassword posts step 6 with the new password. The
 * final success saves the account, broadcasts the credentials inside the app's own package and
 * finishes the activity. A Timer thread and a main-thread Handler share remain and timer for the
 * countdown.
 */
package com.evdalio.sdk.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sp.sdk.http.UnicornOkHttp;
import com.evdalio.sdk.activity.SPWebviewActivity;
import com.evdalio.sdk.entity.Response;
import com.evdalio.sdk.http.OKHttpCallback;
import com.evdalio.sdk.http.OkHttpParams;
import com.evdalio.sdk.logic.Constant;
import com.evdalio.sdk.utils.CommonUtil;
import com.evdalio.sdk.utils.XCommUtil;
import com.evdalio.sdk.utils.XResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MobileFindFragment extends BaseFragment {
    private EditText mEtUserName;
    private EditText mEtValidateCode;
    private Button mBtnValidateCode;
    private EditText mEtNewPassword;
    private Button mBtnSubmit;
    private TextView mService;

    /**
     * Filled from the arguments, then overwritten with the trimmed field text when a code is
     * requested. The account saved and broadcast after step 6 therefore uses the name captured at
     * the code request, not the field's current text.
     */
    private String mUserName;

    /**
     * Seconds left in the countdown; decremented on the Timer thread and read by handler on the
     * main thread.
     */
    private int remain;
    private Timer timer;
    private Handler handler;

    @Override
    public void onClick(View view) {
        if (view.getId() == XResourceUtil.getId(getContext(), "btn_mobilefindpwd_validatecode")) {
            getValidateCode();
        }else if (view.getId() == XResourceUtil.getId(getContext(), "btn_mobilefindpwd_submit")) {
            submit();

        } else if (view.getId() == XResourceUtil.getId(getContext(), "cs_service")) {
            // key is a fixed literal, so the "xuyao" case runs and opens the appeal page at
            // Constant.SPECIAL_KEFU_URL.
            String key = "xuyao";
            switch (key) {
                case "0":
                    XCommUtil.startWebViewActivity(getActivity(), getString(XResourceUtil.getStringId(getContext(), "txt_appeal")), Constant.KEFU_URL, "SPApi", SPWebviewActivity.class);
                    break;
                case "1":
                    XCommUtil.startWebViewActivity(getActivity(), getString(XResourceUtil.getStringId(getContext(), "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi", SPWebviewActivity.class);
                    break;
                case "2":
                    XCommUtil.startWebViewActivity(getActivity(), getString(XResourceUtil.getStringId(getContext(), "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi", SPWebviewActivity.class);
                    break;
                case "xuyao":
                    XCommUtil.startWebViewActivity(getActivity(), getString(XResourceUtil.getStringId(getContext(), "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi", SPWebviewActivity.class);
                    break;
            }
        }
    }

    private void getValidateCode() {
        mUserName = mEtUserName.getText().toString().trim();
        // An invalid name stops here with a format hint, and no request is made.
        if (CommonUtil.isUserNameCorrect(mUserName)) {
            OkHttpParams params = new OkHttpParams();
            params.put("do", "cellphone");
            params.put("step", "2");
            params.put("username", mUserName);
            params.put("return_json", "1");
            params.put("no_code", "1");
            // Disabled before posting so a second request cannot start. It is re-enabled on a
            // non-zero status, on a request failure, or when the countdown ends.
            mBtnValidateCode.setEnabled(false);
            UnicornOkHttp.getInstance(getActivity()).post(Constant.FIND_PASSWORD, params, new OKHttpCallback<Response>() {
                @Override
                public void onSuccess(String tag, Response resp) {
                    // The reply can arrive after the fragment has left its activity, so returning
                    // early avoids using a null activity.
                    if (getActivity() == null) return;
                    if (resp.getStatus().equals("0")) {
                        sendValidateCodeToPhone();
                        // Example: the first tick runs at once (delay 0), leaving remain at 59 and
                        // the button showing "59S". After 60 ticks, about 59 seconds later, remain
                        // reaches 0 and the handler cancels the timer.
                        remain = 60;
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                remain--;
                                // The TimerTask runs off the main thread, so the button update is
                                // handed to handler instead of touching the view here.
                                handler.sendEmptyMessage(291);
                            }
                        }, 0, 1000);
                    } else {
                        CommonUtil.showMessage(getActivity(), "没有绑定手机号");
                        mBtnValidateCode.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    mBtnValidateCode.setEnabled(true);
                }
            });
        } else {
            CommonUtil.showMessage(getActivity(), "用户名4-20位字母 数字 下划线");
        }
    }

    private void sendValidateCodeToPhone() {//发验证码
        // Posts step 3 and only reports the result as a toast. The countdown the caller starts
        // runs whether or not this succeeds.
        OkHttpParams params = new OkHttpParams();
        params.put("do", "cellphone");
        params.put("step", "3");
        params.put("return_json", "1");
        UnicornOkHttp.getInstance(getActivity()).post(Constant.FIND_PASSWORD, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String tag, Response resp) {
                if (getActivity() == null) return;
                if (resp.getStatus().equals("0")) {
                    CommonUtil.showMessage(getActivity(), "发送成功");
                } else {
                    CommonUtil.showMessage(getActivity(), resp.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (getActivity() == null) return;
                CommonUtil.showMessage(getActivity(), e.getMessage());
            }
        });
    }

    private void modifyPassword() {//修改密码
        final String password = mEtNewPassword.getText().toString().trim();
        // Checked locally before any request. Pressing submit again repeats step 4 and then this
        // step.
        if (!CommonUtil.isPasswordCorrect(password)) {
            CommonUtil.showMessage(getActivity(), "密码6-20位字母 数字 下划线");
            return;
        }
        OkHttpParams params = new OkHttpParams();
        params.put("do", "cellphone");
        params.put("step", "6");
        params.put("password", password);
        // The same value fills both fields, so they always match.
        params.put("password2", password);
        params.put("return_json", "1");
        UnicornOkHttp.getInstance(getActivity()).post(Constant.FIND_PASSWORD, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String tag, Response resp) {
                if (getActivity() == null) return;
                if (resp.getStatus().equals("0")) {
                    CommonUtil.saveLoginAccount(getActivity(), mUserName, password, "cslogin");
                    // The broadcast is limited to this app's package and carries the new
                    // credentials to a receiver for this action.
                    Intent data = new Intent("com.sp.loginpage");
                    data.setPackage(getActivity().getPackageName());
                    data.putExtra("userName", mUserName);
                    data.putExtra("password", password);
                    getActivity().sendBroadcast(data);
                    getActivity().finish();
                }
                // Runs in both branches, so the server message also shows after a success.
                CommonUtil.showMessage(getActivity(), " " + resp.getMsg() + " ");
            }

            @Override
            public void onFailure(Exception e) {
                if (getActivity() == null) return;
                CommonUtil.showMessage(getActivity(), " " + e.getMessage() + " ");
            }
        });
    }

    private void submit() {//比对验证码
        String validateCode = mEtValidateCode.getText().toString().trim();
        // An empty code is caught locally; any other value is judged by the server in step 4.
        if (TextUtils.isEmpty(validateCode)) {
            CommonUtil.showMessage(getActivity(), "请输入验证码");
            return;
        }
        OkHttpParams params = new OkHttpParams();
        params.put("do", "cellphone");
        params.put("step", "4");
        params.put("captcha", validateCode);
        params.put("return_json", "1");
        UnicornOkHttp.getInstance(getActivity()).post(Constant.FIND_PASSWORD, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String tag, Response resp) {
                if (getActivity() == null) return;
                if (resp.getStatus().equals("0")) {
                    // Only a status "0" on the code check leads on to the password change.
                    modifyPassword();
                } else {
                    CommonUtil.showMessage(getActivity(), resp.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (getActivity() == null) return;
                CommonUtil.showMessage(getActivity(), e.getMessage());
            }
        });
    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_mobilefindpwd_username"));
        mEtValidateCode = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_mobilefindpwd_validatacode"));
        mBtnValidateCode = (Button) findViewById(XResourceUtil.getId(getContext(), "btn_mobilefindpwd_validatecode"));
        mBtnSubmit = (Button) findViewById(XResourceUtil.getId(getContext(), "btn_mobilefindpwd_submit"));
        mEtNewPassword = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_mobilefindpwd_newpwd"));
        mService = (TextView) findViewById(XResourceUtil.getId(getContext(), "cs_service"));
        // Created on the main thread during onCreateView, so handleMessage runs on the main looper
        // and may update the button.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 291:
                        mBtnValidateCode.setText(remain + "S");
                        // At zero the timer is cancelled and the button returns to its first
                        // label, which allows a new request.
                        if (remain <= 0) {
                            timer.cancel();
                            mBtnValidateCode.setEnabled(true);
                            mBtnValidateCode.setText("获取验证码");
                        }
                        break;
                    case 292:
                        mBtnValidateCode.setEnabled(true);
                        mBtnValidateCode.setText("获取验证码");
                        break;
                }
            }
        };
    }

    @Override
    protected void loadViewLayout() {
        // Sets resId for BaseFragment to inflate; without it no view is created.
        setContentView(XResourceUtil.getLayoutId(getContext(), "sp_fm_mobilefind"));
    }

    @Override
    protected void processLogic() {
        // Pre-fills the username from the arguments; the field stays empty when none was given.
        mEtUserName.setText(mUserName);
    }

    @Override
    protected void setListener() {
        mBtnSubmit.setOnClickListener(this);
        mBtnValidateCode.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is null until a code request succeeds. Cancelling stops ticks that would otherwise
        // keep posting to handler after destruction.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void getExtraParams() {
        Bundle arg = getArguments();
        if (arg != null) {
            mUserName = arg.getString("userName");
        }
    }
}
