/*
 * Supplies a ViewPager with prepared ImageViews, one page per recommended food, and turns a tap on
 * a page into a launch of the food detail screen. instantiateItem adds the ImageView at a position
 * to the container, returns that same view as the page key and attaches a click listener bound to
 * that position. On a tap with a network connection and a non-empty food list, arraylist() resets
 * ten parallel string lists. The tapped food's restaurants are then copied into them field by
 * field, and every list is put on the intent as an extra.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.telsadex.Jsondata.DataIntent;
import com.telsadex.Jsondata.Food_Data;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.my.allactivity.FoodActivity_Detailspage;

import java.util.ArrayList;

public class FoodsViewPagerAdapter extends PagerAdapter {
	/**
	 * Page views indexed by position; instantiateItem and destroyItem look up the same index, so
	 * entry n must be the page for food n.
	 */
	private ArrayList<ImageView> imageSource;
	private Context context;
	private ArrayList<Food_Data> recoommendFoodList;

	/**
	 * Parallel lists rebuilt on each tap: index i in every list describes the i-th restaurant of
	 * the tapped food. They stay null until the first tap.
	 */
	private ArrayList<String> restNameList = null;
	private ArrayList<String> restImageList = null;
	private ArrayList<String> restshareUrlList = null;
	private ArrayList<String> reIdList = null;
	private ArrayList<String> restLonList = null;
	private ArrayList<String> restLatList = null;
	private ArrayList<String> restLocationList = null;
	private ArrayList<String> restcommentCountList = null;
	private ArrayList<String> restresumeList = null;
	private ArrayList<String> restuserGradeList = null;
	public FoodsViewPagerAdapter(Context context,
			ArrayList<Food_Data> recommendFoodList,
			ArrayList<ImageView> imageSource) {

		this.context = context;
		this.recoommendFoodList = recommendFoodList;
		this.imageSource = imageSource;
	}

	@Override
	public int getCount() {
		System.out.println("getCount");
		// The page count follows the food list, not imageSource.
		return recoommendFoodList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		System.out.println("isViewFromObject");
		// instantiateItem returns the view itself as the key, so an identity comparison matches a
		// page to its view.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		System.out.println("destroyItem==" + position);
		// Removes the view by position rather than by the passed object; for a given position both
		// are the same ImageView.
		container.removeView(imageSource.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		container.addView(imageSource.get(position));
		View v = imageSource.get(position);

		// The listener is set again each time the page is instantiated and keeps the position it
		// was created with.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CheckNetConnect.isNetworkConnected(context)) {
					if (recoommendFoodList.size() > 0) {
						// Must run before the loop below: it swaps in empty lists, so the
						// initially null fields are never used and entries from an earlier tap are
						// not sent again.
						arraylist();
						
						/*
						 * 跳转到美食详情页面
						 */
						Intent intent = new Intent();
						DataIntent data = new DataIntent();
						intent.setClass(context,
								FoodActivity_Detailspage.class);
						// The whole food item goes to DataIntent.FoodIntent together with the
						// intent; the restaurant extras are added after it.
						data.FoodIntent(
								intent,
								recoommendFoodList.get(position));
						// Example: a food with three restaurants yields three entries in each of
						// the ten lists, all in the same restaurant order.
						for (int i = 0; i < recoommendFoodList.get(position)
								.getRestaurantList().size(); i++) {

							restNameList.add(recoommendFoodList.get(position)
									.getRestaurantList().get(i).getRestName());
							restImageList
									.add(recoommendFoodList.get(position)
											.getRestaurantList().get(i)
											.getRestImage());
							restshareUrlList.add(recoommendFoodList
									.get(position).getRestaurantList().get(i)
									.getRestshareUrl());
							reIdList.add(recoommendFoodList.get(position)
									.getRestaurantList().get(i).getReId());
							restLonList.add(recoommendFoodList.get(position)
									.getRestaurantList().get(i).getLon());
							restLatList.add(recoommendFoodList.get(position)
									.getRestaurantList().get(i).getLat());
							restLocationList.add(recoommendFoodList
									.get(position).getRestaurantList().get(i)
									.getLocation());
							restcommentCountList.add(recoommendFoodList
									.get(position).getRestaurantList().get(i)
									.getCommentCount());
							restresumeList.add(recoommendFoodList
									.get(position).getRestaurantList().get(i)
									.getResume());
							restuserGradeList.add(recoommendFoodList
									.get(position).getRestaurantList().get(i)
									.getUserGrade());
						}
						intent.putExtra("restNameList", restNameList);
						intent.putExtra("restImageList", restImageList);
						intent.putExtra("restshareUrlList", restshareUrlList);
						intent.putExtra("reIdList", reIdList);
						intent.putExtra("restLonList", restLonList);
						intent.putExtra("restLatList", restLatList);
						intent.putExtra("restLocationList", restLocationList);
						intent.putExtra("restcommentCountList",
								restcommentCountList);
						// The resume values travel under the key restIntroductionList, so the
						// receiving screen has to read that key.
						intent.putExtra("restIntroductionList", restresumeList);
						intent.putExtra("restuserGradeList", restuserGradeList);
						intent.putExtra("plateName", "美食之旅");
						context.startActivity(intent);

					} else {
						// Reached only when the food list is empty; no screen is opened.
						Toast.makeText(context, R.string.data_error,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, "亲，请检查好你的网络",Toast.LENGTH_LONG).show();
				}

			}
		});
		return imageSource.get(position);
	}

	// 初始化数据list
	public void arraylist() {

		// New lists are created instead of clearing the old ones.
		restNameList = new ArrayList<String>();
		restImageList = new ArrayList<String>();

		restshareUrlList = new ArrayList<String>();
		reIdList = new ArrayList<String>();
		restLonList = new ArrayList<String>();
		restLatList = new ArrayList<String>();
		restLocationList = new ArrayList<String>();
		restcommentCountList = new ArrayList<String>();
		restresumeList = new ArrayList<String>();
		restuserGradeList = new ArrayList<String>();

	}
}
