/*
 * Builds a Holo Light AlertDialog from values given through setters. Empty icon, message and
 * button labels get defaults when the dialog is created, while the title has no default and may
 * stay null.
 */
package com.telsadex.hexinlvxing.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.telsadex.hexinlvxing.R;

public class TravelDefalutDialogManger {

    private Context mContext;
    private CharSequence message;
    private CharSequence title;// 标题
    private CharSequence mNagtiveButtonTitle;// 标题
    private CharSequence mPostiveButtonTitle;// 标题
    private int icoId;
    private DialogInterface.OnClickListener mClickListener;


    public TravelDefalutDialogManger(Context context) {
        mContext = context;
    }

    private void initDefaultDialogInfo() {
        // An icoId of 0 means no icon was set.
        if (icoId == 0) {
            icoId = R.drawable.update_icon;
        }

        if (TextUtils.isEmpty(message)) {
            message = "您有一个提示";
        }

        if (TextUtils.isEmpty(mPostiveButtonTitle)) {
            mPostiveButtonTitle = "确定";
        }

        if (TextUtils.isEmpty(mNagtiveButtonTitle)) {
            mNagtiveButtonTitle = "取消";
        }

    }

    /**
     * The defaults are written back into the fields, so set values before calling. An empty
     * message later still falls back to the default.
     */
    public Dialog createDefaultDialog() {
        initDefaultDialogInfo();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        // One listener serves both buttons. It tells them apart by the which argument
        // (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
        builder.setTitle(title).setMessage(message).setIcon(icoId)
                .setPositiveButton(mPostiveButtonTitle, mClickListener)
                .setNegativeButton(mNagtiveButtonTitle, mClickListener);
        return builder.create();
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setIco(int icoId) {
        this.icoId = icoId;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setNagtiveButtonTitle(CharSequence nagtiveButtonTitle) {
        this.mNagtiveButtonTitle = nagtiveButtonTitle;
    }

    public void setPostiveButtonTitle(CharSequence title) {
        this.mPostiveButtonTitle = title;
    }

    public void setOnDialogClickListener(DialogInterface.OnClickListener listener) {
        this.mClickListener = listener;
    }
}
