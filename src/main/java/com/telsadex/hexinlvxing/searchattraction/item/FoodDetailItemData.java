/*
 * Shows one food's detail page as a list item: a title image, "want to eat" and "have eaten"
 * counters, an HTML description and a list of recommended restaurants. getView inflates the
 * layout, binds the widgets through updateView, asks FoodAction for the current counts, and parses
 * the description on a background thread. The result is handed back through a Handler. onClick
 * changes the counters locally and reports each tap. The string field state4WantHad, shared by the
 * count callback and the click handler, holds which of the two marks the user has set: "0" none,
 * "1" want, "2" eaten.
 */
package com.telsadex.hexinlvxing.searchattraction.item;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.FoodAction;
import com.telsadex.hexinlvxing.base.DetailActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.entity.EatCountEntity;
import com.telsadex.hexinlvxing.entity.FoodInfoEntity;
import com.telsadex.hexinlvxing.entity.RelatedRests;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.LocalFoodRecommendAdapter;
import com.telsadex.hexinlvxing.ui.NoScrollGridView;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class FoodDetailItemData extends AbstractListItemData implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	Activity mActivity;
	FoodInfoEntity mFoodInfoEntity;
	RelativeLayout wanteatLayout,eatenLayout;
	IViewDrawableLoader mImgLoader;
	private LocalFoodRecommendAdapter adapter;
	ImageView wanteat_image, eaten_image;
	TextView wanteat_textnum, have_eattext_num, content;
	private TextView recom_restaurant;
	private EatCountEntity eatCountEntity;
	private int wantEatCount, haveEatCount;
	private FoodAction foodAction;
	private String state4WantHad = "0";
	private String userId;
	/**
	 * Receives the counts and the user's mark from GetEatCount. Only after this succeeds are the
	 * two buttons made clickable again, so a tap can never act on the default state "0" before the
	 * real one is known. On failure the buttons stay unclickable and only a toast is shown.
	 */
	private AsyncHandler getEatDataAsyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object obj) {
			eatCountEntity = ((EatCountEntity) obj);
			wantEatCount = eatCountEntity.getWantEatCount();
			haveEatCount = eatCountEntity.getHadEatCount();
			state4WantHad = eatCountEntity.getState4WantHad();
			wanteat_textnum.setText(wantEatCount + "人");
			have_eattext_num.setText(haveEatCount + "人");
			// Picks the highlighted icon from the mark: "1" highlights the want star, "2" the
			// eaten heart, and "0" highlights neither. Any other value leaves the icons as they
			// were.
			if (state4WantHad.equals("0")) {
				wanteat_image.setImageDrawable(mActivity.getResources()
						.getDrawable(R.drawable.wantstar));
				eaten_image.setImageDrawable(mActivity.getResources()
						.getDrawable(R.drawable.eatlove));
			} else if (state4WantHad.equals("1")) {
				wanteat_image.setImageDrawable(mActivity.getResources()
						.getDrawable(R.drawable.wantstar_press));
				eaten_image.setImageDrawable(mActivity.getResources()
						.getDrawable(R.drawable.eatlove));
			} else if (state4WantHad.equals("2")) {
				wanteat_image.setImageDrawable(mActivity.getResources()
						.getDrawable(R.drawable.wantstar));
				eaten_image.setImageDrawable(mActivity.getResources()
						.getDrawable(R.drawable.eatlove_press));
			}
			wanteatLayout.setClickable(true);
			eatenLayout.setClickable(true);
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			BaseToast.makeShortToast(mActivity, errorMessage);
		}
	};

	// 想吃
	private AsyncHandler wantEatAsyncHandler = new AsyncHandler() {

		// Neither tap handler uses the reply, so the counts shown after a tap are the ones
		// computed locally in onClick.
		@Override
		public void onSuccess(Object obj) {
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			BaseToast.makeShortToast(mActivity, errorMessage);
		}
	};
	// 吃过
	private AsyncHandler eatenAsyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object obj) {
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			BaseToast.makeShortToast(mActivity, errorMessage);
		}
	};

	public FoodDetailItemData(IViewDrawableLoader imgLoader, Activity activity,
			FoodInfoEntity data) {
		mImgLoader = imgLoader;
		mActivity = activity;
		mFoodInfoEntity = data;
		foodAction = FoodAction.getInstance();
	}

	@Override
	public void onClick(View v) {
		// Read at each click, so a login made after the item was shown is used for the request.
		userId = UserPreference.getEncrpSettingString(mActivity,
				UserPreference.user_id);
		switch (v.getId()) {
		case R.id.wanteat:
			if (UserPreference.getIsLogin(mActivity)) {
				// The two marks exclude each other. Tapping "want" goes 0→1 (want +1), 2→1 (want
				// +1, eaten −1) and 1→0 (want −1). For example, with counts 5/3 and mark "2", one
				// tap shows 6/2 and sets mark "1". Each branch sends the same request, type 1,
				// whether the mark is being set or cleared.
				if (state4WantHad.equals("0")) {
					wanteat_image.setImageDrawable(mActivity.getResources()
							.getDrawable(R.drawable.wantstar_press));
					wantEatCount++;
					wanteat_textnum.setText(wantEatCount + "人");
					foodAction.AddEatCount(mActivity, 1,
							mFoodInfoEntity.getId(), userId, true,
							wantEatAsyncHandler);
					state4WantHad = "1";
				} else if (state4WantHad.equals("2")) {
					wanteat_image.setImageDrawable(mActivity.getResources()
							.getDrawable(R.drawable.wantstar_press));
					eaten_image.setImageDrawable(mActivity.getResources()
							.getDrawable(R.drawable.eatlove));
					wantEatCount++;
					wanteat_textnum.setText(wantEatCount + "人");
					haveEatCount--;
					have_eattext_num.setText(haveEatCount + "人");
					foodAction.AddEatCount(mActivity, 1,
							mFoodInfoEntity.getId(), userId, true,
							wantEatAsyncHandler);
					state4WantHad = "1";
				} else if (state4WantHad.equals("1")) {
					wanteat_image.setImageDrawable(mActivity.getResources()
							.getDrawable(R.drawable.wantstar));
					wantEatCount--;
					wanteat_textnum.setText(wantEatCount + "人");
					foodAction.AddEatCount(mActivity, 1,
							mFoodInfoEntity.getId(), userId, true,
							wantEatAsyncHandler);
					state4WantHad = "0";
				}
			} else {
				BaseToast.makeShortToast(mActivity, mActivity.getResources()
						.getString(R.string.please_login_first));
				mActivity.startActivity(new Intent(mActivity,
						PersonLoginActivity.class));
			}

			break;
		case R.id.eaten:
			if (UserPreference.getIsLogin(mActivity)) {
				// Mirror of the want case for type 2: 0→2 (eaten +1), 2→0 (eaten −1) and 1→2 (want
				// −1, eaten +1). The local values change before the request, and a failed request
				// only shows a toast, leaving them changed.
				if (state4WantHad.equals("0")) {
					eaten_image.setImageDrawable(mActivity.getResources()
							.getDrawable(R.drawable.eatlove_press));
					haveEatCount++;
					have_eattext_num.setText(haveEatCount + "人");
					foodAction.AddEatCount(mActivity, 2,
							mFoodInfoEntity.getId(), userId, true,
							eatenAsyncHandler);
					state4WantHad = "2";
				} else if (state4WantHad.equals("2")) {
					eaten_image.setImageDrawable(mActivity.getResources()
							.getDrawable(R.drawable.eatlove));
					haveEatCount--;
					have_eattext_num.setText(haveEatCount + "人");
					foodAction.AddEatCount(mActivity, 2,
							mFoodInfoEntity.getId(), userId, true,
							eatenAsyncHandler);
					state4WantHad = "0";
				} else if (state4WantHad.equals("1")) {
					wanteat_image.setImageDrawable(mActivity.getResources()
							.getDrawable(R.drawable.wantstar));
					eaten_image.setImageDrawable(mActivity.getResources()
							.getDrawable(R.drawable.eatlove_press));
					wantEatCount--;
					wanteat_textnum.setText(wantEatCount + "人");
					haveEatCount++;
					have_eattext_num.setText(haveEatCount + "人");
					foodAction.AddEatCount(mActivity, 2,
							mFoodInfoEntity.getId(), userId, true,
							eatenAsyncHandler);
					state4WantHad = "2";
				}
			} else {
				BaseToast.makeShortToast(mActivity, mActivity.getResources()
						.getString(R.string.please_login_first));
				mActivity.startActivity(new Intent(mActivity,
						PersonLoginActivity.class));
			}

		default:
			break;
		}

	}

	@Override
	public View getView(int position, ViewGroup group) {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.search_food_detail_item, group, false);
		// updateView reassigns the widget fields, so they must be bound before the count request
		// below can call back into them.
		updateView(view, position, group);
		// userId is re-read on every getView, and again in onClick.
		userId = UserPreference.getEncrpSettingString(mActivity,
				UserPreference.user_id);
		foodAction.GetEatCount(mActivity, mFoodInfoEntity.getId(), userId,
				true, getEatDataAsyncHandler);

		// Created on the thread that runs getView and bound to its looper, so handleMessage runs
		// there and may touch the content view. It reads the content field when the message
		// arrives, which is the view bound most recently.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0x101) {
					content.setText((CharSequence) msg.obj);
				}
				super.handleMessage(msg);
			}
		};
		// Html.fromHtml calls the ImageGetter synchronously for each image tag, and every image is
		// downloaded there. That is why the parse runs on its own thread rather than where getView
		// runs.
		Thread t = new Thread(new Runnable() {
			Message msg = Message.obtain();

			@Override
			public void run() {
				Html.ImageGetter imgGetter = new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						try {
							// Each image tag's source is appended to the fixed host. A malformed
							// URL or a read error is only printed, and the getter returns null for
							// that image.
							URL url = new URL("http://www.travel-service.example"
									+ source);
							InputStream is = url.openStream();
							try {
								drawable = Drawable.createFromStream(
										is, null); // 获取网路图片
							} finally {
								is.close();
							}
							
							if (drawable != null) {
								WindowManager window = mActivity
										.getWindowManager();
								DisplayMetrics metrics = new DisplayMetrics();
								window.getDefaultDisplay().getMetrics(metrics);
								int screenWidth = metrics.widthPixels;
								
								// Sizes every image to the full screen width at a 4:3 ratio. The
								// integer division comes first: a 1080-pixel width gives 1080/4*3
								// = 810, while 1078 gives 269*3 = 807.
								drawable.setBounds(0, 0, screenWidth, screenWidth / 4 * 3);
								
							}
							
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return drawable;
					}
				};
				// Marks the message with the same code that handleMessage checks before it sets
				// the parsed text.
				msg.what = 0x101;
				msg.obj = Html.fromHtml(mFoodInfoEntity.getInfo(),
						imgGetter, null); // 调用此方法显示html字符串
				handler.sendMessage(msg);
			}
		});
		t.start();
		return view;
	}

	@Override
	public void updateView(View view, int position, ViewGroup group) {
		ImageView food_topimage = (ImageView) view
				.findViewById(R.id.food_topimage);
		wanteat_textnum = (TextView) view.findViewById(R.id.wanteat_textnum);
		wanteat_image = (ImageView) view.findViewById(R.id.wanteat_image);
		have_eattext_num = (TextView) view.findViewById(R.id.have_eattext_num);
		eaten_image = (ImageView) view.findViewById(R.id.eaten_image);
		content = (TextView) view.findViewById(R.id.content);
		recom_restaurant = (TextView) view.findViewById(R.id.recom_restaurant);
		ListView restaurant_lsit = (NoScrollGridView) view
				.findViewById(R.id.restaurant_lsit);
		adapter = new LocalFoodRecommendAdapter(mActivity);
		restaurant_lsit.setAdapter(adapter);
		restaurant_lsit.setOnItemClickListener(this);
		wanteatLayout = (RelativeLayout) view.findViewById(R.id.wanteat);
		eatenLayout = (RelativeLayout) view.findViewById(R.id.eaten);
		wanteatLayout.setOnClickListener(this);
		eatenLayout.setOnClickListener(this);
		// The buttons start unclickable and are enabled only by a successful count reply.
		wanteatLayout.setClickable(false);
		eatenLayout.setClickable(false);
		Utils.displayNetworkImage(food_topimage, mImgLoader,
				R.drawable.loading04, "http://www.travel-service.example"
						+ mFoodInfoEntity.getTitleImage(), null);
		// Without a recommendation list, the section header is hidden and the adapter stays empty.
		if (mFoodInfoEntity.getRecoRestaurantList() != null) {
			adapter.setDataList(mFoodInfoEntity.getRecoRestaurantList());
			adapter.notifyDataSetChanged();
		} else {
			Log.d("recorestsize", "rest null");
			recom_restaurant.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the tapped position to index the adapter's own list, so it relies on the list view
		// showing exactly that list. It then opens the detail screen for that restaurant, with a
		// fixed food title and the type "food".
		RelatedRests relatedRests = adapter.getDataList().get(
				position);
		DetailEntity detaiEntity = new DetailEntity(relatedRests.getReId(),
				relatedRests.getLat(), relatedRests.getLon(),
				relatedRests.getRestName(), relatedRests.getImageList(),
				relatedRests.getShareUrl(), relatedRests.getGrade(),
				relatedRests.getGradeMap(), relatedRests.getResume(),
				relatedRests.getRestImage(), "美食之旅","food");
		DetailActivity.actionStartActivity(mActivity, detaiEntity);
	}
	private Drawable decodeFile( InputStream inFile )
	{
	    BitmapFactory.Options options = new BitmapFactory.Options();

	    // decode image size (decode metadata only, not the whole image)
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeStream(inFile, null, options);

	    // Find the correct scale value. It should be the power of 2.
	    final int REQUIRED_SIZE = 400;
	    int width_tmp = options.outWidth, height_tmp = options.outHeight;
	    int scale = 1;
	    while (true)
	    {
	        if (width_tmp / 2 < REQUIRED_SIZE
	                || height_tmp / 2 < REQUIRED_SIZE)
	        {
	            break;
	        }
	        width_tmp /= 2;
	        height_tmp /= 2;
	        scale *= 2;
	    }

	    // decode with inSampleSize
	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	    o2.inSampleSize = scale;
	    Bitmap b = BitmapFactory.decodeStream(inFile, null, o2);
	    ImageView iv = new ImageView(mActivity);
	    		
	    iv.setImageBitmap(b);
	    return iv.getDrawable();
	}
}
