/*
 * Question-picker dialog built from the sp_dialog_question layout. Each question view clicks
 * through CSDialog, which passes the view to the listener and dismisses.
 */
package com.evdalio.sdk.view;

import android.content.Context;

public class SPQuestionDialog extends CSDialog {

    public SPQuestionDialog(Context context, CSDialog.OnDialogListener listener) {
        super(context, listener);
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_dialog_question");
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        findViewById("lly_question").setOnClickListener(this);
        // The loop covers lly_question1 through lly_question9, so together with lly_question ten
        // views share one handler.
        for (int i = 1; i <= 9; i++) {
            findViewById("lly_question" + i).setOnClickListener(this);
        }
    }
}
