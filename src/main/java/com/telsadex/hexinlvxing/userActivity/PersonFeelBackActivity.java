/*
 * Collects free-text feedback and submits it with the user's stored mobile number through
 * FeedbackAction. Submission starts from the title bar's submit button. Blank text or no network
 * is rejected with a toast before any request is made. Otherwise a progress dialog shows while the
 * request runs. Success closes the screen with a toast and a tracking event, and failure dismisses
 * the dialog and keeps the typed text so the user can retry.
 */
package com.telsadex.hexinlvxing.userActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.FeedbackAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

public class PersonFeelBackActivity extends BaseActivity {
	private EditText feelback_submit_text;
	private TextView feelback_text;
	private Context mContext;
	WebTrendUtils wt = new WebTrendUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_person_feelback, BackTitleSubmit,
				getResources().getString(R.string.title_feelback));
		mContext = this;
		initView();
		wt.Create(this);
	}

	/**
	 * No view of this screen needs its own handling, so every click falls through to the base
	 * class.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void initView() {
		feelback_text = (TextView) findViewById(R.id.feelback_text);
		feelback_submit_text = (EditText) findViewById(R.id.feelback_submit_text);
		Theme.setTextSize(feelback_text, Theme.size28);
		// Gives the hint text a 10-unit margin on all four sides, scaled through Theme.pix like
		// the text size above.
		Theme.setViewMargin(feelback_text, Theme.pix(10), Theme.pix(10),
				Theme.pix(10), Theme.pix(10));
	}

	@Override
	public void backButton() {
		super.backButton();
		finish();
		// Sends the same tracking event as a successful submit, using the feedback and
		// personal-centre labels.
		wt.Send(getString(R.string.YJFK),getString(R.string.GRZX1));
	}

	@Override
	public void submitButton() {
		super.submitButton();
		// Trimmed first, so text made only of whitespace counts as empty and gets the not-empty
		// toast.
		if (!feelback_submit_text.getText().toString().trim().equals("")) {
			if(!Utils.isNetworkAvailable(getApplicationContext())){
				BaseToast.makeShortToast(getApplicationContext(),
						getResources().getString(R.string.check_user_network));
				return;
			}else{
			// Shown before the request; onFailure dismisses it, while onSuccess finishes the
			// activity instead.
			startProgressDialog();
			FeedbackAction aciton = FeedbackAction.getInstance();
			// The mobile number is read from encrypted preferences, and the feedback text is sent
			// untrimmed, exactly as typed.
			aciton.AddFeedback(
					getApplicationContext(),
					UserPreference.getEncrpSettingString(mContext,UserPreference.user_mobileno),
					feelback_submit_text.getText().toString(), true,
					new AsyncHandler() {

						@Override
						public void onSuccess(Object obj) {
							// Finishing first and then using the application context lets the
							// toast stay visible after this screen closes.
							PersonFeelBackActivity.this.finish();
							BaseToast.makeShortToast(PersonFeelBackActivity.this.getApplicationContext(),
									PersonFeelBackActivity.this.getResources().getString(R.string.fb_isOK));
							wt.Send(PersonFeelBackActivity.this.getString(R.string.YJFK),
									PersonFeelBackActivity.this.getString(R.string.GRZX1));
						}

						@Override
						public void onFailure(int statusCode, String msg) {
							stopProgressDialog();
							BaseToast.makeShortToast(PersonFeelBackActivity.this.getApplicationContext(),
									PersonFeelBackActivity.this.getResources().getString(R.string.fb_isNo));

						}
					});
			}
		} else {
			BaseToast.makeShortToast(getApplicationContext(),
					getResources().getString(R.string.fb_notEmpty));
		}

	};
}
