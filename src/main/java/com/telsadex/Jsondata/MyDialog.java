package com.telsadex.Jsondata;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Shows a given view in an AlertDialog that a touch outside does not close.
 */
public class MyDialog {
    private AlertDialog dialog;

    public void mydialog(Context context, View view) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void colse() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
