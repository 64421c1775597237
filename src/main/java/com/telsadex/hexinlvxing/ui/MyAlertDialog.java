/*
 * Builds the dialog's whole view tree in code: a white rounded vertical layout holds the title,
 * the message and a row of two weighted buttons. builder() creates these views and the Dialog
 * itself. Every setter, show() and dismiss() use those fields, so builder() must run first. Each
 * setter fills one view, makes it visible and returns this for chaining. Button taps go through
 * bindButton, which runs the caller's listener and then dismisses.
 */
package com.telsadex.hexinlvxing.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small confirm dialog with a title, a message and up to two buttons, set up by chained calls:
 * new MyAlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show().
 * A button dismisses the dialog after its listener has run; a button never set stays hidden.
 */
public class MyAlertDialog {

    /**
     * Supplies the views and the display metrics used for sizes.
     */
    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mMessage;
    private Button mNegative;
    private Button mPositive;

    public MyAlertDialog(Context context) {
        mContext = context;
    }

    /** Builds the dialog's views; call it before any setter. */
    public MyAlertDialog builder() {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Sixteen dp in pixels; at density 2 the padding is 32 pixels.
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        // White with 8dp corners. The window background is made transparent below, so only this
        // shape shows.
        root.setBackgroundDrawable(bg);

        mTitle = new TextView(mContext);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(pad, pad, pad, 0);
        // GONE takes no space, so a dialog without a title leaves no gap above the message.
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);

        mMessage = new TextView(mContext);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setPadding(pad, pad, pad, pad);
        mMessage.setVisibility(View.GONE);
        root.addView(mMessage);

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mNegative = new Button(mContext);
        mNegative.setVisibility(View.GONE);
        mPositive = new Button(mContext);
        mPositive.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the row between the visible buttons, so a single set button
        // fills the whole row.
        buttons.addView(mNegative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mPositive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        mDialog = new Dialog(mContext);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        // The width is set after the content; on a screen 1080 pixels wide the dialog is 918
        // pixels.
        if (window != null) {
            // Without a transparent window background, the default dialog frame would show around
            // the rounded corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 85% of the screen width.
            window.setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        // A second call replaces the text.
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        mMessage.setText(msg);
        mMessage.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancel) {
        // False keeps the back key from closing the dialog, so only a button closes it.
        mDialog.setCancelable(cancel);
        return this;
    }

    public MyAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(mPositive, text, listener);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(mNegative, text, listener);
        return this;
    }

    /**
     * setOnClickListener replaces any earlier listener, so setting the same button twice keeps
     * only the last text and listener.
     */
    private void bindButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog is dismissed after the listener returns, so the listener still runs
                // while the dialog is showing.
                mDialog.dismiss();
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Works only after builder(), since mDialog is created there.
     */
    public void dismiss() {
        mDialog.dismiss();
    }
}
