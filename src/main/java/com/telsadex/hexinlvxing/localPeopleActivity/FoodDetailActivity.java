/*
 * Shows one dish. A FoodEntity and plate name come from the intent extras; the title image loads
 * through ImageLoader, recommended restaurants fill a non-scrolling grid, and the HTML description
 * is parsed with remote images on a worker thread and handed back through a Handler. Want-to-eat
 * and have-eaten counts plus the user's own state are fetched through FoodAction into
 * getEatDataAsyncHandler. Taps on the two layouts then move state4WantHad among "0", "1" and "2",
 * adjust counts and icons on screen at once, and report the change through FoodAction. Tapping a
 * recommended restaurant opens DetailActivity.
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
import com.telsadex.hexinlvxing.entity.FoodEntity;
import com.telsadex.hexinlvxing.entity.RecoRestaurantEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.FoodRecommendAdapter;
import com.telsadex.hexinlvxing.ui.NoScrollGridView;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FoodDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener{

	private ImageView food_topimage;
	private TextView wanteat_textnum;
	private ImageView wanteat_image;
	private TextView have_eattext_num;
	private ImageView eaten_image;
	private NoScrollGridView restaurant_lsit;
	private FoodRecommendAdapter adapter;
	private TextView recom_restaurant;

	private Context mContext;
	private FoodEntity foodEntity;
	private FoodAction foodAction;
	private RelativeLayout wanteatLayout;
	private RelativeLayout eatenLayout;
	private int haveEatCount;
	private EatCountEntity eatCountEntity;
	private int wantEatCount;
	/**
	 * Until getEatDataAsyncHandler answers, taps start from this default "0" with both counts at
	 * 0.
	 */
	private String state4WantHad = "0";// "0"代表无状态，"1"代表想吃状态，"2"代表吃过状态
	private String userId;
	private String plateName;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The extras must carry a serialized "foodEntity"; its name becomes the title, so it is
		// read before addContentView.
		Bundle bundle = getIntent().getExtras();
		foodEntity = (FoodEntity) bundle.getSerializable("foodEntity");
		plateName = bundle.getString("plateName");
		addContentView(R.layout.food_detail, BackTitle,
				foodEntity.getName());
		foodAction = FoodAction.getInstance();

		// initViews must precede initData, which uses the adapter, food_topimage and
		// recom_restaurant that initViews creates.
		initViews();
		initData();
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there. The parsing thread sends what 257 with the rendered text, and other codes are
	 * ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 257:
				content.setText((CharSequence) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void initData() {
		userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
		// The counts request answers into getEatDataAsyncHandler; userId is read from
		// UserPreference at this moment and read again in onClick.
		foodAction.GetEatCount(mContext, foodEntity.getId(), userId, true,getEatDataAsyncHandler );
		String path = foodEntity.getTitleImage();
		// The title image path is relative and is prefixed with the site host before loading.
		ImageLoader.getInstance()
				.displayImage("http://www.travelhub.example" + path,
						food_topimage,
						new ImageLoaderOption().getOption(R.drawable.loading02));
		Log.d("foodentityinfo", foodEntity.getInfo());
		
		// With no recommendations the heading is hidden and the grid is given no data.
		if (foodEntity.getRecoRestaurantList() != null) {
			adapter.setDataList(foodEntity.getRecoRestaurantList());
			adapter.notifyDataSetChanged();
		} else {
			Log.d("recorestsize", "rest null");
			recom_restaurant.setVisibility(View.GONE);
		}
		wanteatLayout = (RelativeLayout) findViewById(R.id.wanteat);
		eatenLayout = (RelativeLayout) findViewById(R.id.eaten);
		// Both layouts route taps to this activity's onClick, which overrides the base class
		// handler.
		wanteatLayout.setOnClickListener(this);
		eatenLayout.setOnClickListener(this);
		// The Message is obtained once when the Runnable is created and sent once at the end of
		// run.
		Thread t = new Thread(new Runnable() { // 开启子线程解析Html并加载其中的图片
					Message msg = Message.obtain();

					@Override
					public void run() {
						// Html.fromHtml calls this for each img source while parsing, on this
						// worker thread, so the blocking download stays off the UI thread.
						Html.ImageGetter imgGetter = new Html.ImageGetter() {   
				            @Override   
				            public Drawable getDrawable(String source) {   
				                Drawable drawable = null;   
				                URL url;   
				                try {   
				                	url = new URL("http://www.travelhub.example" + source);
				                	InputStream is = url.openStream();
				                	try {
				                		drawable = Drawable.createFromStream(is, null);
				                	} finally {
				                		is.close();
				                	}
				                	// Images are stretched to screen width with a height of three
				                	// quarters of it; width/4 is integer division first, so a
				                	// 1082-pixel-wide screen gives 270*3 = 810.
				                	if(drawable!=null) { 
				                		WindowManager wm = ((Activity)mContext).getWindowManager();   
				                		DisplayMetrics metrics = new DisplayMetrics();   
				                		wm.getDefaultDisplay().getMetrics(metrics);
				                		int width = metrics.widthPixels;
				                		drawable.setBounds(0, 0, width, width/4*3);
				                	} 
				                } catch (MalformedURLException e) {   
				                	e.printStackTrace();   
				                } catch (IOException e) {   
				                	e.printStackTrace();   
				                }   
				                
				                return drawable;   
				            }   
				        };
				        CharSequence charSequence = Html.fromHtml(foodEntity.getInfo(), imgGetter,null);
						Log.d("htmlurl", foodEntity.getInfo());
						msg.what = 257;
						msg.obj = charSequence;
						// setText must run on the UI thread, so the Spanned text travels to
						// handler rather than being set here.
						handler.sendMessage(msg);
					}

				});
		t.start();

	}

	private void initViews() {
		food_topimage = (ImageView) findViewById(R.id.food_topimage);
		wanteat_textnum = (TextView) findViewById(R.id.wanteat_textnum);
		wanteat_image = (ImageView) findViewById(R.id.wanteat_image);
		have_eattext_num = (TextView) findViewById(R.id.have_eattext_num);
		eaten_image = (ImageView) findViewById(R.id.eaten_image);
		content = (TextView) findViewById(R.id.content);
		restaurant_lsit = (NoScrollGridView) findViewById(R.id.restaurant_lsit);
		adapter = new FoodRecommendAdapter(mContext);
		restaurant_lsit.setAdapter(adapter);
		restaurant_lsit.setOnItemClickListener(this);
		recom_restaurant = (TextView) findViewById(R.id.recom_restaurant);
	}

	@Override
	public void backButton() {
		super.backButton();
		finish();
	}
	
	/**
	 * Seeds counts and state from the server reply. A state outside "0", "1" and "2" leaves both
	 * icons unchanged, but the counts are shown either way.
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
		public void onFailure(int statusCode, String error_msg) {
			BaseToast.makeShortToast(mContext, error_msg);
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// userId is read again so that a login made after initData is used.
		userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
		switch (v.getId()) {
		case R.id.wanteat:
			// When not logged in, neither state nor counts change; a toast asks for login and
			// PersonLoginActivity opens.
			if (UserPreference.getIsLogin(mContext)) {
				// Every branch sends AddEatCount with type 1 to wantEatAsyncHandler whatever the
				// direction, after updating the screen. For example, want 5, eaten 3 and state "2"
				// become want 6, eaten 2 and state "1".
				if (state4WantHad.equals("0")) { // 代表没有状态
					wanteat_image.setImageDrawable(getResources().getDrawable(
							R.drawable.wantstar_press));
					wantEatCount += 1;
					wanteat_textnum.setText(wantEatCount + "人");
					foodAction.AddEatCount(mContext, 1, foodEntity.getId(),
							userId, true, wantEatAsyncHandler);
					state4WantHad = "1";
				} else if (state4WantHad.equals("2")) { // 代表吃过状态
					wanteat_image.setImageDrawable(getResources().getDrawable(
							R.drawable.wantstar_press));
					eaten_image.setImageDrawable(getResources().getDrawable(
							R.drawable.eatlove));
					wantEatCount += 1;
					wanteat_textnum.setText(wantEatCount + "人");
					haveEatCount -= 1;
					have_eattext_num.setText(haveEatCount + "人");
					foodAction.AddEatCount(mContext, 1, foodEntity.getId(),
							userId, true, wantEatAsyncHandler);
					state4WantHad = "1";
				} else if (state4WantHad.equals("1")) { // 代表想吃状态，按取消想吃
					wanteat_image.setImageDrawable(getResources().getDrawable(
							R.drawable.wantstar));
					wantEatCount -= 1;
					wanteat_textnum.setText(wantEatCount + "人");
					foodAction.AddEatCount(mContext, 1, foodEntity.getId(),
							userId, true, wantEatAsyncHandler);
					state4WantHad = "0";
				}
			} else {
				BaseToast.makeShortToast(getApplicationContext(), getResources()
						.getString(R.string.please_login_first));
				startActivity(new Intent(FoodDetailActivity.this,
						PersonLoginActivity.class));
			}
			break;
		case R.id.eaten:
			if (UserPreference.getIsLogin(mContext)) {
				// Mirrors the want branch with type 2: "0" to "2" adds one eaten, "2" to "0"
				// removes one, and "1" to "2" moves one count from want to eaten.
				if (state4WantHad.equals("0")) {
					eaten_image.setImageDrawable(getResources().getDrawable(
							R.drawable.eatlove_press));
					haveEatCount += 1;
					have_eattext_num.setText(haveEatCount + "人");
					foodAction.AddEatCount(mContext, 2, foodEntity.getId(),
							userId, true, eatenAsyncHandler);
					state4WantHad = "2";
				} else if (state4WantHad.equals("2")) {
					eaten_image.setImageDrawable(getResources().getDrawable(
							R.drawable.eatlove));
					haveEatCount -= 1;
					have_eattext_num.setText(haveEatCount + "人");
					foodAction.AddEatCount(mContext, 2, foodEntity.getId(),
							userId, true, eatenAsyncHandler);
					state4WantHad = "0";
				} else if (state4WantHad.equals("1")) {
					wanteat_image.setImageDrawable(getResources().getDrawable(
							R.drawable.wantstar));
					eaten_image.setImageDrawable(getResources().getDrawable(
							R.drawable.eatlove_press));
					wantEatCount -= 1;
					wanteat_textnum.setText(wantEatCount + "人");
					haveEatCount += 1;
					have_eattext_num.setText(haveEatCount + "人");
					foodAction.AddEatCount(mContext, 2, foodEntity.getId(),
							userId, true, eatenAsyncHandler);
					state4WantHad = "2";
				}
			} else {
				BaseToast.makeShortToast(getApplicationContext(), getResources()
						.getString(R.string.please_login_first));
				startActivity(new Intent(FoodDetailActivity.this,
						PersonLoginActivity.class));
			}
			break;
		}
	}

	/**
	 * Neither callback touches the counts or icons. onSuccess ignores the reply and a failure only
	 * shows error_msg, so the screen keeps the values set in onClick.
	 */
	private AsyncHandler wantEatAsyncHandler = new AsyncHandler() {
		
		@Override
		public void onSuccess(Object obj) {
			
		}

		@Override
		public void onFailure(int statusCode, String error_msg) {
			BaseToast.makeShortToast(mContext, error_msg);
		}
	};

	/**
	 * Same behaviour as wantEatAsyncHandler, used for eaten taps.
	 */
	private AsyncHandler eatenAsyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object obj) {
		}

		@Override
		public void onFailure(int statusCode, String error_msg) {
			BaseToast.makeShortToast(mContext, error_msg);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter's current list, the one set in initData.
		RecoRestaurantEntity recoRestaurantEntity = adapter.getDataList().get(position);
		// Copies the restaurant's fields into a DetailEntity, adding plateName from the intent and
		// the tag "food" as the last two arguments.
		DetailEntity detaiEntity = new DetailEntity(recoRestaurantEntity.getReId(), recoRestaurantEntity.getLat(), recoRestaurantEntity.getLon(), recoRestaurantEntity.getRestName(), recoRestaurantEntity.getImageList(), recoRestaurantEntity.getShareUrl(), recoRestaurantEntity.getGrade(), recoRestaurantEntity.getGradeMap(), recoRestaurantEntity.getResume(), recoRestaurantEntity.getRestImage(), plateName, "food");
		DetailActivity.actionStartActivity(mContext, detaiEntity);
	}
}
