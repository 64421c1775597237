/*
 * Builds a styled alert Dialog from values stored by setters: a title, an HTML message, an
 * optional center view, and up to two buttons. Callers reset it with resume, set the values they
 * want, then call alertDialog. alertDialog inflates the layout, applies each non-null value and
 * wires the buttons to the listener. Each button click dismisses the dialog before calling
 * onOKClicked or onCancelClicked.
 */
package com.telsadex.hexinlvxing.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.listenerInterface.OnButtonClickListener;

public class RewriteDialog {
    private String message;
    private String button1_text;
    private String button2_text;
    private String title;
    private View centerView;
    /**
     * Holds the last Dialog built by alertDialog; the button handlers dismiss through this field.
     */
    private Dialog dialog = null;
    private OnButtonClickListener listener;
    private boolean isNewVersion;
    private boolean messageIsCenter;

    public Dialog alertDialog(Context context, OnButtonClickListener listener) {
        this.listener = listener;
        LayoutInflater factory = LayoutInflater.from(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.alert_dialog, null);

        TextView titleView = (TextView) view.findViewById(R.id.alert_title);
        Button button_ok = (Button) view.findViewById(R.id.button1);
        Button button_cancel = (Button) view.findViewById(R.id.button2);
        TextView text = (TextView) view.findViewById(R.id.tip_text);
        LinearLayout centerLinearLayout = (LinearLayout) view.findViewById(R.id.l3);
        dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setContentView(view);

        if (title != null) {
            titleView.setText(title);
        }
        // A center view hides the message text. If a message is also set, the next block makes the
        // text visible again, so both appear.
        if(centerView!=null){
            text.setVisibility(View.GONE);
            centerLinearLayout.addView(centerView);
        }
        if (message != null) {
            text.setVisibility(View.VISIBLE);
            // The message is parsed as HTML, so tags render as formatting rather than as literal
            // text.
            text.setText(Html.fromHtml(message));
            if (messageIsCenter) {
                text.setGravity(Gravity.CENTER);
            }
        }
        // A button is made visible and wired only when its text is set; a null text leaves it as
        // the layout defines it.
        if (button1_text != null) {
            button_ok.setVisibility(View.VISIBLE);
            button_ok.setText(button1_text);
            button_ok.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The dialog is dismissed first; the listener, which may be null, is notified
                    // after that.
                    dialog.dismiss();
                    if (RewriteDialog.this.listener != null) {
                        RewriteDialog.this.listener.onOKClicked();
                    }
                }
            });

        }

        if (button2_text != null) {
            button_cancel.setVisibility(View.VISIBLE);
            button_cancel.setText(button2_text);
            button_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (RewriteDialog.this.listener != null) {
                        RewriteDialog.this.listener.onCancelClicked();
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * Resets the message, title, button texts, center view and centering; the listener and the
     * last dialog are kept.
     */
    public void resume() {
        message = null;
        button1_text = null;
        button2_text = null;
        messageIsCenter = false;
        title = null;
        centerView=null;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setButton1_text(String button1_text) {
        this.button1_text = button1_text;
    }

    public void setButton2_text(String button2_text) {
        this.button2_text = button2_text;
    }

    public void setMessageIsCenter(boolean messageIsCenter) {
        this.messageIsCenter = messageIsCenter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCenterView(View centerView){
        this.centerView=centerView;
    }
}
