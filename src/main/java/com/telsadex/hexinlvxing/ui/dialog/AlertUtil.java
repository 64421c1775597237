/*
 * Static helpers that configure a RewriteDialog, build its Dialog, and set a window animation and
 * an outside-touch rule. The two create methods return the dialog without showing it, so callers
 * must call show(). ShowMsg shows a one-button notice at once.
 */
package com.telsadex.hexinlvxing.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.listenerInterface.OnButtonClickListener;

public class AlertUtil {

    /**
     * @param context 上下文
     * @param title 标题
     * @param msg 主题
     * @param messageIsCenter 主题是否居中
     * @param btnText1 第一个按钮的文字
     * @param btnText2 第二个按钮的文字
     */
    public static Dialog createDialogWithChoice(Context context, String title, String msg, boolean messageIsCenter, String btnText1, String btnText2, OnButtonClickListener listener) {
        // resume clears every text field and the center view before the new values are set.
        RewriteDialog rDialog = new RewriteDialog();
        rDialog.resume();
        rDialog.setMessage(msg);
        rDialog.setButton1_text(btnText1);
        rDialog.setButton2_text(btnText2);
        rDialog.setTitle(title);
        rDialog.setMessageIsCenter(messageIsCenter);
        Dialog dialog = rDialog.alertDialog(context, listener);
        dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
        // The two-button dialog can be closed by tapping outside; no listener callback runs in
        // that case.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static Dialog createDialogOK(Context context, String title, String msg, String btnText1,OnButtonClickListener listener) {
        RewriteDialog rDialog = new RewriteDialog();
        rDialog.resume();
        rDialog.setMessage(msg);
        rDialog.setButton1_text(btnText1);
        rDialog.setTitle(title);
        rDialog.setMessageIsCenter(true);
        Dialog dialog = rDialog.alertDialog(context, listener);
        dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
        // Unlike the choice dialog, this one is not closed by taps outside it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void ShowMsg(Context context,String msg){
        // Both callbacks are empty, so the button only dismisses the dialog.
        createDialogOK(context,"提示",msg,"确定",new OnButtonClickListener() {
            @Override
            public void onOKClicked() {

            }

            @Override
            public void onCancelClicked() {

            }
        }).show();
    }
}
