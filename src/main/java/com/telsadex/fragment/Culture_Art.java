/*
 * Shows arts items as cards in two columns of a ScrollView and loads more pages as the user
 * scrolls. The first batch comes from dJson.DecodeArts. setdata inflates a card for each item and
 * stores its scaled image height as the view tag. initView then places each card in the shorter
 * column and wires clicks to Detailspage. Reaching the bottom triggers a background page request
 * whose reply handler appends items and repeats setdata and initView from the new offset.
 */
package com.telsadex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telsadex.Jsondata.Nation_Data;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.my.allactivity.Detailspage;
import com.telsadex.tabview.widget.InitApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Culture_Art extends Fragment {
	View views;
	private LinearLayout ll_list1, ll_list2;
	private List<View> viewList = new ArrayList<View>();
	private ScrollView sv_main;
	private ImageDownload imageDownLoad;
	/**
	 * Stays 1 while a page request is outstanding, so further scroll events do not start a second
	 * one; handler resets it to 0.
	 */
	private int isloading = 0;
	/**
	 * Running column heights in pixels: each card adds its tag height plus 70.
	 */
	int lheight = 0;
	int rheight = 0;
	ArrayList<Nation_Data> nationData;
	DecodeJson dJson;
	/**
	 * Number of the last requested page; the initial DecodeArts batch counts as page 1.
	 */
	int page = 1;
	int	imageviewwidth;
	View view1 = null;
	WebTrendUtils wt = new WebTrendUtils();
	/**
	 * Runs on the thread that created the fragment. A null reply undoes the page increment so the
	 * next scroll asks for the same page again. On success the new items are appended and cards
	 * are built from offset (page-1)*5, e.g. page 3 starts at index 10, which assumes five items
	 * per earlier page.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("value");
			if (result == null) {
				page--;
			} else {
				ArrayList<Nation_Data> newlist = dJson.NationDecode(result);
				nationData.addAll(newlist);
				setdata((page-1)*5);
				initView(viewList , (page-1)*5);
				
			}
			isloading = 0;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept across view recreation and must leave its old parent first,
		// since a view can have only one parent.
		if (views == null) {
			views = inflater.inflate(
					R.layout.activity_culture_nationality, null);

		} else {
			ViewGroup oldParent = (ViewGroup) views.getParent();
			if (oldParent != null) {
				oldParent.removeView(views);
			}
		}
		wt.Create(views.getContext());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Column width is the screen width minus three gaps, halved: e.g. 1080px with a 20px gap
		// gives (1080-60)/2 = 510.
		imageviewwidth = (dm.widthPixels
				- getResources().getDimensionPixelOffset(
						R.dimen.food_travel_firstpages_round_interval_top) * 3)/2;
		sv_main = (ScrollView) views.findViewById(R.id.scrollView);
		sv_main.setOnTouchListener(new TouchListenerImpl());
		ll_list1 = (LinearLayout) views.findViewById(R.id.ll_list1);
		ll_list2 = (LinearLayout) views.findViewById(R.id.ll_list2);
		dJson = new DecodeJson(getActivity());

		// Only the first creation loads and places cards; on later creations the cards already sit
		// in the kept columns.
		if (nationData == null) {
			nationData = dJson.DecodeArts();
			setdata(0);
			initView(viewList , 0);
		}
		return views;
	}

	/**
	 * Adds a card to viewList for each item from index s to the end and stops if the fragment has
	 * no activity. A card's viewList index matches its nationData index only while every earlier
	 * item got a card.
	 */
	private void setdata(int s) {
		if (nationData != null && nationData.size() != 0) {
			for (int i = s; i < nationData.size(); i++) {
				if (getActivity() != null) {
					view1 = View.inflate(getActivity(), R.layout.myimage,
							null);

					ImageView iv_image = (ImageView) view1
							.findViewById(R.id.iv_image);
                    final ImageView iv_image_bg=(ImageView)view1.findViewById(R.id.iv_image_bg);
					// The background placeholder is hidden only when the image finishes loading,
					// so it stays visible after a failure or cancel.
					ImageLoader.getInstance().displayImage(
							UrlConstants.URL_PREFIX
									+ nationData.get(i).getSmallimage(),
							iv_image, InitApplication.getImgOptionsNoBg(),new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String s, View view) {

								}

								@Override
								public void onLoadingFailed(String s, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String s, View view, Bitmap bitmap) {
									iv_image_bg.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String s, View view) {

								}
							});
					// image size is encoded in the url as "?width*height"
					String result = nationData.get(i).getSmallimage();
					// E.g. "…?400*300" gives width 400 and high 300, so with a column width of 510
					// the height is 510*300/400 = 382 (integer division). A URL without "?" or "*"
					// makes substring or parseInt throw.
					int high = Integer.parseInt(result.substring(
							result.indexOf("*") + 1, result.length()));
					int width = Integer.parseInt(result.substring(
							result.indexOf("?") + 1, result.indexOf("*")));
					iv_image.getLayoutParams().height = imageviewwidth * high
							/ width;
					iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
					TextView tv_image = (TextView) view1
							.findViewById(R.id.tv_image);
					tv_image.setText(nationData.get(i).getName());
					TextView tv_introduce = (TextView) view1
							.findViewById(R.id.tv_introduce);
					tv_introduce.setText(nationData.get(i).getIntroduce());
					// The tag holds the scaled image height. initView uses it to balance the two
					// columns.
					view1.setTag(iv_image.getLayoutParams().height);
					viewList.add(view1);
				}else{
					return;
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Places cards from index s onward into the columns; s must be the first card not yet placed.
	 */
	private void initView( List<View> viewList , int s) {
		for (int i = s; i < viewList.size(); i++) {
			// Copied to a final so each click handler reads the nationData entry at its own index.
			final int num = i;
			View view1 = viewList.get(i);
			// Each view goes to the shorter column, and ties go to the left. The height added is
			// the scaled image height from the tag plus 70 for the text.
			if (lheight <= rheight) {
				// A card that already has a parent ends the whole loop rather than skipping just
				// that card.
				ViewGroup parent = (ViewGroup) view1.getParent();
				if (parent != null) {
					return;
				}
				ll_list1.addView(view1);
				lheight = lheight + (Integer) view1.getTag() + 70;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				view1.setLayoutParams(lp);
				view1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(getActivity(), Detailspage.class);
						bundle.putString("id", nationData.get(num).getId());
						bundle.putString("name", nationData.get(num).getName());
						bundle.putString("image", nationData.get(num)
								.getSmallimage());
						bundle.putString("shareUrl", nationData.get(num)
								.getShareUrl());
						bundle.putString("type", "culture");
						bundle.putString("info", nationData.get(num)
								.getIntroduce());
						bundle.putString("plateName", "文化之旅");
						bundle.putString("TYPE", " ");
						intent.putExtras(bundle);
						startActivity(intent);
						wt.Send(getString(R.string.WHZLMZKB), nationData.get(num).getName());
					}
				});
			} else {
				ViewGroup parent = (ViewGroup) view1.getParent();
				if (parent != null) {
					return;
				}
				ll_list2.addView(view1);
				rheight = rheight + (Integer) view1.getTag() + 70;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				view1.setLayoutParams(lp);
				view1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(getActivity(), Detailspage.class);
						bundle.putString("id", nationData.get(num).getId());
						bundle.putString("name", nationData.get(num).getName());
						bundle.putString("image", nationData.get(num)
								.getSmallimage());
						bundle.putString("shareUrl", nationData.get(num)
								.getShareUrl());
						bundle.putString("type", "culture");
						bundle.putString("info", nationData.get(num)
								.getIntroduce());
						bundle.putString("plateName", "文化之旅");
						bundle.putString("TYPE", " ");
						intent.putExtras(bundle);
						startActivity(intent);
						wt.Send(getString(R.string.WHZLMZKB), nationData.get(num).getName());
					}
				});
			}
		}
	}

	/**
	 * Starts loading the next page when a drag reaches the bottom of the scroll content.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int scrollY = v.getScrollY();
					int height = v.getHeight();
					int scrollViewMeasuredHeight = sv_main.getChildAt(0)
							.getMeasuredHeight();
					// At the bottom when the scroll offset plus viewport height reaches the
					// content height, e.g. 1500 + 800 >= 2300.
					if ((scrollY + height) >= scrollViewMeasuredHeight) {
						if (isloading == 0) {
							page++;
							new Thread(new Runnable() {

								@Override
								public void run() {

									DataDownload post = new DataDownload();
									post.addKey("p", "" + page);
									String result = post.initpost(UrlConstants.url
											+ "specialtieApi/atrs");
									Message msg = new Message();
									Bundle data = new Bundle();
									data.putString("value", result);
									msg.what = 1;
									msg.setData(data);
									handler.sendMessage(msg);

								}
							}).start();
							isloading = 1;
						}
					}
					break;
			}

			// Returns false so the ScrollView still handles the touch and keeps scrolling.
			return false;
		}

	}

	/**
	 * Sets the support Fragment's private mChildFragmentManager field to null by reflection. If
	 * the field does not exist or cannot be set, the exception is only printed.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
