/*
 * Shows the signed-in user's profile page and sends taps on to the other account screens. Login
 * state lives in the "phoneId" preferences, where a non-empty "id" means signed in. readUserInfo,
 * REFRESH, the logout branch and the sign-in handler all read or write that one file. onCreate
 * must call initViews before readUserInfo, which needs the views, and initImageLoader before
 * showUserInfo, which needs mOptions. The daily sign-in posts from a worker thread and hands the
 * reply to mhandler, which updates the button and stores the score and day; onResume re-runs
 * REFRESH so that values saved by other screens appear.
 */
package com.telsadex.my.allactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.WelcomeActivity;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.userActivity.PersonDataActivity;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Personal_Center extends Activity implements View.OnClickListener {

	private TextView center_toptitle;
	private TextView center_tdescribe_text;
	private CircleImageView center_topimage;
	private TextView useHelp;
	private TextView aboutMe;
	private ImageView center_back;
	private TextView relativeLayout2, relativeLayout3, relativeLayout4,
			relativeLayout5, relativeLayout6;
	/**
	 * 退出当前用户
	 */
	private Button logout;
	private Button signIn;
	/**
	 * Opened on the "phoneId" file. Logout clears every key in it, including "day", so the sign-in
	 * state resets along with the account.
	 */
	private SharedPreferences sp;
	/**
	 * An empty string means nobody is signed in. Every guarded action in onClick and every
	 * visibility block tests for empty, never for null.
	 */
	private String id = "";
	private int signState;
	private String mobileno = "";
	private String headImage = "";
	private String score = "";
	private String nickname = "";
	private String birthday = "";
	private String address = "";
	private String gender = "";
	private String signature = "";
	/**
	 * Path last handed to the image loader. It is kept apart from headImage so that REFRESH
	 * reloads the picture only when the stored path changes.
	 */
	private String shownHeadImage = "";
	int day;
	/**
	 * 请登录UI显示
	 */
	Button login;
	private DataDownload dataDownload;
	/**
	 * 请登录提示UI显示
	 */
	private TextView loginHint;
	AuthnHelper mHelper;
	String token = "";
	String appid = WelcomeActivity.appid;
	String appkey = WelcomeActivity.appkey;
	String sourceid = "122002";
	WebTrendUtils wt = new WebTrendUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_center);
		initViews();
		wt.Create(this);
		readUserInfo();

		initImageLoader();

		// 显示用户信息
		showUserInfo();

		// When signed out, this opens the login screen for a result; onActivityResult then fills
		// the fields and onResume redraws. When signed in, it only redraws.
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断id
				if (id.equals("")) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							Login_To_Register.class);
					startActivityForResult(intent, 0);
					REFRESH();
					if (CheckNetConnect.isNetworkConnected(Personal_Center.this)) {
						wt.Send(getString(R.string.GRZX1), getString(R.string.DLZC));
					}
				}else{
					REFRESH();
				}

			}

		});

		Calendar c = Calendar.getInstance();

		// day is the date (year * 1000 + day of the year) of the last recorded sign-in. The
		// stored default 0 means nothing has been recorded, so it never counts as today.
		if (day == c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR) && day != 0) {
			signIn.setText("已签到");
			signIn.setBackgroundResource(R.drawable.sign_in);
		} else {
			signIn.setBackgroundResource(R.drawable.sign_in1);
		}
		signIn.setOnClickListener(this);
		center_back.setOnClickListener(this);

	}

	private void showUserInfo() {

		// A path equal to the text "null" counts as missing, and the loader's placeholder stays.
		// Only the part after the fixed host prefix is stored in headImage.
		if (headImage.length() > 0 && !"null".equals(headImage)
				&& headImage != null) {
			ImageLoader.getInstance().displayImage(
					"http://www.image-host.example" + headImage, center_topimage,
					mOptions);
			shownHeadImage = headImage;
		}

		// Nickname and signature fall back to fixed placeholder text when they are empty or equal
		// to "null" in any letter case.
		if (nickname.length() > 0 && nickname != null
				&& !"null".equalsIgnoreCase(nickname)) {
			center_toptitle.setText(nickname);
		} else {
			center_toptitle.setText("昵称");
		}

		if (signature.length() > 0 && signature != null
				&& !"null".equalsIgnoreCase(signature)) {
			center_tdescribe_text.setText(signature);
		} else {
			center_tdescribe_text.setText("个性签名");
		}

	}

	private void initViews() {
		center_topimage = (CircleImageView) findViewById(R.id.center_topimage);
		center_toptitle = (TextView) findViewById(R.id.center_toptitle);
		center_tdescribe_text = (TextView) findViewById(R.id.center_tdescribe_text);
		useHelp = (TextView) findViewById(R.id.useHelp);
		aboutMe = (TextView) findViewById(R.id.aboutMe);
		center_back = (ImageView) findViewById(R.id.center_back);

		signIn = (Button) findViewById(R.id.signIn);
		login = (Button) findViewById(R.id.login);
		logout = (Button) findViewById(R.id.logout);
		loginHint = (TextView) findViewById(R.id.loginHint);

		relativeLayout2 = (TextView) findViewById(R.id.relativeLayout2);
		relativeLayout3 = (TextView) findViewById(R.id.relativeLayout3);
		relativeLayout4 = (TextView) findViewById(R.id.relativeLayout4);
		relativeLayout5 = (TextView) findViewById(R.id.relativeLayout5);
		relativeLayout6 = (TextView) findViewById(R.id.relativeLayout6);

		relativeLayout2.setOnClickListener(this);
		relativeLayout3.setOnClickListener(this);
		relativeLayout4.setOnClickListener(this);
		relativeLayout5.setOnClickListener(this);
		relativeLayout6.setOnClickListener(this);

		useHelp.setOnClickListener(this);
		aboutMe.setOnClickListener(this);
		logout.setOnClickListener(this);

	}

	/**
	 * Must run after initViews, because it sets visibility on the views found there. A missing
	 * "score" reads as "0" and a missing "day" as 0.
	 */
	private void readUserInfo() {
		sp = getApplicationContext().getSharedPreferences("phoneId",
				Context.MODE_PRIVATE);
		id = sp.getString("id", "");
		score = sp.getString("score", "0");
		day = sp.getInt("day", 0);
		mobileno = sp.getString("mobileno", "");
		headImage = sp.getString("headImage", "");
		nickname = sp.getString("nickname", "");
		signature = sp.getString("signature", "");
		// 初始化
		mHelper = new AuthnHelper(getApplicationContext());
		// In the signed-out layout the login prompt replaces the avatar, name, signature and
		// sign-in button. Logout is INVISIBLE rather than GONE, so it keeps its space.
		if (id.equals("")) {
			login.setVisibility(View.VISIBLE);
			loginHint.setVisibility(View.VISIBLE);
			center_topimage.setVisibility(View.GONE);
			center_tdescribe_text.setVisibility(View.GONE);
			center_toptitle.setVisibility(View.GONE);
			signIn.setVisibility(View.GONE);
			logout.setVisibility(View.INVISIBLE);
		}

		if (!id.equals("")) {
			login.setVisibility(View.GONE);
			loginHint.setVisibility(View.GONE);
			center_topimage.setVisibility(View.VISIBLE);
			center_tdescribe_text.setVisibility(View.VISIBLE);
			center_toptitle.setVisibility(View.VISIBLE);
			signIn.setVisibility(View.VISIBLE);
			logout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by every branch; only the branches that start an activity give it a
		// target class.
		Intent intent = new Intent();
		switch (v.getId()) {

		// Each branch that reports an event to wt does so only when CheckNetConnect reports a
		// connection.
		case R.id.center_back:
			onBackPressed();
			if (CheckNetConnect.isNetworkConnected(Personal_Center.this)) {
				wt.Send(getString(R.string.GRZX1),
						getString(R.string.SY));
			}
			break;
		case R.id.signIn:

			if (!id.equals("")) {

				// The network post runs on a new thread rather than the main one, and each tap
				// starts another thread.
				new Thread(checkSignIn).start();

			} else {

				Toast.makeText(getApplicationContext(), "请先登录！",
						Toast.LENGTH_SHORT).show();

			}

			break;

		case R.id.relativeLayout2:
			if (id.equals("")) {
				Toast.makeText(getApplicationContext(), "请先登录！",
						Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(getApplicationContext(),
						PersonDataActivity.class);
				startActivity(intent);
				if (CheckNetConnect.isNetworkConnected(Personal_Center.this)) {
					wt.Send(getString(R.string.GRZX1),
							getString(R.string.WDZL));
				}
			}
			break;
		case R.id.relativeLayout3:
			if (id.equals("")) {
				Toast.makeText(getApplicationContext(), "请先登录！",
						Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(getApplicationContext(),
						Center_Mycollection.class);
				startActivity(intent);
				if (CheckNetConnect.isNetworkConnected(Personal_Center.this)) {
					wt.Send(getString(R.string.GRZX1),
							getString(R.string.WDSC));
				}
			}
			break;
		case R.id.relativeLayout4:
			Toast.makeText(getApplicationContext(), "暂未开放",Toast.LENGTH_SHORT).show();
			if (CheckNetConnect.isNetworkConnected(Personal_Center.this)) {
				wt.Send(getString(R.string.GRZX2),
						getString(R.string.WDJF));
			}
			break;
		case R.id.relativeLayout5:
			intent.setClass(getApplicationContext(), ReportActivity.class);
			startActivity(intent);
			if (CheckNetConnect.isNetworkConnected(Personal_Center.this)) {
				wt.Send(getString(R.string.GRZX2),
						getString(R.string.FWTS));
			}
			break;
		// Unlike the other guarded entries, this one reports its event even when the user is
		// signed out and only saw the toast.
		case R.id.relativeLayout6:
			if (id.equals("")) {
				Toast.makeText(getApplicationContext(), "请先登录！",
						Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(getApplicationContext(), Center_Suggest.class);
				startActivity(intent);
			}
			if (CheckNetConnect.isNetworkConnected(Personal_Center.this)) {
				wt.Send(getString(R.string.GRZX1),
						getString(R.string.WDJY));
			}
			break;

		case R.id.useHelp:
			intent.setClass(getApplicationContext(), Center_Set_Help.class);
			startActivity(intent);
			if (CheckNetConnect.isNetworkConnected(Personal_Center.this)) {
				wt.Send(getString(R.string.GRZX1),
						getString(R.string.SYBZ));
			}
			break;
		case R.id.aboutMe:
			intent.setClass(getApplicationContext(), Center_Set_About.class);
			startActivity(intent);
			if (CheckNetConnect.isNetworkConnected(Personal_Center.this)) {
				wt.Send(getString(R.string.GRZX1),
						getString(R.string.GYHCLX));
			}
			break;
		// Clears the SSO session through mHelper with an empty callback, wipes the preference file
		// and the in-memory profile fields, then switches to the signed-out layout. A tap while
		// signed out does nothing.
		case R.id.logout:
			if (!id.equals("")) {
				mHelper.cleanSSO(new TokenListener() {
					@Override
					public void onGetTokenComplete(JSONObject jsonobject) {
					}
				});

				Toast.makeText(this, "退出成功", Toast.LENGTH_LONG).show();
				// 清空
				SharedPreferences.Editor edit = sp.edit();
				edit.clear();
				edit.commit();
				id = "";
				signature = "";
				headImage = "";
				nickname = "";
				score = "";
				logout.setVisibility(View.INVISIBLE);
				center_topimage.setVisibility(View.GONE);
				center_tdescribe_text.setVisibility(View.GONE);
				center_toptitle.setVisibility(View.GONE);
				signIn.setVisibility(View.GONE);
				login.setVisibility(View.VISIBLE);
				loginHint.setVisibility(View.VISIBLE);
				if (CheckNetConnect.isNetworkConnected(Personal_Center.this)) {
					wt.Send(getString(R.string.GRZX1),
							getString(R.string.TCDL));
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Runs off the main thread. It posts the id with a fixed score value of "10" and forwards the
	 * raw reply, which may be null, to mhandler under the key "value" with what 0.
	 */
	Runnable checkSignIn = new Runnable() {
		@Override
		public void run() {
			dataDownload = new DataDownload();
			dataDownload.addKey("id", id);
			dataDownload.addKey("score", "10");
			String value = dataDownload.initpost(UrlConstants.SIGN_IN_ADDSCORE_URL);
			Message msg = new Message();
			Bundle bun = new Bundle();
			bun.putString("value", value);
			msg.what = 0;
			msg.setData(bun);
			mhandler.sendMessage(msg);
			 wt.Send(getString(R.string.GRZX1),getString(R.string.QD));
		}
	};

	/**
	 * Created by a field initializer while the activity is built, so it binds to the main thread's
	 * looper and may touch views. handleMessage ignores msg.what.
	 */
	Handler mhandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String value = msg.getData().getString("value");
			if (value != null) {

				try {
					// A reply that is not JSON, or that lacks "state", throws here and ends in the
					// "签到失败" toast from the catch.
					JSONObject js = new JSONObject(value);

					JSONObject people;
					String state = js.getString("state");
					state = new DecodeJson(Personal_Center.this).STATE(value);
					// Only this branch stores a new score. The first two branches store today's
					// day and mark the button as signed.
					if ("成功".equals(state)) {

						people = js.getJSONObject("people");
						score = people.getString("score");

						Calendar c = Calendar.getInstance();
						// Uses the same encoding as onCreate and REFRESH: day 45 of year Y becomes
						// Y*1000+45. Day of year never exceeds 366, so no two calendar days share
						// a value, and the button reads as signed only until the date changes.
						int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);

						signIn.setText("已签到");
						signIn.setBackgroundResource(R.drawable.sign_in);

						SharedPreferences.Editor edit = sp.edit();
						edit.putString("score", score);
						edit.putInt("day", day);
						edit.commit();

						Toast.makeText(Personal_Center.this, "签到成功",
								Toast.LENGTH_LONG).show();

					} else if ("已签到".equals(state)) {

						Calendar c = Calendar.getInstance();
						int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);

						SharedPreferences.Editor edit = sp.edit();
						edit.putInt("day", day);
						edit.commit();

						signIn.setText("已签到");
						signIn.setBackgroundResource(R.drawable.sign_in);

						Toast.makeText(Personal_Center.this, "今天已签到",
								Toast.LENGTH_LONG).show();

					} else {

						// A response without "message" throws here.
						String error = js.getString("message");

						Toast.makeText(Personal_Center.this, error,
								Toast.LENGTH_LONG).show();

					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Personal_Center.this, "签到失败", Toast.LENGTH_LONG)
							.show();
				}

			} else {
				Toast.makeText(Personal_Center.this, "签到失败", Toast.LENGTH_LONG)
						.show();
			}
		};
	};

	/**
	 * Built in initImageLoader and null until it runs. Both showUserInfo and REFRESH pass it to
	 * displayImage.
	 */
	private DisplayImageOptions mOptions;

	/**
	 * Initialises the process-wide ImageLoader singleton with a 2 MiB (2*1024*1024) memory cache
	 * and a 50 MiB disk cache capped at 30 files. It also builds mOptions, which shows
	 * R.drawable.user while loading, for an empty URI and on failure.
	 */
	private void initImageLoader() {
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				this);
		// 设置线程的优先级
		config.threadPriority(-1);
		config.threadPoolSize(3);// 线程池线程的数量
		config.denyCacheImageMultipleSizesInMemory();// 拒绝将一个单独的画面分布在内存中具有不同尺寸
		config.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
		config.memoryCacheSizePercentage(13);
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());// 设置磁盘缓存文件名
		config.diskCacheSize(50 * 1024 * 1024);// 50M
		config.tasksProcessingOrder(QueueProcessingType.LIFO);// 设置图片下载和显示的工作队列排序
		config.writeDebugLogs();// 打印debug log

		config.diskCacheFileCount(30);// 缓存的文件数量
		config.memoryCache(new WeakMemoryCache());// 设置内存回收策略
		config.memoryCache(new FIFOLimitedMemoryCache(2 * 1024 * 1024));

		ImageLoader.getInstance().init(config.build());
		// 图片的显示参数
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user)
				.showImageForEmptyUri(R.drawable.user).showImageOnFail(R.drawable.user)
				.imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.cacheInMemory(true)// 是否加入内存缓存
				.cacheOnDisk(true)// 是否加入硬盘缓存
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new SimpleBitmapDisplayer()) // 图片的显示风格，
				.considerExifParams(true).build(); // 设置图片的属性
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate and after returning from any screen opened here; this is
		// how profile edits and a new login reach the view.
		REFRESH();
	}

	/**
	 * Redraws from preferences. A stored nickname or signature that differs from the field, or a
	 * head image that differs from the one shown, wins, so edits saved elsewhere appear without
	 * reloading the fields.
	 */
	public void REFRESH() {
		sp = getApplicationContext().getSharedPreferences("phoneId",
				Context.MODE_PRIVATE);
		if (id.equals("")) {

			login.setVisibility(View.VISIBLE);
			loginHint.setVisibility(View.VISIBLE);
			center_topimage.setVisibility(View.GONE);
			center_tdescribe_text.setVisibility(View.GONE);
			center_toptitle.setVisibility(View.GONE);
			signIn.setVisibility(View.GONE);
			logout.setVisibility(View.INVISIBLE);
		} else {

			login.setVisibility(View.GONE);
			loginHint.setVisibility(View.GONE);
			center_topimage.setVisibility(View.VISIBLE);
			center_tdescribe_text.setVisibility(View.VISIBLE);
			center_toptitle.setVisibility(View.VISIBLE);
			signIn.setVisibility(View.VISIBLE);
			logout.setVisibility(View.VISIBLE);
			
			//刷新昵称
			String curentNickname = sp.getString("nickname", "");
			// Example: field nickname "A" with stored "B" shows "B". A stored "" or "null" falls
			// back to "A", and if both are missing the placeholder shows. The field is not
			// updated, so the stored value wins on every refresh while the two differ.
			if (!curentNickname.isEmpty()
					&& curentNickname != null
					&& !"null".equalsIgnoreCase(curentNickname)
					&& !curentNickname.equals(nickname)) {
				center_toptitle.setText(curentNickname);
			}else if (nickname.length() > 0 && !"null".equalsIgnoreCase(nickname)
					&& nickname != null) {
				center_toptitle.setText(nickname);
			} else {
				center_toptitle.setText("昵称");
			}
			
			//刷新个性签名
			String newSignature = sp.getString("signature", "");
			if (!id.equals("")) {
				if (newSignature.length() > 0
						&& !"null".equalsIgnoreCase(newSignature)
						&& !newSignature.equals(signature)) {
					center_tdescribe_text.setText(newSignature);
				} else if (signature.length() > 0
						&& !"null".equalsIgnoreCase(signature)
						&& signature != null) {
					center_tdescribe_text.setText(signature);
				} else {
					center_tdescribe_text.setText("个性签名");
				}
			}
			
			//刷新头像
			String currentHeadImg = sp.getString("headImage", "");
			// Example: stored "/x.jpg" with nothing shown yet loads that image and records the
			// path. The next refresh finds the two equal and skips the reload. An empty or "null"
			// stored path leaves the current picture.
			if (currentHeadImg.length() > 0
					&& !"null".equalsIgnoreCase(currentHeadImg)
					&& !shownHeadImage.equals(currentHeadImg)) {
				ImageLoader.getInstance().displayImage(
						"http://www.image-host.example" + currentHeadImg,
						center_topimage, mOptions);
				headImage = currentHeadImg;
				shownHeadImage = currentHeadImg;
			}

			Calendar c = Calendar.getInstance();
			int day = sp.getInt("day", 0);
			// Unlike the check in onCreate, there is no zero test here. A stored 0 can never equal
			// year*1000+day, so it still shows the unsigned state.
			if (day == c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR)) {
				signIn.setText("已签到");
				signIn.setBackgroundResource(R.drawable.sign_in);
			} else {
				signIn.setText("签到");
				signIn.setBackgroundResource(R.drawable.sign_in1);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK updates the fields from the extras; any other result keeps the current
		// values. This runs before onResume, so REFRESH then sees the new id.
		switch (resultCode) {
		case RESULT_OK:
			id = data.getStringExtra("id");
			signature = data.getStringExtra("signature");
			headImage = data.getStringExtra("headImage");
			nickname = data.getStringExtra("nickname");
			score = data.getStringExtra("score");
			break;

		}
	}

}
