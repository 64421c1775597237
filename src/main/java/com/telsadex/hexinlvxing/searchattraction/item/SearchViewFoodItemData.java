/*
 * Shows up to three food entries from one list as picture-and-name slots, and opens the detail
 * screen of the entry whose picture is tapped. getView inflates the row and hands it to
 * updateView, which sizes the slots, fills them from the list and registers this object as the
 * click listener of each picture. onClick then maps the tapped picture's id to list position 0, 1
 * or 2 and starts LocalFoodDetailActivity for that entry. The activity, image loader and list are
 * fixed in the constructor and read both when binding and when clicking.
 */
package com.telsadex.hexinlvxing.searchattraction.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.FoodInfoEntity;
import com.telsadex.hexinlvxing.localPeopleActivity.LocalFoodDetailActivity;
import com.telsadex.hexinlvxing.ui.RoundRectImageView;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.Utils;

import java.util.List;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

/**
 * 类描述：美食显示内容
 * 
 */
public class SearchViewFoodItemData extends AbstractListItemData implements View.OnClickListener{

	/**
	 * Passed to Utils.displayNetworkImage for each food picture.
	 */
	IViewDrawableLoader mImgLoader;
	Activity mActivity;
	/**
	 * Read again at click time, so the entry opened is whatever sits at the slot's position then;
	 * entries past the third are never shown.
	 */
	List<FoodInfoEntity> mFoodInfoEntityList;
	public SearchViewFoodItemData(IViewDrawableLoader imgLoader,Activity activity,List<FoodInfoEntity> foodInfoEntityList){
		mImgLoader = imgLoader;
		mActivity = activity;
		mFoodInfoEntityList = foodInfoEntityList;
	}

	@Override
	public void onClick(View v) {
		// Each picture id stands for one fixed list position: mIvFood1 is 0, mIvFood2 is 1,
		// mIvFood3 is 2.
		switch(v.getId()){
		case R.id.mIvFood1:
			// A null or empty list makes a tap on the first picture do nothing.
			if(mFoodInfoEntityList==null || mFoodInfoEntityList.isEmpty()){
				break;
			}
			Bundle bundle = new Bundle();
			Intent intent = new Intent(mActivity,LocalFoodDetailActivity.class);
			// The entry travels as a Serializable extra under "foodInfoEntity", with the localized
			// foods_travel string under "plateName".
			bundle.putSerializable("foodInfoEntity", mFoodInfoEntityList.get(0));
			bundle.putString("plateName", mActivity.getResources().getString(R.string.foods_travel));
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			break;
		case R.id.mIvFood2:
	        // A tap on the second picture opens something only when the list holds at least two
	        // entries.
	        if(mFoodInfoEntityList.size()>=2){
	        	bundle = new Bundle();
				intent = new Intent(mActivity,LocalFoodDetailActivity.class);
				bundle.putSerializable("foodInfoEntity", mFoodInfoEntityList.get(1));
				bundle.putString("plateName", mActivity.getResources().getString(R.string.foods_travel));
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
	        }
			break;
		case R.id.mIvFood3:
			if(mFoodInfoEntityList.size()>=3){
				bundle = new Bundle();
				intent = new Intent(mActivity,LocalFoodDetailActivity.class);
				bundle.putSerializable("foodInfoEntity", mFoodInfoEntityList.get(2));
				bundle.putString("plateName", mActivity.getResources().getString(R.string.foods_travel));
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
	        }
			break;
		default:
			break;
		}
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		// attachToRoot is false, so the caller places the returned view; updateView fills it
		// before it is returned.
		View v = LayoutInflater.from(mActivity).inflate(R.layout.search_view_food_item, parent,false);
		updateView(v, position, parent);
		return v;
	}

	@Override
	public void updateView(View view, int position, ViewGroup parent) {
		
		LinearLayout mLlAll;

		LinearLayout mLlFood1, mLlFood2, mLlFood3;

		// Arrays let the bind loop address each slot by the same index as the list entry it shows.
		RoundRectImageView[] mIvFood = new RoundRectImageView[3];

		TextView[] mTvFood = new TextView[3];

		
		mLlAll = (LinearLayout) view.findViewById(R.id.mLlAll);
		Theme.setViewTopMargin(mLlAll, Theme.pix(30));
		Theme.setViewBottomMargin(mLlAll, Theme.pix(40));
		
		mLlFood1 = (LinearLayout) view.findViewById(R.id.mLlFood1);
		mLlFood2 = (LinearLayout) view.findViewById(R.id.mLlFood2);
		mLlFood3 = (LinearLayout) view.findViewById(R.id.mLlFood3);

		
		mIvFood[0] = (RoundRectImageView) view.findViewById(R.id.mIvFood1);
		mIvFood[1] = (RoundRectImageView) view.findViewById(R.id.mIvFood2);
		mIvFood[2] = (RoundRectImageView) view.findViewById(R.id.mIvFood3);
		// Every picture reports to this object, and onClick tells them apart by view id.
		mIvFood[0].setOnClickListener(this);
		mIvFood[1].setOnClickListener(this);
		mIvFood[2].setOnClickListener(this);
		
		mTvFood[0] = (TextView) view.findViewById(R.id.mTvFood1);
		mTvFood[1] = (TextView) view.findViewById(R.id.mTvFood2);
		mTvFood[2] = (TextView) view.findViewById(R.id.mTvFood3);

		Theme.setViewSize(mIvFood[0], Theme.pix(218), Theme.pix(218));
		Theme.setViewSize(mIvFood[1], Theme.pix(218), Theme.pix(218));
		Theme.setViewSize(mIvFood[2], Theme.pix(218), Theme.pix(218));
		
		Theme.setViewTopMargin(mTvFood[0], Theme.pix(20));
		Theme.setViewTopMargin(mTvFood[1], Theme.pix(20));
		Theme.setViewTopMargin(mTvFood[2], Theme.pix(20));
		

		Theme.setTextSize(mTvFood[0], Theme.pix(26));
		Theme.setTextSize(mTvFood[1], Theme.pix(26));
		Theme.setTextSize(mTvFood[2], Theme.pix(26));
		
		if(mFoodInfoEntityList!=null){
			// The bound is the smaller of 3 and the list size: a list of 5 fills three slots, and
			// a list of 2 fills slots 0 and 1.
			for(int i = 0;i<3 && i<mFoodInfoEntityList.size();i++){
				mTvFood[i].setText(mFoodInfoEntityList.get(i).getName());
				// The address is a fixed host prefix plus the entry's title image path, with
				// loading01 as the placeholder.
				Utils.displayNetworkImage(mIvFood[i], mImgLoader, R.drawable.loading01, "http://www.travel-images.example"+mFoodInfoEntityList.get(i).getTitleImage(), null);
			}
			// Unused slots become INVISIBLE, not GONE, so the shown slots keep their places in the
			// row.
			if(mFoodInfoEntityList.size() == 1){
				mIvFood[1].setVisibility(View.INVISIBLE);
				mIvFood[2].setVisibility(View.INVISIBLE);
				mTvFood[1].setVisibility(View.INVISIBLE);
				mTvFood[2].setVisibility(View.INVISIBLE);
			}else if(mFoodInfoEntityList.size() == 2){
				mIvFood[2].setVisibility(View.INVISIBLE);
				mTvFood[2].setVisibility(View.INVISIBLE);
			}
		}
		
	}

}
