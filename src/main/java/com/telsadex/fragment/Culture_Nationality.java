/*
 * Shows nationality entries as a two-column waterfall list and loads further pages from the server
 * when the user drags to the bottom. onCreateView fills nationData from DecodeNations on the first
 * creation. setdata inflates a card per entry into viewList and tags each with its scaled image
 * height, and initView places each card in the shorter column. TouchListenerImpl starts a
 * background POST for the next page, and handler appends the decoded entries and runs setdata and
 * initView from the new start index. Entries, cards, cached root and column heights are fields, so
 * a recreated view keeps its cards.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 文化之旅 民族
 * 
 */
@SuppressLint("HandlerLeak")
public class Culture_Nationality extends Fragment {

	/**
	 * Loaded entries; null until the first onCreateView, and that null check decides whether the
	 * initial load runs.
	 */
	ArrayList<Nation_Data> nationData;

	/**
	 * Cards in the same order as nationData, one per entry.
	 */
	private List<View> viewList = new ArrayList<View>();

	DecodeJson dJson;

	/**
	 * Root view cached so later onCreateView calls reuse the filled columns.
	 */
	View view;

	private ImageDownload imageDownLoad;

	/**
	 * 1 while a page request is in flight; only handleMessage clears it.
	 */
	private int isloading = 0;

	private LinearLayout ll_list1;

	private LinearLayout ll_list2;

	private ScrollView sv_main;

	/**
	 * Estimated pixel heights of the two columns, compared by initView.
	 */
	int lheight = 0;

	int rheight = 0;

	int imageviewwidth;

	/**
	 * Last page requested; the first batch comes from DecodeNations and counts as page 1.
	 */
	int page = 1;

	/**
	 * Runs on the looper of the thread that created the fragment, so the new cards are built and
	 * added there, not on the download thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 获取数据存入变量
			String result = msg.getData().getString("value");
			if (result == null) {
				// A null response undoes the increment, so the next bottom drag requests the same
				// page.
				page--;
			} else {
				ArrayList<Nation_Data> newlist = dJson.NationDecode(result);
				nationData.addAll(newlist);
				// Page 2 starts at index 5 in both nationData and viewList, which matches their
				// earlier size when each previous batch held five entries.
				setdata((page - 1) * 5);
				initView(viewList, (page - 1) * 5);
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
		// Inflate only once; on later calls the cached root is first removed from its old parent.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_culture_nationality,
					null);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		wt.Create(view.getContext());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Column width: with 1080 px and a 30 px gap, (1080 - 3 * 30) / 2 = 495.
		imageviewwidth = (dm.widthPixels - (this.getResources()
				.getDimensionPixelOffset(
						R.dimen.food_travel_firstpages_round_interval_top) * 3)) / 2;
		sv_main = (ScrollView) view.findViewById(R.id.scrollView);
		sv_main.setOnTouchListener(new TouchListenerImpl());
		ll_list1 = (LinearLayout) view.findViewById(R.id.ll_list1);
		ll_list2 = (LinearLayout) view.findViewById(R.id.ll_list2);
		// A new DecodeJson is made on every onCreateView, and handler decodes later pages with the
		// latest one.
		dJson = new DecodeJson(getActivity());
		// Any non-null list, even an empty one, skips the initial load on later creations.
		if (nationData == null) {
			nationData = dJson.DecodeNations();
			setdata(0);
			initView(viewList, 0);
		}
		return view;
	}

	View view1 = null;

	WebTrendUtils wt = new WebTrendUtils();

	/**
	 * Appends one card per entry from index s to viewList, stopping early if there is no data or
	 * the fragment has lost its activity.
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
			final ImageView iv_image_bg = (ImageView) view1
					.findViewById(R.id.iv_image_bg);
			Nation_Data data = nationData.get(i);
			ImageLoader.getInstance().displayImage(
					UrlConstants.URL_PREFIX + data.getSmallimage(), iv_image,
					InitApplication.getImgOptionsNoBg(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							// INVISIBLE keeps the placeholder's space in the layout, unlike GONE.
							iv_image_bg.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
			String result = data.getSmallimage();
			// Width comes from between '?' and '*', height from after '*'; e.g. width 400 and
			// height 600 with imageviewwidth 495 give 495 * 600 / 400 = 742.
			int high = Integer.parseInt(result.substring(result.indexOf("*") + 1,
					result.length()));
			int width = Integer.parseInt(result.substring(
					result.indexOf("?") + 1, result.indexOf("*")));
			iv_image.getLayoutParams().height = (imageviewwidth * high / width);
			iv_image.setScaleType(ScaleType.FIT_XY);

			TextView tv_image = (TextView) view1.findViewById(R.id.tv_image);
			tv_image.setText(data.getName());

			TextView tv_introduce = (TextView) view1
					.findViewById(R.id.tv_introduce);
			tv_introduce.setText(data.getIntroduce());

			// The scaled height is stored for column balancing.
			view1.setTag(iv_image.getLayoutParams().height);
			viewList.add(view1);
		}
	}

	/**
	 * Adds each card from index s to the shorter column and grows that column's estimate; a card
	 * that already has a parent ends the loop.
	 */
	private void initView(final List<View> viewList2, int s) {
		for (int i = s; i < viewList2.size(); i++) {
			final int num = i;

			View view1 = viewList2.get(num);
			// Ties go to the left column.
			if (lheight <= rheight) {// 判读左右大小，低协
				ViewGroup parent = (ViewGroup) view1.getParent();
				if (parent != null) {
					return;
				}
				ll_list1.addView(view1);
				// Column height grows by the scaled image height from the tag plus 70.
				lheight = lheight + (Integer) view1.getTag() + 70;
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				view1.setLayoutParams(lp);
				// num fixes the entry index for this card's click.
				view1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(getActivity(), Detailspage.class);
						bundle.putString("id", nationData.get(num).getId());
						bundle.putString("name", nationData.get(num).getName());
						// This screen passes the full image from getImage, not the small one used
						// for the card.
						bundle.putString("image", nationData.get(num).getImage());
						bundle.putString("shareUrl", nationData.get(num).getShareUrl());
						bundle.putString("type", "culture");
						bundle.putString("info", nationData.get(num)
								.getIntroduce());
						bundle.putString("plateName", "文化之旅");
						bundle.putString("TYPE", " ");
						intent.putExtras(bundle);
						startActivity(intent);
						// The click is reported with the WHZLMZ string and the entry name.
						wt.Send(getString(R.string.WHZLMZ),nationData.get(num).getName());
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
								.getImage());
						bundle.putString("shareUrl", nationData.get(num).getShareUrl());
						bundle.putString("type", "culture");
						bundle.putString("info", nationData.get(num)
								.getIntroduce());
						bundle.putString("plateName", "文化之旅");
						bundle.putString("TYPE", " ");
						intent.putExtras(bundle);
						startActivity(intent);
						wt.Send(getString(R.string.WHZLMZ),nationData.get(num).getName());
					}
				});

			}

		}
	}

	/**
	 * Starts loading the next page when a drag reaches the bottom of the ScrollView.
	 */
	private class TouchListenerImpl implements OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scrollY = view.getScrollY();
				int height = view.getHeight();

				int scrollViewMeasuredHeight = sv_main.getChildAt(0)
						.getMeasuredHeight();

				// True once scrollY plus the visible height reaches the content height, e.g. 1200
				// + 800 >= 2000.
				if (scrollY + height >= scrollViewMeasuredHeight) {
					if (isloading == 0) {
						page++;
						new Thread(new Runnable() {
							@Override
							public void run() {
								DataDownload post = new DataDownload();
								// The thread reads page when it runs, after the increment above.
								post.addKey("p", page + "");
								String result = post.initpost(UrlConstants.url
										+ "specialtieApi/nations");
								Message msg = new Message();
								Bundle data = new Bundle();
								// 把混合数据放到Bundle中
								data.putString("value", result);
								msg.what = 1; // 标志是哪个线程传数据
								msg.setData(data);
								// Passes the raw, possibly null, response to handler for decoding
								// on its thread.
								handler.sendMessage(msg);
							}
						}).start();
						// Blocks further requests until handleMessage resets the flag.
						isloading = 1;
					}
				}

				break;
			}
			// false lets the ScrollView still handle the event and scroll.
			return false;
		}
	}
}
