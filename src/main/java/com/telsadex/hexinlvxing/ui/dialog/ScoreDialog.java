/*
 * Rating dialog. onCreate sets the score layout and wires its views, and the RatingBar updates a
 * caption as the rating changes. Clicks on the post, cancel and caption views are passed on to the
 * ScoreDialogListener given at construction. getstar works only after onCreate, since the
 * RatingBar is looked up there.
 */
package com.telsadex.hexinlvxing.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

/**
 * 评分Dialog
 */
public class ScoreDialog extends Dialog implements View.OnClickListener {
    private TextView tv_star;

    private Button btn_post;
    private Button btn_cancle;
    private RatingBar rb;

    private ScoreDialogListener listener;

    String impressing[] = {"千万别去", "不推荐", "一般般", "值得一去", "必须推荐"};


    public ScoreDialog(Context context, int theme,ScoreDialogListener listener) {
        super(context, theme);
        this.listener=listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score);

        // Must follow setContentView, since the view lookups search the content just set.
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

        //评分变化时显示对应的评价文字
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Rating 5 maps to caption index 4 and rating 1 to index 0; a rating below 1 (e.g.
                // 0.5 gives -1) is raised to 0.
                int progress = (int) rating - 1;
                if (progress == -1) {
                    progress = 0;
                }
                tv_star.setText(impressing[progress]);
            }
        });
    }

    /**
     * 获取用户评分
     */
    public float getstar(){
        float rati=rb.getRating();
        return rati;
    }

    @Override
    public void onClick(View v) {
        // The listener must be non-null; it tells the buttons apart by the view passed in.
        listener.onClick(v);



    }

    public interface ScoreDialogListener{
        public void onClick(View v);
    }
}
