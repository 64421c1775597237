/*
 * One static method builds a detached error page for a FrameActivity, which adds it to its frame
 * through showErrorView; both buttons call back into that same activity, so retry re-enters the
 * page's own doRefresh and back ends the page.
 */
package elmero.uiframe.baseactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import elmero.uiframe.R;

/**
 * Builds the framework's error page: the message, the error code, a retry button that calls the
 * page's doRefresh and, when asked for, a back button that closes the page.
 */
public class DefaultErrorViewBuild {

    public static View buildErrorView(final FrameActivity activity, String errmsg, int code,
            boolean btnGoBack) {
        // Inflated with no parent, so the caller decides where the page goes and with what size.
        View view = activity.getLayoutInflater().inflate(R.layout.uif_default_errorpage, null);
        TextView msgView = (TextView) view.findViewById(R.id.uif_errorpage_msg);
        // An empty or null message keeps the layout's own text.
        if (!TextUtils.isEmpty(errmsg)) {
            msgView.setText(errmsg);
        }
        TextView codeView = (TextView) view.findViewById(R.id.uif_errorpage_code);
        // A code of 0 means there is no code, and the row is hidden.
        if (code != 0) {
            codeView.setText(activity.getString(R.string.uif_errorpage_code, code));
        } else {
            codeView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.uif_errorpage_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.doRefresh();
            }
        });
        View back = view.findViewById(R.id.uif_errorpage_back);
        if (btnGoBack) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        } else {
            back.setVisibility(View.GONE);
        }
        return view;
    }
}
