/*
 * Binds one food entry into a list row: the food name, a tag list built from its labels, and a
 * title image sized from the screen width. It then makes the whole row clickable. getView inflates
 * a new row on every call and hands it to updateView, which reads the single FoodInfoEntity held
 * since construction. A click first records an analytics custom event carrying the mobile number
 * and the food name. It then opens the food detail screen with that entity in the bundle.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.FoodInfoEntity;
import com.telsadex.hexinlvxing.localPeopleActivity.LocalFoodDetailActivity;
import com.telsadex.hexinlvxing.ui.express.Tag;
import com.telsadex.hexinlvxing.ui.express.TagListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

/**
 * 本地美食适配器
 */
public class LocalFoodListItemData extends AbstractListItemData implements View.OnClickListener {
	IViewDrawableLoader mImgLoader;
	Activity mActivity;
	FoodInfoEntity entity;
	String mobileNo;
	public LocalFoodListItemData(Activity a,
			FoodInfoEntity entity, IViewDrawableLoader imgLoader,String mobileNo) {
		mImgLoader = imgLoader;
		mActivity = a;
		this.entity = entity;
		this.mobileNo = mobileNo;
	}

	@Override
	public void onClick(View v) {
		
		
		// A failed analytics call is only printed, so the detail screen still opens whether or not
		// the event was recorded.
		try {
			Map<String, String> args = new HashMap<String, String>();
			args.put("WT.mobile", mobileNo);
			args.put("WT.es", "美食之旅");
			args.put("WT.event", "美食之旅"+entity.getName());
			
			WebtrendsDataCollector.getInstance().onCustomEvent("/foodTravel", "", args);
		} catch (IllegalWebtrendsParameterValueException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(mActivity, LocalFoodDetailActivity.class);
		Bundle bundle = new Bundle();
		// The entity is passed serialized under "foodInfoEntity", and the section title from
		// resources goes under "plateName".
		bundle.putSerializable("foodInfoEntity", entity);
		bundle.putString("plateName", mActivity.getResources().getString(R.string.foods_travel));
	
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.food_travel_item, parent, false);
		updateView(convertView, position, parent);
		return convertView;
	}

	@Override
	public void updateView(View convertView, int position, ViewGroup viewGroup) {
		final TextView mFoodName = (TextView) convertView.findViewById(R.id.foodname);
		final TextView view = (TextView) convertView.findViewById(R.id.tagname);
		final TagListView mTagListView = (TagListView) convertView.findViewById(R.id.tagFoodlist);
		final ImageView mFoodPic = (ImageView) convertView.findViewById(R.id.foodpic);

		FoodInfoEntity foodData = entity;

//		取出内容
		String strFoodName = foodData.getName();
		// A name equal to the text "null" or to "" is shown blank; other names are set as they
		// are.
		if(!("null".equals(strFoodName) || "".equals(strFoodName) && strFoodName != null)){
			mFoodName.setText(strFoodName);
		} else {
			mFoodName.setText("");
		}
		/*图片宽度为屏幕宽度减去两侧各10dp，高宽比为380:720*/
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		// Example: a 1080-pixel-wide screen at density 3 gives margins of 2 × 30 = 60 and a width
		// of 1020. The height is then 1020 × 380 / 720 = 538, because the multiplication runs
		// before the integer division.
		int disWidth = wm.getDefaultDisplay().getWidth();
		int subWidth = dip2px(10) * 2;
		disWidth = disWidth - subWidth;
		ViewGroup.LayoutParams params = mFoodPic.getLayoutParams();
		params.width = disWidth;
		params.height = disWidth * 380/720;
		mFoodPic.setLayoutParams(params);
		String strFoodPicUrl = foodData.getTitleImage();

		mFoodPic.setTag(strFoodPicUrl);
		if (strFoodPicUrl != null) {
			// The title image path is relative and is appended to a fixed host; when the path is
			// null no load is started.
			ImageLoader.getInstance().displayImage("http://www.tourapp.example"+strFoodPicUrl, mFoodPic, new ImageLoaderOption().getOption(R.drawable.loading02));
		}

		List<Tag> mTags = new ArrayList<Tag>();
		List<String> labelsList = new ArrayList<String>();

		labelsList = foodData.getLabelsList();
		if (null != labelsList) {
			Log.d("sizesize", "labelsList.size():"+labelsList.size());
			if(labelsList.size() > 0) {
				for (int i = 0;i<labelsList.size();i++){
					// The tag view is shown only when at least one label exists; with a null or
					// empty list its visibility stays as the layout set it.
					mTagListView.setVisibility(View.VISIBLE);
					mTagListView.setMinimumHeight(0);
					mTagListView.setMinimumWidth(0);
					Tag tag = new Tag();
					tag.setChecked(false);
					tag.setBackgroundResId(R.drawable.tag_yellow_bg);
					tag.setId(i);
					tag.setChecked(true);
					Log.d("sizesize", "labelsList:"+ labelsList.get(i));
					// Empty, "null" or null labels get the placeholder title; a null entry is
					// caught by the last test, since both equals calls return false for it.
					if(!("".equals(labelsList.get(i)) || "null".equals(labelsList.get(i)) || labelsList.get(i) == null)) {

						tag.setTitle(labelsList.get(i));
					} else {
						tag.setTitle("未设标签");
					}
					mTags.add(tag);
				}
				mTagListView.setTags(mTags);
			}
		}

		// The row root is the click target, so a tap anywhere on the row runs onClick with this
		// item's entity.
		convertView.setOnClickListener(this);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = mActivity.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}
}
