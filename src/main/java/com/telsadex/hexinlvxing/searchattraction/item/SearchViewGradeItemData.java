/*
 * Renders a rating summary row for one item and lets a logged-in user post a star score for it.
 * getView inflates the layout, updateView binds the average and five per-star percentage bars from
 * gradeMap and builds the score dialog, and CheckComment asks the server whether this user already
 * rated the item. isGrade, set by that check or by a successful post, decides whether tapping "to
 * score" opens the dialog or shows a toast. After a successful post, the bars and average are
 * recomputed locally with the new vote added, without reloading from the server.
 */
package com.telsadex.hexinlvxing.searchattraction.item;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.CommentAction;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.CheckCommentEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.dialog.ScoreDialog;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;

import java.text.DecimalFormat;
import java.util.Map;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class SearchViewGradeItemData extends AbstractListItemData implements View.OnClickListener{
	Activity mActivity;
	IViewDrawableLoader mImgLoader;
	/**
	 * Item identifier passed to both addComment and checkComment.
	 */
	String id;
	/**
	 * Star value read from the dialog at post time; also used as the index into scores.
	 */
	private int myCurscore=0;
	
	private CommentAction commentAction;
	/**
	 * Per-star counts for stars 1 to 5, read in updateView and again after a successful post.
	 */
	Map<Integer,Long> gradeMap;
	/**
	 * Average shown until the user posts a score.
	 */
	float grade;
	/**
	 * Reassigned on each updateView so the post callback writes the new average into the latest
	 * bound view.
	 */
	TextView mTvScore;
	
	/**
	 * Built in updateView via initDialog, so onClick relies on updateView having run first.
	 */
	private ScoreDialog dialog;
	
	public SearchViewGradeItemData(IViewDrawableLoader imgLoader, Activity context,Map<Integer,Long> _gradeMap,float _grade,String _id) {
		super();
		this.mImgLoader = imgLoader;
		this.mActivity = context;
		this.gradeMap=_gradeMap;
		this.grade=_grade;
		this.id=_id;
		
		commentAction = CommentAction.getInstance();
		
	}
	/**
	 * True once the user has rated; blocks reopening the dialog and is reset to false when a post
	 * fails.
	 */
	boolean isGrade = false;
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTvToScore:
			if(!isGrade){
				dialog.show();
			}else{
				BaseToast.makeShortToast(mActivity, mActivity.getResources().getString(R.string.has_collect));		
			}
			
			break;

		default:
			break;
		}
	}
	@Override
	public View getView(int position, ViewGroup parent) {
		// Each call inflates a new view, then binds it, then starts the asynchronous rating check,
		// so isGrade can still be false for a moment after the row appears.
		View v = LayoutInflater.from(mActivity).inflate(R.layout.search_view_grade_item, parent, false);
		updateView(v, position, parent);
		CheckComment();
		return v;
	}

	@Override
	public void updateView(View convertView, int position, ViewGroup parent) {
		// The array runs from the five-star row down, so pb[k] shows the bar for 5-k stars.
		final ProgressBar[] pb=new ProgressBar[5];
		pb[0]=(ProgressBar)convertView.findViewById(R.id.pb5);
		pb[1]=(ProgressBar)convertView.findViewById(R.id.pb4);
		pb[2]=(ProgressBar)convertView.findViewById(R.id.pb3);
		pb[3]=(ProgressBar)convertView.findViewById(R.id.pb2);
		pb[4]=(ProgressBar)convertView.findViewById(R.id.pb1);
		
		LinearLayout mLlAll=(LinearLayout)convertView.findViewById(R.id.mLlAll);
		Theme.setViewMargin(mLlAll, Theme.pix(26), Theme.pix(40), Theme.pix(26), 0);
		TextView mTv1=(TextView)convertView.findViewById(R.id.mTv1);
		TextView mTv2=(TextView)convertView.findViewById(R.id.mTv2);
		mTvScore=(TextView)convertView.findViewById(R.id.mTvScore);
		
		Theme.setTextSize(mTv1, Theme.pix(35));
		Theme.setTextSize(mTv2, Theme.pix(24));
		Theme.setTextSize(mTvScore, Theme.pix(50));
		Theme.setViewLeftMargin(mTvScore, Theme.pix(26));
		Theme.setViewRightMargin(mTvScore, Theme.pix(6));
		
		LinearLayout mLlStar1=(LinearLayout)convertView.findViewById(R.id.mLlStar1);
		LinearLayout mLlStar2=(LinearLayout)convertView.findViewById(R.id.mLlStar2);
		LinearLayout mLlStar3=(LinearLayout)convertView.findViewById(R.id.mLlStar3);
		LinearLayout mLlStar4=(LinearLayout)convertView.findViewById(R.id.mLlStar4);
		LinearLayout mLlStar5=(LinearLayout)convertView.findViewById(R.id.mLlStar5);
		
		Theme.setViewSize(mLlStar1, Theme.pix(250), ViewGroup.LayoutParams.WRAP_CONTENT);
		Theme.setViewSize(mLlStar2, Theme.pix(250), ViewGroup.LayoutParams.WRAP_CONTENT);
		Theme.setViewSize(mLlStar3, Theme.pix(250), ViewGroup.LayoutParams.WRAP_CONTENT);
		Theme.setViewSize(mLlStar4, Theme.pix(250), ViewGroup.LayoutParams.WRAP_CONTENT);
		Theme.setViewSize(mLlStar5, Theme.pix(250), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		LinearLayout mLl1=(LinearLayout)convertView.findViewById(R.id.mLl1);
		LinearLayout mLl2=(LinearLayout)convertView.findViewById(R.id.mLl2);
		LinearLayout mLl3=(LinearLayout)convertView.findViewById(R.id.mLl3);
		LinearLayout mLl4=(LinearLayout)convertView.findViewById(R.id.mLl4);
		LinearLayout mLl5=(LinearLayout)convertView.findViewById(R.id.mLl5);
		Theme.setViewTopMargin(mLl1, Theme.pix(30));
		Theme.setViewTopMargin(mLl2, Theme.pix(24));
		Theme.setViewTopMargin(mLl3, Theme.pix(24));
		Theme.setViewTopMargin(mLl4, Theme.pix(24));
		Theme.setViewTopMargin(mLl5, Theme.pix(24));
		Theme.setViewBottomMargin(mLl5, Theme.pix(30));
		
		LinearLayout mLlToScore=(LinearLayout)convertView.findViewById(R.id.mLlToScore);
		ImageView mIvToScore=(ImageView)convertView.findViewById(R.id.mIvToScore);
		TextView mTvToScore=(TextView)convertView.findViewById(R.id.mTvToScore);
		mTvToScore.setOnClickListener(this);
		Theme.setViewSize(mIvToScore, Theme.pix(36), Theme.pix(36));
		Theme.setViewLeftMargin(mTvToScore, Theme.pix(20));
		Theme.setTextSize(mTvToScore, Theme.pix(30));
		Theme.setViewMargin(mLlToScore, 0, Theme.pix(40), 0, Theme.pix(40));
		
		
		// Shows one decimal place, e.g. 3.96 becomes "4.0".
		DecimalFormat decimalFormat = new DecimalFormat("0.0");   
		String  scoreText= decimalFormat.format( grade);
		mTvScore.setText(scoreText);
		int total=0;
		// Index 0 is unused; starCounts[i] holds the count for i stars.
		int[] starCounts=new int[6];
		// For each star i, the entry is looked up under both the string form and the integer form
		// of i. Any value found is added to total and stored in starCounts[i].
		for(int i=1;i<=5;i++){
			if(gradeMap!=null){
				if(gradeMap.get(String.valueOf(i))!=null){
					total+=Integer.parseInt(gradeMap.get(String.valueOf(i)).toString());
					starCounts[i]=Integer.parseInt(gradeMap.get(String.valueOf(i)).toString());
				}
				if(gradeMap.get(i)!=null){
					total+=Integer.parseInt(gradeMap.get(i).toString());
					starCounts[i]=Integer.parseInt(gradeMap.get(i).toString());
				}
				
			}
		}
		System.out.println(total);
		// With zero votes the bars keep their layout defaults, which also avoids dividing by zero.
		// Example: 3 five-star and 1 four-star vote give total 4, so pb[0]=75 and pb[1]=25.
		// Integer division truncates, so the bars can sum to less than 100.
		if(total!=0){
			pb[0].setProgress(starCounts[5]*100/total);
			pb[1].setProgress(starCounts[4]*100/total);
			pb[2].setProgress(starCounts[3]*100/total);
			pb[3].setProgress(starCounts[2]*100/total);
			pb[4].setProgress(starCounts[1]*100/total);
		}
		
		// The dialog is rebuilt on every bind and keeps this call's bars for its success callback.
		initDialog(pb);
	}
	private void initDialog(final ProgressBar[] pb) {

		dialog = new ScoreDialog(mActivity, R.style.add_dialog, new ScoreDialog.ScoreDialogListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_post:
					if (UserPreference.getIsLogin(mActivity)) {

						// The dialog's float star value is truncated to an int.
						myCurscore=(int)dialog.getstar();
						String  userId = UserPreference.getEncrpSettingString(mActivity, UserPreference.user_id);
						// Only the item id, score and user id carry data here; the remaining
						// numeric arguments are passed as 0.
						commentAction.addComment(mActivity, id, myCurscore, userId, 0, 0, 0, 0, 0, 0, new AsyncHandler() {
							
							@Override
							public void onSuccess(Object response) {
								BaseToast.makeShortToast(mActivity, "评论成功");
								// accumulates into the item's total and scores fields
								for(int i=1;i<=5;i++){
									if(gradeMap!=null){
										if(gradeMap.get(String.valueOf(i))!=null){
											total+=Integer.parseInt(gradeMap.get(String.valueOf(i)).toString());
											scores[i]=Integer.parseInt(gradeMap.get(String.valueOf(i)).toString());
										}
										if(gradeMap.get(i)!=null){
											total+=Integer.parseInt(gradeMap.get(i).toString());
											scores[i]=Integer.parseInt(gradeMap.get(i).toString());
										}
									}
								}
								// Adds the user's own vote to the counts. Example: prior counts 3
								// five-star and 1 four-star plus a new 5 give total 5 and
								// scores[5]=4, so pb[0]=80 and pb[1]=20.
								total++;
								scores[myCurscore]++;
								
								pb[0].setProgress(scores[5]*100/total);
								pb[1].setProgress(scores[4]*100/total);
								pb[2].setProgress(scores[3]*100/total);
								pb[3].setProgress(scores[2]*100/total);
								pb[4].setProgress(scores[1]*100/total);
						
							
				        		// Weighted mean of the stars; for the example above, (20+4)/5 =
				        		// 4.8, shown as "4.8".
				        		float averageScore=(5*scores[5]+4*scores[4]+3*scores[3]+2*scores[2]+1*scores[1])/(float)total;
								DecimalFormat decimalFormat = new DecimalFormat("0.0");   
								String  scoreText= decimalFormat.format( averageScore);
								mTvScore.setText(scoreText);
								isGrade=true;
								dialog.dismiss();
							
								
							}

							@Override
							public void onFailure(int errorCode, String content) {
								BaseToast.makeShortToast(mActivity, content);
								// On failure the bars and average stay unchanged and the dialog
								// can be opened again.
								isGrade=false;
								dialog.dismiss();
							
							}
						});
										
						
					} else {
						// Without a login, the user is sent to the login screen and the dialog
						// closes, with nothing posted.
						BaseToast.makeShortToast(mActivity, mActivity.getResources().getString(R.string.please_login_first));
						Intent intent = new Intent(mActivity, PersonLoginActivity.class);
						mActivity.startActivity(intent);
						dialog.dismiss();
					}
					break;

				case R.id.btn_cancle:
					dialog.dismiss();
					break;

				default:
					break;
				}
			}
		});
	}
	/**
	 * Only a true result from the server changes state; a failure leaves isGrade as it was.
	 */
	private AsyncHandler checkCommentAsyncHandler = new AsyncHandler() {
		
		@Override
		public void onSuccess(Object response) {
			CheckCommentEntity checkCommentEntity =(CheckCommentEntity)response;
			if(checkCommentEntity.getResult()){
				isGrade=true;
			}
			
		}
		
		@Override
		public void onFailure(int errorCode, String content) {
			
		}
	};
	/**
	 * These are fields rather than locals because the anonymous success callback writes them. They
	 * start at zero and are only added to.
	 */
	int total=0;
  int scores[]=new int[6];
	/**
	 * Skipped entirely when the user is not logged in, so isGrade then stays false.
	 */
	private void CheckComment(){
		String  userId = UserPreference.getEncrpSettingString(mActivity, UserPreference.user_id);
		if(UserPreference.getIsLogin(mActivity)){
		commentAction.checkComment(mActivity, userId, id, true, checkCommentAsyncHandler);
		}
	}
}
