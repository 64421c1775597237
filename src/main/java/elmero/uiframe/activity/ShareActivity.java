/*
 * Shows a share picker for a ShareInfo handed in through the intent and forwards the pick to
 * ShareUtil: the four app targets go through share with a type constant, and SMS gets plain text.
 * Every click, cancel included, closes the page.
 */
package elmero.uiframe.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import elmero.uiframe.R;
import elmero.uiframe.proto.ShareInfo;
import elmero.uiframe.util.ShareUtil;

/**
 * Lets the user pick where the "share.info" extra (a ShareInfo) is sent: WeChat friends or
 * moments, QQ, QZone or SMS. The page closes after a pick or on cancel.
 */
public class ShareActivity extends Activity implements View.OnClickListener {
    private ShareInfo mShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing before setContentView binds no listeners, so onClick never sees a null
        // mShareInfo.
        mShareInfo = (ShareInfo) getIntent().getSerializableExtra("share.info");
        if (mShareInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.uif_share_activity_layout);
        TextView title = (TextView) findViewById(R.id.uif_share_title);
        // With no title the view keeps the layout's text.
        if (mShareInfo.getTitle() != null) {
            title.setText(mShareInfo.getTitle());
        }
        findViewById(R.id.uif_share_wx_session).setOnClickListener(this);
        findViewById(R.id.uif_share_wx_timeline).setOnClickListener(this);
        findViewById(R.id.uif_share_qq).setOnClickListener(this);
        findViewById(R.id.uif_share_qzone).setOnClickListener(this);
        findViewById(R.id.uif_share_sms).setOnClickListener(this);
        findViewById(R.id.uif_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uif_share_wx_session) {
            share(ShareUtil.TYPE_SHARE2WXSCENESESSION);
        } else if (id == R.id.uif_share_wx_timeline) {
            share(ShareUtil.TYPE_SHARE2WXSCENETIMELINE);
        } else if (id == R.id.uif_share_qq) {
            share(ShareUtil.TYPE_SHARE2QQ);
        } else if (id == R.id.uif_share_qzone) {
            share(ShareUtil.TYPE_SHARE2QQZONE);
        } else if (id == R.id.uif_share_sms) {
            String text = mShareInfo.getTitle() != null ? mShareInfo.getTitle() : "";
            if (mShareInfo.getUrl() != null) {
                text = text + " " + mShareInfo.getUrl();
            }
            ShareUtil.shareTextToSms(this, text.trim());
        }
        // Runs after any button, so cancel needs no branch of its own.
        finish();
    }

    /**
     * URL, title, icon URL and description are passed as stored, nulls included.
     */
    private void share(int type) {
        ShareUtil.shareUrlWithIcon(this, mShareInfo.getUrl(), mShareInfo.getTitle(),
                mShareInfo.getIconUrl(), mShareInfo.getDescription(), type);
    }
}
