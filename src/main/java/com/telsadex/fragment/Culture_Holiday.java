/*
 * Shows holiday entries as a two-column waterfall list and loads more pages from the server when
 * the user drags to the bottom. onCreateView builds the first batch from DecodeHoliday. setdata
 * inflates one card per entry into viewList and tags it with its scaled image height, and initView
 * hangs each card on whichever column is shorter. Reaching the end starts a background POST for
 * the next page; handler receives the response, appends the decoded entries and repeats setdata
 * and initView from the new start index. The root view, the card list and the column heights are
 * fields, so a recreated view keeps its cards and later pages extend the same columns.
 */
package com.telsadex.fragment;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

/**
 * 文化之旅 节日
 * 
 */
@SuppressLint("HandlerLeak")
public class Culture_Holiday extends Fragment {

	/**
	 * Entries in display order; index i matches card i in viewList, and the click handlers read
	 * entries by that index.
	 */
	ArrayList<Nation_Data> nationData;

	DecodeJson dJson;

	/**
	 * Inflated cards, one per entry in nationData, kept across onCreateView calls so they are not
	 * rebuilt.
	 */
	private List<View> viewList = new ArrayList<View>();

	/**
	 * Root view cached across onCreateView calls so a recreated view reuses the already filled
	 * columns.
	 */
	View views;

	private ImageDownload imageDownLoad;

	/**
	 * 1 while a page request is in flight, 0 otherwise; it stops continued drag events from
	 * starting more requests.
	 */
	private int isloading = 0;

	private LinearLayout ll_list1;

	private LinearLayout ll_list2;

	private ScrollView sv_main;

	/**
	 * Estimated pixel heights of the left and right columns, compared by initView to choose where
	 * the next card goes.
	 */
	int lheight = 0;

	int rheight = 0;

	int imageviewwidth;

	/**
	 * Last page requested; starts at 1 because the first batch comes from DecodeHoliday in
	 * onCreateView.
	 */
	int page = 1;

	private class TouchListenerImpl implements OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Only ACTION_MOVE is examined; every other action goes straight to return false.
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scrollY = view.getScrollY();
				int height = view.getHeight();

				int scrollViewMeasuredHeight = sv_main.getChildAt(0)
						.getMeasuredHeight();

				// True once the visible bottom reaches the content height, e.g. scrollY 1200 plus
				// height 800 against content 2000.
				if (scrollY + height >= scrollViewMeasuredHeight) {
					if (isloading == 0) {
						page++;
						new Thread(new Runnable() {
							@Override
							public void run() {
								DataDownload post = new DataDownload();
								// page was already incremented, so this posts the next page
								// number; the field is read when the thread runs.
								post.addKey("p", page + "");
								String result = post.initpost(UrlConstants.url
										+ "specialtieApi/cultures");
								Message msg = new Message();
								Bundle data = new Bundle();
								// 把混合数据放到Bundle中
								data.putString("value", result);
								msg.what = 1; // 标志是哪个线程传数据
								msg.setData(data);
								// The raw response, possibly null, goes to handler so decoding and
								// view changes happen on its thread rather than this one.
								handler.sendMessage(msg);
							}
						}).start();
						// Only handleMessage sets this back to 0, so further bottom drags are
						// ignored until the response arrives.
						isloading = 1;
					}
				}

				break;
			}
			// Returning false leaves the event to the ScrollView, so scrolling keeps working.
			return false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate only once; later calls detach the cached root from its old parent, because a
		// view can have only one parent.
		if (views == null) {
			views = inflater.inflate(R.layout.activity_culture_nationality,
					null);
		} else {
			ViewGroup parent = (ViewGroup) views.getParent();
			if (parent != null) {
				parent.removeView(views);
			}
		}
		wt.Create(views.getContext());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Two columns share the screen width minus three gaps: with 1080 px and a 30 px gap, (1080
		// - 90) / 2 = 495.
		imageviewwidth = (dm.widthPixels - (this.getResources()
				.getDimensionPixelOffset(
						R.dimen.food_travel_firstpages_round_interval_top) * 3)) / 2;
		sv_main = (ScrollView) views.findViewById(R.id.scrollView);
		sv_main.setOnTouchListener(new TouchListenerImpl());
		ll_list1 = (LinearLayout) views.findViewById(R.id.ll_list1);
		ll_list2 = (LinearLayout) views.findViewById(R.id.ll_list2);
		// Only the first creation loads data; afterwards the cards already sit in the cached
		// root's columns.
		if (viewList.isEmpty()) {
			dJson = new DecodeJson(getActivity());
			nationData = dJson.DecodeHoliday();
			// setdata must run first, because initView reads the height tags it sets.
			setdata(0);
			initView(viewList, 0);
		}
		return views;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	View view1 = null;

	WebTrendUtils wt = new WebTrendUtils();

	/**
	 * Inflates a card for each entry from index s to the end and appends it to viewList, so s has
	 * to equal viewList's current size for indexes to stay aligned. Returns without changes when
	 * there is no data, and stops early once the fragment has no activity.
	 */
	private void setdata(int s) {
		if (nationData == null || nationData.size() == 0) {
			return;
		}
		for (int i = s; i < nationData.size(); i++) {
			if (getActivity() == null) {
				return;
			}
			view1 = View.inflate(getActivity(), R.layout.myimage, null);
			ImageView iv_image = (ImageView) view1.findViewById(R.id.iv_image);
			final ImageView iv_image_bg = (ImageView) view1.findViewById(R.id.iv_image_bg);
			ImageLoader.getInstance().displayImage(
					UrlConstants.URL_PREFIX + nationData.get(i).getSmallimage(),
					iv_image, InitApplication.getImgOptionsNoBg(), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							
						}
						
						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							
						}
						
						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							// The placeholder is hidden only on a successful load; on failure or
							// cancel it stays visible.
							iv_image_bg.setVisibility(View.GONE);
						}
						
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							
						}
					});
			String result = nationData.get(i).getSmallimage();
			// The small image string must hold the width between '?' and '*' and the height after
			// '*', or parsing throws. Example: width 300, height 200 and imageviewwidth 495 give
			// 495 * 200 / 300 = 330, truncated by integer division.
			int high = Integer.parseInt(result.substring(result.indexOf("*") + 1,
					result.length()));
			int width = Integer.parseInt(result.substring(
					result.indexOf("?") + 1, result.indexOf("*")));
			iv_image.getLayoutParams().height = (imageviewwidth * high / width);
			iv_image.setScaleType(ScaleType.FIT_XY);

			TextView tv_image = (TextView) view1.findViewById(R.id.tv_image);
			tv_image.setText(nationData.get(i).getName());

			TextView tv_introduce = (TextView) view1
					.findViewById(R.id.tv_introduce);
			tv_introduce.setText(nationData.get(i).getIntroduce());
			// The tag holds the scaled image height, which initView uses to balance the columns.
			view1.setTag(iv_image.getLayoutParams().height);
			viewList.add(view1);
		}
	}

	/**
	 * Processes the download results posted by TouchListenerImpl, one page per message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 获取数据存入变量
			String result = msg.getData().getString("value");
			if (result == null) {
				// A null response rolls page back, so the next bottom drag asks for the same page
				// again.
				page--;
			} else {
				ArrayList<Nation_Data> newlist = dJson.NationDecode(result);
				nationData.addAll(newlist);
				// New entries start at (page - 1) * 5, e.g. page 3 starts at index 10, which
				// equals the earlier size when every previous batch held five entries.
				setdata((page - 1) * 5);
				initView(viewList, (page - 1) * 5);
			}
			isloading = 0;
		}
	};

	/**
	 * Places cards from index s onward, each into the column with the smaller estimate. A card
	 * that already has a parent ends the whole loop, so no card is added twice.
	 */
	private void initView(final List<View> viewList2, int s) {
		for (int i = s; i < viewList2.size(); i++) {
			final int num = i;

			View view1 = viewList2.get(num);
			// Ties go left, so the very first card lands in the left column.
			if (lheight <= rheight) {// 判读左右大小，低协
				ViewGroup parent = (ViewGroup) view1.getParent();
				if (parent != null) {
					return;
				}
				ll_list1.addView(view1);

				// The estimate uses the scaled image height from the tag plus 70.
				lheight = lheight + (Integer) view1.getTag() + 70;
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				view1.setLayoutParams(lp);
				// num is captured per card, so a click opens the entry at that same index in
				// nationData.
				view1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(getActivity(), Detailspage.class);
						// Detailspage gets the id, name, small image, share link and introduction,
						// plus the fixed type "culture" and the section name.
						bundle.putString("id", nationData.get(num).getId());
						bundle.putString("name", nationData.get(num).getName());
						bundle.putString("image", nationData.get(num)
								.getSmallimage());
						bundle.putString("shareUrl", nationData.get(num).getShareUrl());
						bundle.putString("type", "culture");
						bundle.putString("info", nationData.get(num)
								.getIntroduce());
						bundle.putString("TYPE", " ");
						bundle.putString("plateName", "文化之旅");
						intent.putExtras(bundle);
						startActivity(intent);
						// After launching the detail screen, the click is reported with the WHZLJR
						// string and the entry name.
						wt.Send(getString(R.string.WHZLJR),nationData.get(num).getName());
					}
				});
			} else {
				ViewGroup parent = (ViewGroup) view1.getParent();
				if (parent != null) {
					return;
				}
				ll_list2.addView(view1);
				rheight = rheight + (Integer) view1.getTag() + 70;
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				view1.setLayoutParams(lp);
				view1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(getActivity(), Detailspage.class);
						bundle.putString("id", nationData.get(num).getId());
						bundle.putString("name", nationData.get(num).getName());
						bundle.putString("image", nationData.get(num)
								.getSmallimage());
						bundle.putString("shareUrl", nationData.get(num).getShareUrl());
						bundle.putString("type", "culture");
						bundle.putString("info", nationData.get(num)
								.getIntroduce());
						bundle.putString("plateName", "文化之旅");
						bundle.putString("TYPE", " ");
						intent.putExtras(bundle);
						startActivity(intent);
						wt.Send(getString(R.string.WHZLJR),nationData.get(num).getName());
					}
				});

			}

		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private mChildFragmentManager field to null by
			// reflection after detach; if the field is missing or inaccessible the exception is
			// only printed, and detach completes anyway.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
