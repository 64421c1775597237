package com.telsadex.hexinlvxing.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.telsadex.hexinlvxing.R;

/**
 * Small "loading" box in the middle of the screen (layout customprogressdialog) with a spinning
 * wheel. It does not dim the screen and a tap outside does not close it; Back does.
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.customprogressdialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
