/*
 * Shows one food item passed in through the intent extras: its title image, a grid of recommended
 * restaurants, an HTML description with inline images, and how many users want to eat it or have
 * eaten it. onCreate reads the extras and then runs initViews before initData, because initData
 * fills the adapter and label that initViews creates. initData asks FoodAction for the counts and
 * starts a worker thread that parses the HTML and sends the result to the main-thread handler.
 * onClick changes the counters and the state string on screen first, then reports the tap through
 * FoodAction; tapping a restaurant opens DetailActivity.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.FoodAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.base.DetailActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.entity.EatCountEntity;
import com.telsadex.hexinlvxing.entity.FoodInfoEntity;
import com.telsadex.hexinlvxing.entity.RelatedRests;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.LocalFoodRecommendAdapter;
import com.telsadex.hexinlvxing.ui.NoScrollGridView;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class LocalFoodDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private FoodAction foodAction;
	private Context mContext;
	/**
	 * 食物数据实体类
	 */
	private FoodInfoEntity foodInfoEntity;

	/**
	 * 显示食物图片
	 */
	private ImageView food_topimage;

	/**
	 * 显示食物简介
	 */
	private TextView content;

	/**
	 * 推荐餐厅
	 */
	private NoScrollGridView restaurant_lsit;

	/**
	 * 想吃，吃过layout
	 */
	private RelativeLayout wanteatLayout, eatenLayout;

	/**
	 * 想吃，吃过数字
	 */
	private TextView wanteat_textnum, have_eattext_num;

	/**
	 * 想吃，吃过图片
	 */
	private ImageView wanteat_image, eaten_image;

	/**
	 * 想吃次数
	 */
	private int wantEatCount;

	/**
	 * 吃过次数
	 */
	private int haveEatCount;

	/**
	 * 0是都没有，1是想吃，2是吃过
	 */
	private String state4WantHad = "0";

	/**
	 * 用户id
	 */
	private String userId;

	/**
	 * Holds the last result of the count request; onSuccess copies the counts and the state string
	 * out of it.
	 */
	private EatCountEntity eatCountEntity;
	
	/**
	 * 推荐餐厅标签
	 */
	
	private TextView recom_restaurant;
	
	/**
	 * 获取美食对应的餐厅的适配器
	 */
	
	private LocalFoodRecommendAdapter adapter;
	
	
	/**
	 * Read from the extras and passed unchanged into every DetailEntity built in onItemClick,
	 * together with the fixed type "food".
	 */
	private String plateName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The extras and the foodInfoEntity entry are used with no null check, so any caller must
		// supply both; the food's name becomes the screen title.
		Bundle bundle = getIntent().getExtras();
		foodInfoEntity = (FoodInfoEntity) bundle
				.getSerializable("foodInfoEntity");
		plateName = bundle.getString("plateName");
		addContentView(R.layout.food_detail, BackTitle,
				foodInfoEntity.getName());

		foodAction = FoodAction.getInstance();

		initViews();

		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// interrupt only sets the thread's flag, and run never checks it.
		if(thread!=null){
		thread.interrupt();
		}
		thread = null;
	}

	private void initData() {
		// The user id comes from encrypted preferences and goes to GetEatCount with the food id;
		// the reply is handled by getEatDataAsyncHandler.
		userId = UserPreference.getEncrpSettingString(mContext,
				UserPreference.user_id);
		foodAction.GetEatCount(mContext, foodInfoEntity.getId(), userId, true,
				getEatDataAsyncHandler);

		String path = foodInfoEntity.getTitleImage();
		// The entity holds a path that is appended to a fixed host; loading02 is shown until the
		// download finishes.
		ImageLoader.getInstance().displayImage("http://www.travelsite.example" + path,
				food_topimage,
				new ImageLoaderOption().getOption(R.drawable.loading02));
		
		// With no recommended list the heading is hidden, but the empty grid stays in the layout.
		if(null!=foodInfoEntity.getRecoRestaurantList()){
			adapter.setDataList(foodInfoEntity.getRecoRestaurantList());
			adapter.notifyDataSetChanged();
		}else{
			Log.d("recorestsize","rest null");
			recom_restaurant.setVisibility(View.GONE);
		}

		wanteatLayout = (RelativeLayout) findViewById(R.id.wanteat);
		eatenLayout = (RelativeLayout) findViewById(R.id.eaten);
		// Both layouts route to this class's onClick, which calls super first and then switches on
		// the view id.
		wanteatLayout.setOnClickListener(this);
		eatenLayout.setOnClickListener(this);

		thread = new Thread(new Runnable() {
			// A single Message is obtained when the Runnable is built and is sent once, at the end
			// of run.
			Message msg = Message.obtain();

			@Override
			public void run() {
				// Html.fromHtml calls this getter synchronously for each img tag, so every image
				// download runs on this worker thread and never on the main thread.
				Html.ImageGetter imgGetter = new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						URL url;
						try {

							url = new URL("http://www.travelsite.example" + source);
							InputStream is = url.openStream();
							try {
								drawable = Drawable.createFromStream(
										is, null); // 获取网路图片
							} finally {
								is.close();
							}
							// The image is stretched to the screen width with a 3:4 height; the
							// division is done first, so widths of 1080 and 1082 both give a
							// height of 810 (270 × 3 for 1082).
							if (drawable != null) {
								// 获取手机屏幕宽度，单位像素
								WindowManager wm = ((Activity) mContext)
										.getWindowManager();
								DisplayMetrics outMetrics = new DisplayMetrics();
								wm.getDefaultDisplay().getMetrics(
										outMetrics);
								int deviceWidth = outMetrics.widthPixels;
								// 设置图片宽高
								drawable.setBounds(0, 0, deviceWidth,
										deviceWidth / 4 * 3);
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// Stays null when the URL is malformed, the stream fails, or the data
						// can't be decoded; the stack trace is only printed.
						return drawable;
					}
				};
				CharSequence charSequence = Html.fromHtml(
						foodInfoEntity.getInfo(), imgGetter, null);
				Log.d("htmlurl", foodInfoEntity.getInfo());
				// The handler below acts only on this same code.
				msg.what = 0x101;
				msg.obj = charSequence;
				handler.sendMessage(msg);

			}
		});
		thread.start();

	}
	/**
	 * 创建子线程用于读取图片
	 */
   Thread thread;
	
	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and may touch the TextView, which the worker thread must not do.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x101) {
				content.setText((CharSequence) msg.obj);
			}
			super.handleMessage(msg);
		}
	};

	private void initViews() {

		food_topimage = (ImageView) findViewById(R.id.food_topimage);
		wanteat_textnum = (TextView) findViewById(R.id.wanteat_textnum);
		wanteat_image = (ImageView) findViewById(R.id.wanteat_image);
		have_eattext_num = (TextView) findViewById(R.id.have_eattext_num);
		eaten_image = (ImageView) findViewById(R.id.eaten_image);
		content = (TextView) findViewById(R.id.content);
		restaurant_lsit = (NoScrollGridView) findViewById(R.id.restaurant_lsit);
		adapter = new LocalFoodRecommendAdapter(mContext);
		restaurant_lsit.setAdapter(adapter);
		restaurant_lsit.setOnItemClickListener(this);
		recom_restaurant = (TextView) findViewById(R.id.recom_restaurant);
	}

	/**
	 * The state string means "0" for neither, "1" for want and "2" for eaten; each matched value
	 * picks one pressed or unpressed icon per button, and any other value leaves the icons as they
	 * were. A failed request is ignored, so the counters stay at 0 and the state stays "0".
	 */
	private AsyncHandler getEatDataAsyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object obj) {
			eatCountEntity = (EatCountEntity) obj;
			wantEatCount = eatCountEntity.getWantEatCount();
			haveEatCount = eatCountEntity.getHadEatCount();
			state4WantHad = eatCountEntity.getState4WantHad();
			wanteat_textnum.setText(wantEatCount + "人");
			have_eattext_num.setText(haveEatCount + "人");
			if (state4WantHad.equals("0")) {
				wanteat_image.setImageDrawable(getResources().getDrawable(
						R.drawable.wantstar));
				eaten_image.setImageDrawable(getResources().getDrawable(
						R.drawable.eatlove));
			} else if (state4WantHad.equals("1")) {
				wanteat_image.setImageDrawable(getResources().getDrawable(
						R.drawable.wantstar_press));
				eaten_image.setImageDrawable(getResources().getDrawable(
						R.drawable.eatlove));

			} else if (state4WantHad.equals("2")) {
				wanteat_image.setImageDrawable(getResources().getDrawable(
						R.drawable.wantstar));
				eaten_image.setImageDrawable(getResources().getDrawable(
						R.drawable.eatlove_press));
			}
		}

		@Override
		public void onFailure(int statusCode, String msg) {

		}
	};

	@Override
	public void backButton() {
		super.backButton();
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Read again on each tap, so a login made after the screen opened is picked up.
		userId = UserPreference.getEncrpSettingString(mContext,
				UserPreference.user_id);
		switch (v.getId()) {
		// Want tap: 0 to 1 adds a want; 2 to 1 moves the mark from eaten to want; 1 to 0 removes
		// the want. For example, with 5 wants, 3 eaten and state "2", a tap shows 6 and 2. Icons,
		// counts and state change before the request and whatever its result, since
		// wantEatAsyncHandler ignores the reply.
		case R.id.wanteat:
			if (UserPreference.getIsLogin(mContext)) {
				if (state4WantHad.equals("0")) {
					wanteat_image.setImageDrawable(getResources().getDrawable(
							R.drawable.wantstar_press));
					wantEatCount++;
					wanteat_textnum.setText(wantEatCount + "人");
					foodAction.AddEatCount(mContext, 1,
							foodInfoEntity.getId(), userId, true,
							wantEatAsyncHandler);
					state4WantHad = "1";
				} else if (state4WantHad.equals("2")) {
					wanteat_image.setImageDrawable(getResources().getDrawable(
							R.drawable.wantstar_press));
					eaten_image.setImageDrawable(getResources().getDrawable(
							R.drawable.eatlove));
					wantEatCount++;
					wanteat_textnum.setText(wantEatCount + "人");
					haveEatCount--;
					have_eattext_num.setText(haveEatCount + "人");
					foodAction.AddEatCount(mContext, 1,
							foodInfoEntity.getId(), userId, true,
							wantEatAsyncHandler);
					state4WantHad = "1";

				} else if (state4WantHad.equals("1")) {
					wanteat_image.setImageDrawable(getResources().getDrawable(
							R.drawable.wantstar));
					wantEatCount--;
					wanteat_textnum.setText(wantEatCount + "人");
					foodAction.AddEatCount(mContext, 1,
							foodInfoEntity.getId(), userId, true,
							wantEatAsyncHandler);
					state4WantHad = "0";
				}
			} else {
				// Without login only the toast and the login screen appear; counters and state are
				// left untouched.
				BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.please_login_first));
				startActivity(new Intent(this, PersonLoginActivity.class));
			}
			break;
		// Eaten tap, the mirror of the want case with type 2: 0 to 2 adds an eaten mark, 2 to 0
		// removes it, and 1 to 2 moves the mark from want to eaten.
		case R.id.eaten:
			if (UserPreference.getIsLogin(mContext)) {
				if (state4WantHad.equals("0")) {
					eaten_image.setImageDrawable(getResources().getDrawable(
							R.drawable.eatlove_press));
					haveEatCount++;
					have_eattext_num.setText(haveEatCount + "人");
					foodAction.AddEatCount(mContext, 2,
							foodInfoEntity.getId(), userId, true,
							eatenAsyncHandler);
					state4WantHad = "2";
				} else if (state4WantHad.equals("2")) {
					eaten_image.setImageDrawable(getResources().getDrawable(
							R.drawable.eatlove));
					haveEatCount--;
					have_eattext_num.setText(haveEatCount + "人");
					foodAction.AddEatCount(mContext, 2,
							foodInfoEntity.getId(), userId, true,
							eatenAsyncHandler);
					state4WantHad = "0";
				} else if (state4WantHad.equals("1")) {
					wanteat_image.setImageDrawable(getResources().getDrawable(
							R.drawable.wantstar));
					eaten_image.setImageDrawable(getResources().getDrawable(
							R.drawable.eatlove_press));
					wantEatCount--;
					wanteat_textnum.setText(wantEatCount + "人");
					haveEatCount++;
					have_eattext_num.setText(haveEatCount + "人");
					foodAction.AddEatCount(mContext, 2,
							foodInfoEntity.getId(), userId, true,
							eatenAsyncHandler);
					state4WantHad = "2";
				}
			} else {
				BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.please_login_first));
				startActivity(new Intent(this, PersonLoginActivity.class));
			}
			break;
		}
	}

	/**
	 * Both outcomes are ignored, so a failed request leaves the optimistic counts on screen until
	 * the activity is opened again.
	 */
	private AsyncHandler wantEatAsyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object obj) {

		}

		@Override
		public void onFailure(int statusCode, String msg) {

		}
	};

	private AsyncHandler eatenAsyncHandler = new AsyncHandler() {
		@Override
		public void onSuccess(Object obj) {

		}

		@Override
		public void onFailure(int statusCode, String msg) {

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The position indexes the same list that initData gave the adapter.
		RelatedRests relRests = adapter.getDataList().get(position);
		// The restaurant's fields are copied in order into a DetailEntity, followed by the
		// plateName from the extras and the type "food".
		DetailEntity detaiEntity=new DetailEntity(relRests.getReId(), relRests.getLat(), relRests.getLon(), relRests.getRestName(), relRests.getImageList(), relRests.getShareUrl(), relRests.getGrade(), relRests.getGradeMap(), relRests.getResume(), relRests.getRestImage(), plateName, "food");
		DetailActivity.actionStartActivity(mContext, detaiEntity);
	}
}
