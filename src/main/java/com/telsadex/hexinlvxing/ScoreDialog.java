/*
 * Dialog with a star bar whose label text follows the chosen rating. Clicks on the post button,
 * the cancel button and the label are all passed on to the ScoreDialogListener given to the
 * constructor. That listener can then read the score through getstar.
 */
package com.telsadex.hexinlvxing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

public class ScoreDialog extends Dialog implements View.OnClickListener {

	private Button btn_post;
	private Button btn_cancle;
	private RatingBar rb;
	private TextView tv_star;
	/**
	 * There are five labels, from worst to best, indexed by the whole star count minus one. The
	 * bar's rating must therefore stay between 0 and 5.
	 */
	String[] impressing = { "千万别去", "不推荐", "一般般", "值得一去", "必须推荐" };
	private ScoreDialogListener listener;

	public ScoreDialog(Context context, int theme,
			ScoreDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_score);
		initViews();
	}

	private void initViews() {
		btn_post = (Button) findViewById(R.id.btn_post);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		tv_star = (TextView) findViewById(R.id.tv_star);
		rb = (RatingBar) findViewById(R.id.star);

		btn_post.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		tv_star.setOnClickListener(this);

		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// 星级映射到评价文字，0星按1星处理
				int i = (int) rating - 1;
				if (i == -1) {
					i = 0;
				}
				tv_star.setText(impressing[i]);
			}
		});
	}

	public float getstar() {
		return rb.getRating();
	}

	@Override
	public void onClick(View v) {
		// All three click targets arrive here, so the listener must tell them apart by the view it
		// receives. The constructor must also receive a non-null listener, or this call throws.
		listener.onClick(v);
	}

	public interface ScoreDialogListener {
		public void onClick(View v);
	}

}
