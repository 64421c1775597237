/*
 * Gives FragmentActivity subclasses the same frame as BaseActivity: addContentView removes the
 * window title, installs activity_base, and adds one of four header bars chosen by an int code,
 * then the caller's layout. Header buttons call empty hooks (backButton, CollectionButton,
 * shareButton, likeButton, submitButton) that subclasses override. Unlike BaseActivity, it keeps
 * only the header's like counter in a field, so no other header view can be fetched later.
 * Instances are added to CacheActivity in onCreate and removed in onDestroy, and a lazily created
 * progress dialog is shown and dismissed on demand.
 */
package com.telsadex.hexinlvxing.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.dialog.CustomProgressDialog;
import com.telsadex.hexinlvxing.utils.CacheActivity;

public class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	LinearLayout baseLiner;
	LayoutInflater inflater;
	/**
	 * Like counter, set only by back_title_Button3 and written by setLikeNumber.
	 */
	TextView txt_likeNumber;
	/** 错误页面布局 **/
	private LinearLayout error_msg_layout;
	/**
	 * Null whenever no dialog exists; created on demand by startProgressDialog.
	 */
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy; overriding subclasses must call super to keep
		// that pairing.
		CacheActivity.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CacheActivity.removeActivity(this);
	}

	/**
	 * Does nothing; header buttons use their own anonymous listeners.
	 */
	@Override
	public void onClick(View v) {

	}

	public void addContentView(int layoutResID, int type, String titleName) {
		// Android only accepts window features before content is added, so this call must come
		// before setContentView; calling addContentView a second time fails here, because content
		// already exists by then.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base);
		baseLiner = (LinearLayout) findViewById(R.id.baseActivity_ll);
		inflater = LayoutInflater.from(this);
		// Inflated without a parent, so full-size layout params are set explicitly next.
		View layoutView = LayoutInflater.from(this).inflate(layoutResID, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutView.setLayoutParams(lp);
		// Codes 1 to 4 mean the same headers as BaseActivity's constants; 5 and 6 have no case
		// here and fall through to default, which adds no header.
		switch (type) {
		case 1:
			back_title(titleName);
			break;
		case 2:
			back_title_Button2(titleName);
			break;
		case 3:
			back_title_Button3(titleName);
			break;
		case 4:
			back_Title_TextView(titleName);
			break;

		default:
			break;
		}
		// Added after the header, so the header is the first child of baseLiner.
		baseLiner.addView(layoutView);
	}

	public void error_msg_Layout() {

	}

	public void setErrorLayoutVisible() {

	}

	public void setErrorLayoutGone() {

	}

	/**
	 * 返回标题
	 */
	private void back_title(String titleName) {
		// Plain back header; the title view is local, so the text cannot be changed after this
		// runs.
		View back_title = inflater.inflate(R.layout.actionbar_back_title, null);
		RelativeLayout rel_back_title = (RelativeLayout) back_title
				.findViewById(R.id.rel_back_title);
		RelativeLayout back = (RelativeLayout) back_title
				.findViewById(R.id.ibt_rel_back);
		ImageView ImgBack = (ImageView) back_title.findViewById(R.id.ibt_back);
		TextView text = (TextView) back_title.findViewById(R.id.ibt_title);
		Theme.setTextSize(text, Theme.size40);
		Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
		Theme.setViewSize(rel_back_title, ViewGroup.LayoutParams.MATCH_PARENT,
				Theme.pix(90));
		text.setText(titleName);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backButton();
			}
		});
		baseLiner.addView(back_title);
	}

	/**
	 * 返回标题+两个按钮(获取收藏按钮)
	 */
	public void back_title_Button2(String titleName) {
		// Every view of this header is a local, so the collection and share icons cannot be
		// reached after this returns.
		View back_title = inflater.inflate(
				R.layout.actionbar_back_title_colliction_share, null);
		RelativeLayout rel_back_title = (RelativeLayout) back_title
				.findViewById(R.id.rel_back_title);
		RelativeLayout back = (RelativeLayout) back_title
				.findViewById(R.id.ibt_rlayout);
		ImageView ImgBack = (ImageView) back_title.findViewById(R.id.mIBtBack);
		TextView text = (TextView) back_title.findViewById(R.id.ibt_title);
		ImageView collection = (ImageView) back_title
				.findViewById(R.id.del_collection);
		ImageView share = (ImageView) back_title.findViewById(R.id.del_share);
		Theme.setTextSize(text, Theme.size40);
		Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
		Theme.setViewSize(collection, Theme.pix(50), Theme.pix(50));
		Theme.setViewSize(share, Theme.pix(50), Theme.pix(50));
		Theme.setViewSize(rel_back_title, ViewGroup.LayoutParams.MATCH_PARENT,
				Theme.pix(90));
		text.setText(titleName);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backButton();
			}
		});
		collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectionButton();
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareButton();
			}
		});
		baseLiner.addView(back_title);
	}

	/**
	 * 返回标题+三个按钮(获取收藏分享按钮)
	 */
	public void back_title_Button3(String titleName) {
		// Of all this header's views, only the like counter is stored in a field.
		View back_title = inflater.inflate(
				R.layout.actionbar_back_title_thumb_colliction_share, null);
		RelativeLayout rel_back_title = (RelativeLayout) back_title
				.findViewById(R.id.rel_back_title);
		RelativeLayout back = (RelativeLayout) back_title
				.findViewById(R.id.ibt_rlayout);
		ImageView ImgBack = (ImageView) back_title.findViewById(R.id.mIBtBack);
		TextView text = (TextView) back_title.findViewById(R.id.ibt_title);
		ImageView collection = (ImageView) back_title
				.findViewById(R.id.del_collection);
		ImageView share = (ImageView) back_title.findViewById(R.id.del_share);
		ImageView Thumb_up = (ImageView) back_title.findViewById(R.id.Thumb_up);
		// Kept in the field so setLikeNumber can update the count later.
		txt_likeNumber = (TextView) back_title
				.findViewById(R.id.txt_likeNumber);
		Theme.setTextSize(text, Theme.size40);
		Theme.setTextSize(txt_likeNumber, Theme.size32);
		Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
		Theme.setViewSize(collection, Theme.pix(50), Theme.pix(50));
		Theme.setViewSize(share, Theme.pix(50), Theme.pix(50));
		Theme.setViewSize(Thumb_up, Theme.pix(50), Theme.pix(50));
		Theme.setViewSize(rel_back_title, ViewGroup.LayoutParams.MATCH_PARENT,
				Theme.pix(90));

		text.setText(titleName);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backButton();
			}
		});
		collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectionButton();
			}
		});
		Thumb_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				likeButton();
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareButton();
			}
		});

		baseLiner.addView(back_title);
	}

	/**
	 * 返回标题+文字提交
	 */
	private void back_Title_TextView(String titleName) {
		// Type 4 header: back area plus a text submit button wired to submitButton.
		View back_title = inflater.inflate(
				R.layout.actionbar_back_title_submit, null);
		RelativeLayout rel_back_title = (RelativeLayout) back_title
				.findViewById(R.id.rel_back_title);
		RelativeLayout back = (RelativeLayout) back_title
				.findViewById(R.id.ibt_rlayout);
		ImageView ImgBack = (ImageView) back_title.findViewById(R.id.mIBtBack);
		TextView text = (TextView) back_title.findViewById(R.id.ibt_title);
		TextView submit = (TextView) back_title.findViewById(R.id.ibt_submit);
		Theme.setTextSize(text, Theme.size40);
		Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
		Theme.setViewSize(rel_back_title, ViewGroup.LayoutParams.MATCH_PARENT,
				Theme.pix(90));
		text.setText(titleName);
		Theme.setTextSize(submit, Theme.size32);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backButton();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitButton();
			}
		});
		baseLiner.addView(back_title);

	}

	public void startProgressDialog() {
		// Created once and reused until stopProgressDialog clears it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * 停止进度提示框
	 */
	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next start builds a new dialog.
			progressDialog = null;
		}
	}

	/**
	 * Empty hooks: a header tap does nothing until a subclass overrides the matching method.
	 */
	public void backButton() {

	}

	public void showToast(String msg) {
		// A null message becomes an empty string, so the toast is still built and shown.
		if (msg == null) {
			msg = "";
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void CollectionButton() {

	}

	public void shareButton() {

	}

	public void likeButton() {

	}

	public void submitButton() {

	}

	public void setLikeNumber(String likeNumber) {
		// Needs the type 3 header to have been built first; otherwise txt_likeNumber is null.
		txt_likeNumber.setText(likeNumber);
	}

}
