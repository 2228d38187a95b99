/*
 * A confirmation dialog with a tip line, a cancel button, a confirm button and an other button. It
 * also has a helper that copies an account name to the clipboard and saves it as a PNG in the
 * public Pictures folder. Callers store the texts, hide flags and listeners through the setters.
 * The BaseDialog hooks then load the layout by name, look up the four views, copy the stored
 * values into them and make this dialog the click handler for all three buttons. processLogic
 * reads the fields once, so a value set after it has run does not show until it runs again.
 */
package com.sp.sdk.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sp.channel.BaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 提示对话框: 一段提示和 取消 / 确认 / 其它 三个按钮
 */
public class MainDialog extends BaseDialog {

    private TextView mTxtTip;
    private Button mBtnCancel, mBtnConfirm, mBtnOther;
    private String mTipText, mCancelText, mConfirmText, mOtherText;
    /**
     * Both flags default to false, so the cancel and other buttons show unless a caller hides
     * them.
     */
    private boolean mCancelIsGone, mOtherIsGone;
    /**
     * Any of these may stay null; onClick then does nothing for that button.
     */
    private View.OnClickListener mCancelListener, mConfirmListener, mOtherListener;

    public MainDialog(Context context) {
        super(context, 1f);
    }

    public void setTipText(String text) {
        mTipText = text;
    }

    public void setCancelText(String text) {
        mCancelText = text;
    }

    public void setConfirmText(String text) {
        mConfirmText = text;
    }

    public void setOtherText(String text) {
        mOtherText = text;
    }

    public void setCancelIsGone(boolean isGone) {
        mCancelIsGone = isGone;
    }

    public void setOtherIsGone(boolean isGone) {
        mOtherIsGone = isGone;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }

    public void setOnOtherListener(View.OnClickListener listener) {
        mOtherListener = listener;
    }

    /**
     * 把账号复制到剪贴板, 并把账号画成图片存入相册
     */
    public void saveAccountPic(String account) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard copy happens first, so the account is still copied even if saving the
        // picture fails later.
        clipboard.setPrimaryClip(ClipData.newPlainText("account", account));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(36);
        String text = "账号: " + account;
        // Width is the measured text plus 40 px, leaving 20 px on each side because the text
        // starts at x 20. Height is fixed at 80 px with the baseline at 52. Example: text
        // measuring 300 px gives a 340 x 80 bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 40, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is fully transparent, so it is filled white before the black text
        // is drawn.
        canvas.drawColor(Color.WHITE);
        canvas.drawText(text, 20, 52, paint);
        // The account is part of the file name, so saving the same account again overwrites the
        // earlier picture.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "sp_account_" + account + ".png");
        // Creates the Pictures folder if needed; the result is not checked, and a failure shows up
        // as an IOException on the next line.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // Returns early so no media scan is requested for a file that was not written.
            return;
        }
        // Asks the media scanner to index the new file so it appears in the gallery.
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    @Override
    protected void loadLayout() {
        // The layout and the views below are looked up by resource name through BaseDialog, not by
        // generated R ids.
        setContentView("sp_dialog_main");
    }

    @Override
    protected void findViewById() {
        mTxtTip = (TextView) findViewById("txt_main_tip");
        mBtnCancel = (Button) findViewById("btn_main_cancel");
        mBtnConfirm = (Button) findViewById("btn_main_confirm");
        mBtnOther = (Button) findViewById("btn_main_other");
    }

    @Override
    protected void processLogic() {
        mTxtTip.setText(mTipText);
        mBtnCancel.setText(mCancelText);
        mBtnConfirm.setText(mConfirmText);
        mBtnOther.setText(mOtherText);
        // GONE also removes the button's space from the layout, unlike INVISIBLE.
        mBtnCancel.setVisibility(mCancelIsGone ? View.GONE : View.VISIBLE);
        mBtnOther.setVisibility(mOtherIsGone ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setListener() {
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view that is not the cancel or confirm button falls through to the other listener.
        View.OnClickListener listener = v == mBtnCancel ? mCancelListener : v == mBtnConfirm ? mConfirmListener : mOtherListener;
        // Nothing here dismisses the dialog; a listener that wants it closed has to do so itself.
        if (listener != null) listener.onClick(v);
    }
}
