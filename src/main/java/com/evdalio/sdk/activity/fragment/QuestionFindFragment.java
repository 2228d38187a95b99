/*
 * Resets a password by security question in a single request. The user picks one of ten fixed
 * questions from SPQuestionDialog and types the answer and a new password; modifyPassword then
 * posts do=answer to Constant.FIND_PASSWORD. The question field records the pick, while the label
 * text is what gets sent. On status "0" the account is saved, the credentials are broadcast inside
 * the app's own package and the activity finishes; the server's message shows either way.
 */
package com.evdalio.sdk.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.evdalio.sdk.view.CSDialog;
import com.evdalio.sdk.view.SPQuestionDialog;

public class QuestionFindFragment extends BaseFragment {
    private EditText mEtUserName;
    private EditText mEtNewPassword;
    private TextView mTxtQuestion;
    private TextView mService;


    private Button mBtnFindPassword;
    private EditText mEtAnswer;
    private ImageView mImgSelectQuestion;

    /**
     * Null until a question row is clicked in the dialog. modifyPassword checks this field rather
     * than the label, so the label's starting text never counts as a choice.
     */
    private String question;
    /**
     * Starts as the argument value and becomes the trimmed field text on each submit. The success
     * callback saves and broadcasts this value.
     */
    private String mUserName;

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_questionfindpwd_username"));
        mEtNewPassword = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_questionfindpwd_newpassword"));
        mTxtQuestion = (TextView) findViewById(XResourceUtil.getId(getContext(), "txt_questionfindpwd_question"));
        mEtAnswer = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_questionfindpwd_answer"));
        mBtnFindPassword = (Button) findViewById(XResourceUtil.getId(getContext(), "btn_questionfindpwd_submit"));
        mImgSelectQuestion = (ImageView) findViewById(XResourceUtil.getId(getContext(), "img_questionfindpwd_questionoptions"));
        mService = (TextView) findViewById(XResourceUtil.getId(getContext(), "cs_service"));
    }

    @Override
    protected void loadViewLayout() {
        // Sets the layout id that BaseFragment inflates right after this hook.
        setContentView(XResourceUtil.getLayoutId(getContext(), "sp_fm_questionfind"));
    }

    @Override
    protected void processLogic() {
        // Pre-fills the username before listeners are attached; it stays empty when no argument
        // was given.
        mEtUserName.setText(mUserName);
    }

    @Override
    protected void setListener() {
        mBtnFindPassword.setOnClickListener(this);
        mImgSelectQuestion.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == XResourceUtil.getId(getContext(), "btn_questionfindpwd_submit")) {
            modifyPassword();
        }else if (view.getId() == XResourceUtil.getId(getContext(), "img_questionfindpwd_questionoptions")) {
            selectQuestion();
        }else if (view.getId() == XResourceUtil.getId(getContext(), "cs_service")) {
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

    private void selectQuestion() {
        // Each row id sets question and the label together, so the two stay in step. Clicks on any
        // other view in the dialog change nothing.
        new SPQuestionDialog(getActivity(), new CSDialog.OnDialogListener() {
            @Override
            public void onImageClick(View v) {
                if (v.getId() == XResourceUtil.getId(getContext(), "lly_question")) {
                    mTxtQuestion.setText(question = "我就读的第一所学校的名称？");
                } else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question1")) {
                    mTxtQuestion.setText(question = "我最喜欢的休闲运动是什么？");
                } else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question2")) {
                    mTxtQuestion.setText(question = "我最喜欢的运动员是谁？");
                } else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question3")) {
                    mTxtQuestion.setText(question = "我最喜欢的物品的名称？");

                } else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question4")) {
                    mTxtQuestion.setText(question = "我最喜欢的歌曲？");

                } else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question5")) {
                    mTxtQuestion.setText(question = "我最喜欢的食物？");

                } else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question6")) {
                    mTxtQuestion.setText(question = "我最爱的人的名字？");

                } else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question7")) {
                    mTxtQuestion.setText(question = "我最爱的电影？");

                } else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question8")) {
                    mTxtQuestion.setText(question = "我妈妈的生日？");

                } else if (v.getId() == XResourceUtil.getId(getContext(), "lly_question9")) {
                    mTxtQuestion.setText(question = "我的初恋日期？");

                }
            }
        }).show();
    }

    private void modifyPassword() {
        mUserName = mEtUserName.getText().toString().trim();
        final String password = mEtNewPassword.getText().toString().trim();
        // The request sends this label text, not the question field.
        String questionString = mTxtQuestion.getText().toString().trim();
        String answer = mEtAnswer.getText().toString().trim();
        // Needs both a picked question and a non-empty answer; either one missing shows the same
        // prompt.
        if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)){
            CommonUtil.showMessage(getActivity(), "请选择一个问题");
            return;
        }
        // Hands the username and password format checks to CommonUtil, passing the password twice
        // as its own confirmation. On false it returns without sending a request.
        if (!CommonUtil.checkModifyPasswordFormat(getActivity(), mUserName, password, password)) return;
        OkHttpParams params =new OkHttpParams();
        params.put("do", "answer");
        params.put("username", mUserName);
        params.put("password", password);
        // password and password1 carry the same value.
        params.put("password1", password);
        params.put("question", questionString);
        params.put("answer", answer);
        params.put("return_json", "1");
        UnicornOkHttp.getInstance(getActivity()).post(Constant.FIND_PASSWORD, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String tag, Response resp) {
                // The reply can arrive after the fragment is detached, so returning early avoids a
                // null activity.
                if (getActivity() == null) return;
                if (resp.getStatus().equals("0")){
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

                // Runs for every reply: after finish on success, and on its own otherwise.
                CommonUtil.showMessage(getActivity(),resp.getMsg());
            }

            @Override
            public void onFailure(Exception e) {
                if (getActivity() == null) return;
                CommonUtil.showMessage(getActivity(),e.getMessage());
            }
        });
    }

    @Override
    protected void getExtraParams() {
        // Only userName is read; with no arguments mUserName stays null until the first submit.
        Bundle arg= getArguments();
        if (arg != null){
            mUserName = arg.getString("userName");
        }
    }
}
