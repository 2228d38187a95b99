/*
 * Base dialog that reports every click to the optional listener with the clicked view, then
 * closes.
 */
package com.evdalio.sdk.view;

import android.content.Context;
import android.view.View;

import com.sp.channel.BaseDialog;

public abstract class CSDialog extends BaseDialog {

    private OnDialogListener mListener;

    public CSDialog(Context context, OnDialogListener listener) {
        super(context, 1f);
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A null listener is allowed, and the dialog still dismisses.
        if (mListener != null) {
            mListener.onImageClick(v);
        }
        dismiss();
    }

    public interface OnDialogListener {
        void onImageClick(View v);
    }
}
