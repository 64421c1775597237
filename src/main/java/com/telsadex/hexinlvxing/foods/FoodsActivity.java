/*
 * Shows food listings for one city as a rotating banner plus a vertical list, where each entry
 * gets its own inflated row view appended to a LinearLayout. onCreate reads the stored city id and
 * requests the banner and the first list page through FoodAction. The list and banner results come
 * back to two AsyncHandler callbacks, which fill the banner and append rows. A pull from the top
 * clears mFoodList, the row views and the page counter before asking for page 1. A pull from the
 * bottom asks for the next page until the server marks the last one, and picking a city in the
 * dropdown resets the same state and reloads.
 */
package com.telsadex.hexinlvxing.foods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.FoodAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.base.MainActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.FoodEntity;
import com.telsadex.hexinlvxing.entity.FoodListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.FoodDetailActivity;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.AbstractSpinerAdapter;
import com.telsadex.hexinlvxing.ui.SpinerPopWindow;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.cycleviewpager.ImageCycleView;
import com.telsadex.hexinlvxing.ui.express.Tag;
import com.telsadex.hexinlvxing.ui.express.TagListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.animation.CheckAnimation;

import java.util.ArrayList;
import java.util.List;

public class FoodsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbstractSpinerAdapter.IOnItemSelectListener{
	private static final String TAG = FoodsActivity.class.getName();
	private LinearLayout food_ll_base;
	private LinearLayout ll_food;
	private ImageButton mBackBtn;
	FoodAction mFoodAction;
	//Tag List View
	private TagListView mTagListView;
	//Food Picture Cycle
	private ImageCycleView mImageCycleView;
	//Scroll View
	private PullToRefreshScrollView refreshScrollView;
    //Food List
    private LinearLayout mListView;
	//Title
	private TextView mTitle;
	//Context
	private Context mContext;
	//内层真正的Frame
	private View mItemView;
	/**
	 * Page number sent with every list request; it is only ever reset to 1 or incremented by one.
	 */
	private int curPage = 1;
	private int pageSize = 5;
	/**
	 * Copied from each list response; once true, a bottom pull shows a toast instead of requesting
	 * another page.
	 */
	private boolean isLast = false;
	/**
	 * False after a pull from the top and true after a pull from the bottom; it decides between
	 * resetting the list and loading the next page.
	 */
	private boolean mPullType;
	/**
	 * Index of the first entry in mFoodList that has no row view yet, so FreshData starts building
	 * from here.
	 */
	private int mFoodListSize;//已加载列表数目
	//城市切换
	private String switchedCityId;
	/**
	 * Banner entries kept so the banner click handler can look one up by position.
	 */
	private List<FoodEntity> mFoodRollInfo = new ArrayList<FoodEntity>();
	private int curPageRoll = 1;
	private int pageSizeRoll = 5;
	private List<FoodEntity> mFoodList = new ArrayList<FoodEntity>();
	//按钮
	private RelativeLayout ibt_layout;
	private TextView ibt_value;
	/*定义aray*/
	private List<String> mCityList = new ArrayList<String>();
	private SpinerPopWindow mSpinerPopWindow;
	/*Item Info*/
	private TextView mItemFoodName;
	private ImageView mItemPic;

	
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_food);
		// A row is inflated once before initView so its child views exist and setListPicHeight has
		// an ImageView to size; FreshData later inflates a new row for each entry.
		mItemView = LayoutInflater.from(mContext).inflate(R.layout.list_foodtavel_item, null);
		initView();
		initListener();	
		
		//stored city id
		switchedCityId = UserPreference.getSettingString(mContext, UserPreference.loc_cityId);
		mFoodAction = FoodAction.getInstance();
		mFoodAction.FoodRolle(mContext, 
				curPageRoll, pageSizeRoll, switchedCityId, true, foodRolleHandle);
		mFoodListSize = 0;
		initData(true);
	}

	private void initView(){
		food_ll_base = (LinearLayout) findViewById(R.id.food_ll_base);
		ll_food = (LinearLayout) findViewById(R.id.ll_foods);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.food_refresh_scrollview);
		// Pulling from either end is enabled: the header refreshes and the footer loads the next page.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mTitle = (TextView) findViewById(R.id.mTvTitle);
		mTitle.setText(getResources().getString(R.string.foods_travel));
		Theme.setTextSize(mTitle, Theme.size40);
		mBackBtn = (ImageButton) findViewById(R.id.mBtBack);
		
		//city title
		ibt_value = (TextView) findViewById(R.id.ibt_value);
		ibt_layout = (RelativeLayout) findViewById(R.id.ibt_layout);
		// mCityList holds the names shown in the dropdown, and onItemClick(int) maps a picked
		// position back through the same list.
		String[] city = mContext.getResources().getStringArray(R.array.cityName);
		for(int i = 0; i < city.length; i++){
			mCityList.add(city[i]);
		}
		
		//城市循环框架
		mSpinerPopWindow = new SpinerPopWindow(mContext);
		mSpinerPopWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		mSpinerPopWindow.refreshData(mCityList, 0);
		mSpinerPopWindow.setItemListener(this);
		
		mImageCycleView = (ImageCycleView) findViewById(R.id.food_roll);
		Theme.setViewSize(mImageCycleView, ViewGroup.LayoutParams.WRAP_CONTENT, Theme.pix(380));	
		mListView = (LinearLayout) findViewById(R.id.food_list);
		mListView.setOrientation(LinearLayout.VERTICAL);
		mItemFoodName = (TextView)mItemView.findViewById(R.id.foodname);
		mTagListView = (TagListView)mItemView.findViewById(R.id.tagFoodlist);		
		mItemPic = (ImageView)mItemView.findViewById(R.id.foodpic);
		setListPicHeight();
		// One set of display options is shared by the banner images and every list row image, with
		// the same placeholder while loading, for an empty path and on failure.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.loading02) // resource or drawable
        .showImageForEmptyUri(R.drawable.loading02) // resource or drawable
        .showImageOnFail(R.drawable.loading02) // resource or drawable
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();
	}
	
	@SuppressLint("NewApi")
	private void initListener(){
		refreshScrollView.setOnRefreshListener(onRefreshListener);
		mBackBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Returning goes explicitly to MainActivity and finishes this screen, the same as
				// onBackPressed.
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				finish();
			}
			
		});
		
		ibt_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showSpinWindow();
            }
        });
	}
	
	private void showSpinWindow(){
		Log.e("", "showSpinWindow");
		// The dropdown is made as wide as the city label before it is shown under it.
		mSpinerPopWindow.setWidth(ibt_value.getWidth());
		mSpinerPopWindow.showAsDropDown(ibt_value);
	}
	
	private AsyncHandler foodRolleHandle = new AsyncHandler( ){
	
		@Override
		public void onSuccess(Object obj) {
			FoodListEntity foodRolleList = (FoodListEntity) obj;
			// Stored before the banner is filled so that clicks resolve against the same list the
			// banner displays.
			mFoodRollInfo = foodRolleList.getContent();
			mImageCycleView.setImageResources(
					foodRolleList.getContent(), mAdCycleViewListener);
		}
		
		@Override
		public void onFailure(int statusCode, String error_msg) {
		
		}
	
	};
	
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {	

		@Override
		public void onImageClick(FoodEntity info, int position, View imageView) {
			// The entity is looked up by position in mFoodRollInfo rather than taken from the info
			// argument.
			FoodEntity foodinfo = mFoodRollInfo.get(position);
			Intent intent = new Intent(mContext, FoodDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("foodEntity", foodinfo);
			bundle.putString("plateName", getResources().getString(R.string.foods_travel));
			intent.putExtras(bundle);
			startActivity(intent);		
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Image paths in the entities are relative, so a fixed host prefix is prepended before
			// loading.
			ImageLoader.getInstance().displayImage("http://www.travel-images.example" 
				+ imageURL, imageView, options);
		}	
	};
	
	private AsyncHandler foodListHandle = new AsyncHandler(){
		
		@Override
		public void onSuccess(Object obj) {
			FoodListEntity foodListEntity = (FoodListEntity) obj;
			isLast = foodListEntity.isLast();
			Log.i(TAG, "请求得到美食列表数据！！！");
			Log.i(TAG, "Size:"+foodListEntity.getSize());
			Log.i(TAG, "TotalPages:"+foodListEntity.getTotalPages());
			// The old size is captured before addAll, so it marks where the new page starts; with
			// 5 rows shown and a second page of 5, mFoodListSize becomes 5, the list grows to 10
			// and FreshData builds rows 5 to 9.
			if (mFoodList != null && mFoodList.size() > 0) {
				mFoodListSize = mFoodList.size();
			} else {
				mFoodListSize = 0;
			}
			mFoodList.addAll(foodListEntity.getContent());
			FreshData(mFoodList, mFoodListSize);
		}
		
		@Override
		public void onFailure(int statusCode, String error_msg) {
			BaseToast.makeShortToast(mContext, error_msg);
		}
	};
	
	/**
	 * Builds one row for each entry from iPos to the end of the list, wires its click, fills its
	 * tags and appends it. It then ends the pull indicator, even when no rows were added.
	 */
	protected void FreshData(final List<FoodEntity> listfood, int iPos){
		
		for (int i = iPos; i < listfood.size(); i++) {
			// Each row needs its own view, because one view cannot be added to mListView twice.
			mItemView = LayoutInflater.from(mContext).inflate(R.layout.list_foodtavel_item, null);
			
			mItemFoodName = (TextView)mItemView.findViewById(R.id.foodname);
			mTagListView = (TagListView)mItemView.findViewById(R.id.tagFoodlist);		
			mItemPic = (ImageView)mItemView.findViewById(R.id.foodpic);
			mItemFoodName.setText(listfood.get(i).getName());
			ImageLoader.getInstance().displayImage("http://www.travel-images.example" 
					+ listfood.get(i).getTitleImage() , mItemPic, options);
			setListPicHeight();
			// The entity is stored on the row so the click listener can read it back from the
			// clicked view.
			mItemView.setTag(mFoodList.get(i));
			mItemView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					FoodEntity foodinfo = (FoodEntity) v.getTag();
					Intent intent = new Intent(mContext, FoodDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("foodEntity", foodinfo);
					bundle.putString("plateName", getResources().getString(R.string.foods_travel));
					intent.putExtras(bundle);
					startActivity(intent);		
				}
			});
			
			//Style
			List<Tag> mTags = new ArrayList<Tag>();
			// Full-width commas and spaces are turned into plain commas before splitting; "a, b"
			// becomes "a,,b" and splits into "a", "" and "b", and the empty middle piece gets a
			// fixed placeholder title.
			String reLabel = mFoodList.get(i).getLabel();
			// An empty label or the literal text "null" adds no tags, and the freshly inflated
			// row's tag list is left as the layout defines it.
			if (reLabel.length() > 0 && !"null".equals(reLabel)) {
				mTagListView.setVisibility(View.VISIBLE);
				mTagListView.setMinimumHeight(0); 
				mTagListView.setMinimumWidth(0);
				if (reLabel.contains("，")) {
					reLabel = reLabel.replace("，", ",");
				}
				if (reLabel.contains(" ")) {
					reLabel = reLabel.replace(" ", ",");
				}
				String[] label = reLabel.split(",");

				String str;
				if (label.length > 0) {
					for (int index = 0; index < label.length; index ++) {
						Tag tag=new Tag();
						tag.setChecked(false);
						tag.setBackgroundResId(R.drawable.tag_yellow_bg);
						// The tag id is the piece's position in the split array.
						tag.setId(index);
						tag.setChecked(true);	
						
						if (!"".equals(label[index])) {
							str = label[index];
							tag.setTitle(str);
						} else {
							str = "未设标签";
							tag.setTitle(str);
						}
					
						mTags.add(tag);
					}
					mTagListView.setTags(mTags);
				}				
			}
			mListView.addView(mItemView);
			// The entrance animation runs on each row as it is appended.
			new CheckAnimation().checkAnimation(mItemView);
		}
		refreshScrollView.onRefreshComplete();
	}
	
	private PullToRefreshBase.OnRefreshListener<ScrollView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// If the mode is neither pull from start nor pull from end, mPullType keeps its
			// previous value.
			if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				mPullType = false;
			}
			if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				mPullType = true;
			}			
			// A top pull drops every row and entry and starts again at page 1; this call passes
			// false as the refresh flag, while the other list requests pass true.
			if (!mPullType) {
				curPage = 1;
				mFoodListSize = 0;
				mFoodList.clear();
				mListView.removeAllViews();
				initData(false);
			} else if (!isLast) {
				++curPage;
				initData(true);
			} else {
				BaseToast.makeShortToast(mContext, getResources().getString(R.string.no_mor_data));
			}		
		}
	};

	/**
	 * Every list request goes through here with the current page, a page size of 5 and the
	 * selected city; the three null arguments are passed to FoodList as they are.
	 */
	private void initData(boolean bRefresh) {
		mFoodAction.FoodList(mContext, curPage,	pageSize, switchedCityId, null,
				null, null, bRefresh, foodListHandle);
	}

	/**
	 * After sleeping one second off the UI thread, onPostExecute makes the same reset, next-page
	 * or toast choice as onRefresh, based on mPullType and isLast.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return "Added after refresh...I add";
		}

		@Override
		protected void onPostExecute(String result) {
			
			if (!mPullType) {
				curPage = 1;
				mFoodListSize = 0;
				mFoodList.clear();
				mListView.removeAllViews();
				initData(true);
			} else if (!isLast) {
				++curPage;
				initData(true);
			} else {
				BaseToast.makeShortToast(mContext, getResources().getString(R.string.no_mor_data));
			}
			
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	@Override
	public void onBackPressed(){
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Fits the image of the current row to the screen width minus 10dp on each side, at a 720:380
	 * ratio. On a 1080 px screen at density 3 the margins are 30 px each, so the width is 1020 and
	 * the height 1020*380/720 = 538 after integer division.
	 */
	private void setListPicHeight(){
		//setListPicHeight		
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);  
        int disWidth = wm.getDefaultDisplay().getWidth();
        int subWidth=dip2px(10)*2;
        int width = disWidth - subWidth;
        ViewGroup.LayoutParams params = mItemPic.getLayoutParams();
        params.width=width;
        params.height = width * 380 / 720;
        mItemPic.setLayoutParams(params);
	}
	/**
	 * Converts dp to pixels and rounds half up; 10dp at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public int dip2px(float dpValue) {  
		final float scale = mContext.getResources().getDisplayMetrics().density;  
		return (int) (dpValue * scale + 0.5f);  
	} 
	
	/**
	 * 城市切换
	 */
	@Override
	public void onItemClick(int pos) {
		// Changes the label, then reloads only if the city id differs. Picking the same city
		// reloads nothing, and only the list is fetched again, so the banner keeps the entries
		// loaded in onCreate.
		if (pos >= 0 && pos <= mCityList.size()){
			String value = mCityList.get(pos);
			ibt_value.setText(value);
		}
		
		String strid = Utils.getCityIdbyName(mContext, mCityList.get(pos));
		if (!switchedCityId.equals(strid)) {
			switchedCityId = strid;		
			curPage = 1;
			mFoodListSize = 0;
			mFoodList.clear();
			mListView.removeAllViews();
			initData(true);
		}
	}
}
