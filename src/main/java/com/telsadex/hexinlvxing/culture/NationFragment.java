/*
 * Shows nation entries as a paged, two-column list of image cards. onResume starts the first load
 * once. InitData asks SpecialtieAction.getNations for page curPage; on success it appends the
 * entries to mCultureList, setdata builds one card per new entry into mViewList, and RefreshView
 * places those cards in the shorter of two LinearLayout columns. Pull-to-refresh, load-more and
 * the error panel also call InitData, and shared paging state (curPage, totalPage, bLastPage,
 * mLoading) together with the running column heights decides what is added next. Tapping a card
 * records analytics and opens DetailWebViewActivity for that entry.
 */
package com.telsadex.hexinlvxing.culture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.SpecialtieAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.NationEntity;
import com.telsadex.hexinlvxing.entity.NationListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.PullToRefreshLoadLayout;
import com.telsadex.hexinlvxing.ui.PullableScrollView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 
 * 民族fragment
 *
 */
@SuppressLint("ValidFragment")
public class NationFragment extends BaseFragment {
	// 日志标志
	private static final String TAG = "NationFragment";
	/**
	 * Filled from the hosting activity in onCreateView when the no-argument constructor was used.
	 */
	private Context mContext;
	private ImageDownload mImageDownload;

	private ImageView mImageView;
	private TextView mName, mIntroduce;
	private SpecialtieAction mSpecialtieAction;
	private PullableScrollView mScrollView;
	private LinearLayout mListLeft, mListRight;
	private LinearLayout error_msg_layout;

	private PullToRefreshLoadLayout refreshLoadLayout;
	/**
	 * Root view, inflated once and returned again on later onCreateView calls, so cards already in
	 * its columns are kept.
	 */
	private View views;
	private View view1 = null;

	// 保存所有数据
	private List<NationEntity> mCultureList = new ArrayList<NationEntity>();
	private WebTrendUtils wt = new WebTrendUtils();

	// 分页数据定义
	private int curPage = 1;
	/**
	 * Entries requested per page; with curPage it gives the first new index, (curPage - 1) *
	 * pageSize, e.g. page 3 starts at index 10.
	 */
	private int pageSize = 5;
	private int totalPage = 0;
	private boolean bLastPage = false;

	// 排序方式
	private String sort = "num-desc";

	/**
	 * Card views held in the same order as their entities in mCultureList; click handlers find the
	 * entity by the card's index.
	 */
	private List<View> mViewList = new ArrayList<View>();
	private String mobileno;
	/**
	 * Running pixel heights of the left and right columns used by RefreshView; nothing resets
	 * them, so they grow with every card placed.
	 */
	int mlHeight = 0;
	int mrHeight = 0;

	/**
	 * Width of one column in pixels, set in InitView and used to scale each card's image height.
	 */
	private int mImageViewWidth;
	/**
	 * True while a request is outstanding; the touch listener checks it so it does not start a
	 * second load.
	 */
	private boolean mLoading = false;
	/**
	 * Marks that a pull gesture started the load, so onFailure knows to end the pull animation.
	 */
	private boolean mRefresh = false; 

	public NationFragment() {
		mSpecialtieAction = SpecialtieAction.getInstance();
	}
	/**
	 * Limits the initial load in onResume to once per fragment instance.
	 */
	private boolean mFirstEnter = true;

	/**
	 * NationFragment构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	@SuppressLint("ValidFragment")
	public NationFragment(Context context) {
		mContext = context;
			mSpecialtieAction = SpecialtieAction.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		WebtrendsConfigurator.ConfigureDC(getActivity());
		mobileno = UserPreference.getEncrpSettingString(mContext,
				UserPreference.user_mobileno);
		wt.Create(getActivity());
		// The reused root may still be attached to the previous container; a view can have only
		// one parent, so it is detached before being returned again.
		if (views == null) {

			views = inflater.inflate(R.layout.activity_culture_fragment, null,
					false);
		} else {
			if (views.getParent() != null) {
				((ViewGroup) views.getParent()).removeView(views);
			}
		}

		mLoading = false;
		InitView();
		return views;

	}


	private void InitView() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Two columns share the screen width minus three gaps (left, middle, right): for 1080 px
		// and a 30 px gap, (1080 - 90) / 2 = 495.
		mImageViewWidth = (dm.widthPixels - getResources()
				.getDimensionPixelOffset(
						R.dimen.food_travel_firstpages_round_interval_top) * 3) / 2;
		mScrollView = (PullableScrollView) views.findViewById(R.id.scrollView);
		mListLeft = (LinearLayout) views.findViewById(R.id.listleft);
		mListRight = (LinearLayout) views.findViewById(R.id.listright);
		refreshLoadLayout = (PullToRefreshLoadLayout) views
				.findViewById(R.id.refresh_view);
		refreshLoadLayout
				.setOnRefreshListener(new PullToRefreshLoadLayout.OnRefreshListener() {
					@Override
					public void onRefresh(
							PullToRefreshLoadLayout pullToRefreshLayout) {
						// With loadmore false the success path only updates paging fields and ends
						// the refresh; no entries or cards are added.
						mLoading = true;
						mRefresh = true;
						InitData(false, true);
					}

					@Override
					public void onLoadMore(
							PullToRefreshLoadLayout pullToRefreshLayout) {
						mLoading = true;
						mRefresh = true;
						InitData(true, true);
					}
				});
		error_msg_layout = (LinearLayout) views
				.findViewById(R.id.error_msg_layout);
		error_msg_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for the same page again, because curPage advances only after a successful
				// load.
				error_msg_layout.setVisibility(View.GONE);
				refreshLoadLayout.setVisibility(View.VISIBLE);
				startProgressDialog();
				InitData(true, true);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(mFirstEnter)
		{
			startProgressDialog();
			InitData(true, true);
			mFirstEnter = false;
			Log.d("wenhuazhilv", "NATION");
		}
	}



	private void InitData(Boolean loadmore, boolean bRefresh) {
		mSpecialtieAction.getNations(mContext, curPage, pageSize, sort,
				bRefresh, new AsyncHandler() {
					@Override
					public void onSuccess(Object obj) {
						// Every success hides the error panel in case an earlier failure showed
						// it.
						error_msg_layout.setVisibility(View.GONE);
						refreshLoadLayout.setVisibility(View.VISIBLE);
						
						NationListEntity nationListEntity = (NationListEntity) obj;
						totalPage = nationListEntity.getTotalPages();
						bLastPage = nationListEntity.getLast();
						int totalElements = nationListEntity.getTotalElements();
						int size = nationListEntity.getSize();
						Log.d("lastpage", "totalPage:" + totalPage);
						Log.d("lastpage", "bLastPage:" + bLastPage);
						Log.d("lastpage", "totalElements:" + totalElements);
						Log.d("lastpage", "size:" + size);
						Log.d("lastpage",
								"nationListEntity.getsize:"
										+ nationListEntity.getContent().size());
						Log.d("lastpage",
								"mCultureList.getsize:"
										+ mCultureList.size());
						// Only load-more responses add data: entries are appended, cards are built
						// and placed from the first index of this page, then curPage moves on,
						// e.g. after page 1 (indices 0-4) curPage becomes 2.
						if (loadmore) {
							if (nationListEntity.getContent() != null) {
								Log.d("sizesize",
										new StringBuilder().append(
												mCultureList.size()).toString());
								Log.d("sizesize",
										new StringBuilder().append(curPage)
												.toString());
								mCultureList.addAll(nationListEntity.getContent());
								setdata((curPage - 1) * pageSize);
								RefreshView(mViewList, (curPage - 1) * pageSize);
								mLoading = false;
								curPage++;
								Log.d("sizesize",
										new StringBuilder().append(
												mCultureList.size()).toString());
							}
							
							// isAdded guards getResources, which needs an attached fragment; the
							// toast appears only when the server reports the last page and returns
							// no entries.
							if(nationListEntity.getContent().size() == 0 && bLastPage && isAdded())
					    	{
					    		BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.no_mor_data));
					    	}
						}
						if

						(refreshLoadLayout != null) {
							// Ends the pull animation on every success, whichever gesture started
							// the load.
							refreshLoadLayout.refreshFinish(0);
						}
						stopProgressDialog();

					}

					@Override
					public void onFailure(int statusCode, String content) {

						// Shows the toast only while attached, since getResources needs an
						// attached fragment.
						if (isAdded()) {
							BaseToast.makeShortToast(TraverApplication.getInstance(),
									getResources().getString(R.string.check_user_network));
							    	}
						mLoading = false;
						if (mRefresh && refreshLoadLayout != null) {
							refreshLoadLayout.refreshFinish(0);
						}
						stopProgressDialog();
						// Swaps the list for the error panel, whose click handler retries the
						// load.
						error_msg_layout.setVisibility(View.VISIBLE);
						refreshLoadLayout.setVisibility(View.INVISIBLE);
					}

				});

	}

	private void setdata(int s) {
		// Nothing to build until entries have arrived.
		if (mCultureList == null || mCultureList.size() == 0) {
			return;
		}
		for (int i = s; i < mCultureList.size(); i++) {
			// Each entry gets a fresh card inflated without a parent; RefreshView attaches it
			// later.
			view1 = View.inflate(mContext, R.layout.culture_image, null);
			mImageView = (ImageView) view1.findViewById(R.id.iv_image);
			mImageDownload = new ImageDownload();
			String path = mCultureList.get(i).getSmallImage();
			// Tags the image with its path, the same string whose suffix gives the size below.
			mImageView.setTag(path);
			ImageLoader.getInstance().displayImage(
					"http://www.travel-guide.example" + path, mImageView,
					new ImageLoaderOption().getOption(R.drawable.loading03));
            
			// 图片地址中 "?" 与 "*" 之间为宽度，"*" 之后为高度
			// The image path must end in "?width*height" with integer values, or parsing throws.
			// The card height keeps the image ratio at column width: for "?400*300" and a 510 px
			// column, 510 * 300 / 400 = 382.
			int high = Integer.parseInt(path.substring(
					path.indexOf("*") + 1, path.length()));
			int width = Integer.parseInt(path.substring(
					path.indexOf("?") + 1, path.indexOf("*")));
			mImageView.getLayoutParams().height = (mImageViewWidth * high)
					/ width;
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			mName = (TextView) view1.findViewById(R.id.tv_image);
			mName.setText(mCultureList.get(i).getName());
			mIntroduce = (TextView) view1.findViewById(R.id.tv_introduce);
			mIntroduce.setText(mCultureList.get(i).getIntroduce());

			// The tag holds the displayed image height. RefreshView reads it back as an
			// Integer to balance the columns.
			view1.setTag(mImageView.getLayoutParams().height);
			// Added at the same index as its entity, which the click handlers rely on through num.
			mViewList.add(view1);

		}
	}

	/**
	 * Lays the cards out as two columns: each view from index s goes to the shorter column, and
	 * ties go left. Column heights add the displayed image height from the tag plus 70. The loop returns
	 * at the first view that already has a parent, so none of the later views are placed.
	 */
	private void RefreshView(List<View> mViewList, int s) {
		for (int i = s; i < mViewList.size(); i++) {
			// Final copy of the index so the click handler can look up the matching entity in
			// mCultureList when the card is tapped.
			final int num = i;
			View view1 = mViewList.get(num);
			if (mlHeight <= mrHeight) {
				if (view1.getParent() != null) {
					return;
				}
				mListLeft.addView(view1);
				mlHeight += (Integer) view1.getTag() + 70;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				view1.setLayoutParams(lp);
				// Records a custom analytics event with the user's mobile number and the entry
				// name, sends a second event through WebTrendUtils, then opens the detail page
				// with the entry's id, name, url, title image and introduction.
				view1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Map<String, String> customData = new HashMap<String, String>();
							customData.put("WT.mobile", mobileno);
							customData.put("WT.es",
									"文化之旅" + " " + "民族");
							customData.put("WT.event", "文化之旅"
									+ mCultureList.get(num).getName());
							WebtrendsDataCollector.getInstance()
							.onCustomEvent("/cultureTravel", "", customData);
						} catch (IllegalWebtrendsParameterValueException e1) {
							e1.printStackTrace();
						}

						wt.Send(getString(R.string.culture_travel),
								mCultureList.get(num).getName());
						DetailWebViewActivity.actionStartActivity(mContext,mCultureList.get(num).getId(),mCultureList.get(num).getName(),mCultureList.get(num).getUrl(),"culture",mCultureList.get(num).getTitleImage(),"文化之旅",mCultureList.get(num).getIntroduce(),0);
					}
				});
			} else {
				if (view1.getParent() != null) {
					return;
				}
				mListRight.addView(view1);
				mrHeight += (Integer) view1.getTag() + 70;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				view1.setLayoutParams(lp);
				// Same click behaviour as a card in the left column.
				view1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Map<String, String> customData = new HashMap<String, String>();
							customData.put("WT.mobile", mobileno);
							customData.put("WT.es",
									"文化之旅" + " " + "民族");
							customData.put("WT.event", "文化之旅"
									+ mCultureList.get(num).getName());
							WebtrendsDataCollector.getInstance()
							.onCustomEvent("/cultureTravel", "", customData);
						} catch (IllegalWebtrendsParameterValueException e1) {
							e1.printStackTrace();
						}
						wt.Send(getString(R.string.culture_travel),
								mCultureList.get(num).getName());

						DetailWebViewActivity.actionStartActivity(mContext,mCultureList.get(num).getId(),mCultureList.get(num).getName(),mCultureList.get(num).getUrl(),"culture",mCultureList.get(num).getTitleImage(),"文化之旅",mCultureList.get(num).getIntroduce(),0);		
					}
				});
			}
		}
}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private child-manager field to null by reflection after
			// detach; if the field is missing or inaccessible, the error is only printed.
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

	/**
	 * Loads the next page when a move gesture reaches the bottom of the scroll content, provided
	 * no load is running, the last page has not been reached and curPage is below totalPage.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scrollY=view.getScrollY();
				int height=view.getHeight(); 
				int scrollViewMeasuredHeight=   mScrollView.getChildAt(0).getMeasuredHeight();
				// The bottom is reached when the scroll offset plus the view height meets the
				// content's measured height: e.g. 1200 + 800 >= 2000.
				if(scrollY+height>=scrollViewMeasuredHeight)    
				{  
					//滚动到了底部  
					if(!mLoading && !bLastPage){
						if(curPage<totalPage){
							curPage++;
							mLoading = true;
							InitData(true,true);
						}
					} 
				}     
				
				break;

			default:
				break;
			}
			// Returning false leaves the event to the view's normal scrolling.
			return false;
		}

	}

}
