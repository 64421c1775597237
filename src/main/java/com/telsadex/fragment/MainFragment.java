/*
 * Builds the app's home screen. It inflates one layout and reuses it across view recreations, and
 * it sizes a banner row and a card row to split the free screen height. It shows a saved head
 * image, sends taps to other screens or to pages of the host activity, and handles a token check
 * whose reply saves profile fields to preferences. Sizing runs from two layout listeners: one acts
 * directly, the other goes through a background thread and myHandler. Token checking flows from
 * parseResponseFromGetToken to handler1 with what 2, then runnable2, then handler1 with what 1.
 */
package com.telsadex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.AttactionsActivity;
import com.telsadex.hexinlvxing.culture.CultureActivity;
import com.telsadex.hexinlvxing.FoodsActivity;
import com.telsadex.hexinlvxing.MainActivity2;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.my.allactivity.Personal_Center;
import com.telsadex.tabview.widget.InitApplication;
import com.telsadex.view.RadiusRoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be MainActivity2, because the click listener and setUserVisibleHint cast
 * getActivity() to it.
 */
public class MainFragment extends Fragment {
	private AnimationDrawable animationDrawable;
	RadiusRoundImageView local;
	RadiusRoundImageView foods;
	private ImageButton ibt_more;
	private CircleImageView ibt_topimage;
	RadiusRoundImageView attactions;
	RadiusRoundImageView culture;
	DataDownload post;
	ImageView go;
	LinearLayout linear_card;
	LinearLayout banner_title;// banner和标题，比例1：1
	AuthnHelper mHelper;
	private SharedPreferences sp;
	private String id = "";
	private String mobileno = "";
	private String headImage = "";
	private String score = "";
	private String nickname = "";
	private String birthday = "";
	private String address = "";
	private String gender = "";
	private RadiusRoundImageView r1;
	private RadiusRoundImageView r2;
	private RadiusRoundImageView r3;
	private RadiusRoundImageView r4;
	RelativeLayout title_id;
	/**
	 * Holds the largest available height computed so far and never shrinks, so a later layout pass
	 * that yields less space keeps the earlier, larger row sizes.
	 */
	double maxHeight = 0;
	/**
	 * Written by parseResponseFromGetToken and read by runnable2 when it posts the validation
	 * request.
	 */
	String token = "";
	String appid = "YOUR_APP_ID";
	String sourceid = "YOUR_SOURCE_ID";
	String appkey = "YOUR_APP_KEY";
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	/**
	 * Kept across onCreateView calls so the same hierarchy and its state are reused instead of
	 * inflated again.
	 */
	View view = null;// 加载布局
	WebTrendUtils wt = new WebTrendUtils();
	private String newHeadImage;
	private ViewTreeObserver.OnGlobalLayoutListener goLayoutListener;
	private ViewTreeObserver.OnGlobalLayoutListener rootLayoutListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 表示当前Fragment想要贡献Actionbar中的Item项
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// A reused view may still belong to its previous container, and a view can have only one
		// parent, so it is detached first or adding it again would throw.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_main, container,
					false);
		} else {
			// 把当前的view从父节点移除
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		// Returning true consumes any touch that no child handled, so it stops at this root
		// instead of reaching views beneath the fragment.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// wt is set up with the view's context before any click can call wt.Send.
		wt.Create(view.getContext());
		// init must run first, because initViews loads the image into ibt_topimage, which init
		// looks up.
		init(view);
		initViews();
		return view;
	}

	/**
	 * Looks up the views, gives each clickable view its own MyOnClickListener, starts the go
	 * animation and registers both layout listeners; it runs on every onCreateView, and
	 * onDestroyView removes the listeners.
	 */
	void init(View view) {
		local = (RadiusRoundImageView) view.findViewById(R.id.local);
		foods = (RadiusRoundImageView) view.findViewById(R.id.foods);
		attactions = (RadiusRoundImageView) view
				.findViewById(R.id.attactions);
		culture = (RadiusRoundImageView) view
				.findViewById(R.id.culture);
		go = (ImageView) view.findViewById(R.id.go);
		ibt_more = (ImageButton) view.findViewById(R.id.ibt_more);
		ibt_topimage = (CircleImageView) view
				.findViewById(R.id.topimage);
		local.setOnClickListener(new MyOnClickListener());
		foods.setOnClickListener(new MyOnClickListener());
		ibt_more.setOnClickListener(new MyOnClickListener());
		ibt_topimage.setOnClickListener(new MyOnClickListener());
		attactions.setOnClickListener(new MyOnClickListener());
		culture.setOnClickListener(new MyOnClickListener());
		go.setOnClickListener(new MyOnClickListener());

		// go's background must be an AnimationDrawable or this cast throws; setOneShot(false)
		// makes it loop.
		animationDrawable = (AnimationDrawable) go.getBackground();
		animationDrawable.setOneShot(false);
		animationDrawable.start();
		title_id = (RelativeLayout) view.findViewById(R.id.title_id);
		linear_card = (LinearLayout) view
				.findViewById(R.id.linear_card);

		banner_title = (LinearLayout) view
				.findViewById(R.id.banner_title);
		// onGlobalLayout fires on every layout pass, so the body acts only while banner_title is
		// GONE and go already has a height; making banner_title visible stops later passes from
		// repeating the work.
		goLayoutListener =
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						/**
						 * 注意：onGlobalLayout()方法可以在布局中的view状态改变时或者当view
						 * 在视图树中的可见性改变时执行， 所以一定要设置标志位，只执行一次。这很重要！
						 */
						if (banner_title.getVisibility() == View.GONE
								&& go.getHeight() > 0) {
							banner_title
									.setVisibility(LinearLayout.VISIBLE);
							linear_card
									.setVisibility(LinearLayout.VISIBLE);

							Rect frame = new Rect();
							getActivity().getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);

							DisplayMetrics dm = new DisplayMetrics();
							getActivity().getWindowManager()
									.getDefaultDisplay().getMetrics(dm);
							// Space below the status bar (frame.top), title and go, reduced to
							// 90%: with 1920 px screen, 150 title, 170 go and 60 top,
							// (1920-150-170-60)*0.9 = 1386.
							double height = (dm.heightPixels
									- title_id.getHeight() - go
									.getHeight() - frame.top) * 0.9;

							maxHeight = maxHeight < height ? height
									: maxHeight;

							/*
							 * banner的Layout布局参数,采用比例1：1
							 */
							RelativeLayout.LayoutParams banner_titlelayoutParams = (RelativeLayout.LayoutParams) banner_title
									.getLayoutParams();
							// The banner and the card row each get half of maxHeight, so 1386
							// gives 693 px apiece, the 1:1 split.
							banner_titlelayoutParams.height = (int) (maxHeight / 2);

							/*
							 * 主页面卡片的Layout布局参数
							 */
							RelativeLayout.LayoutParams linear_cardLayoutParams = (RelativeLayout.LayoutParams) linear_card
									.getLayoutParams();

							linear_cardLayoutParams.height = (int) (maxHeight / 2);

							Log.i("TAG", "==" + title_id.getHeight());

							// FIT_XY stretches each card image to fill its new bounds instead of
							// keeping its aspect ratio.
							attactions
									.setScaleType(ImageView.ScaleType.FIT_XY);
							foods.setScaleType(ImageView.ScaleType.FIT_XY);
							local.setScaleType(ImageView.ScaleType.FIT_XY);
							culture.setScaleType(ImageView.ScaleType.FIT_XY);

							foods.invalidate();
							attactions.invalidate();
							local.invalidate();
							culture.invalidate();

							attactions.setVisibility(View.VISIBLE);
							foods.setVisibility(View.VISIBLE);
							local.setVisibility(View.VISIBLE);
							culture.setVisibility(View.VISIBLE);
						}
					}
				};
		go.getViewTreeObserver().addOnGlobalLayoutListener(goLayoutListener);

		/**
		 * 通过view对象的getViewTreeObserver()方法将一个
		 * 监听器(ViewTreeObserver.OnGlobalLayoutListener())添加到观察树中，他的作用是当view
		 * 的某一些属性发生变化的时候会调用这个监听器
		 */
		final View activityRootView = view
				.findViewById(R.id.activityRoot);
		// Each layout pass of the root starts a new GameThread, and that thread only hands an
		// empty message to myHandler, where the resizing actually happens.
		rootLayoutListener =
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Thread thread = new Thread(
								new GameThread());
						thread.start();
					}
				};
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(rootLayoutListener);

	}

	/**
	 * Does no work of its own; it only queues a message, so the view changes run on myHandler's
	 * thread and not on this one.
	 */
	class GameThread implements Runnable {
		@Override
		public void run() {
			Message message = new Message();
			myHandler.sendMessage(message);
		}
	}

	// 根据屏幕高度调整banner和卡片的高度
	Handler myHandler = new Handler() {
		// Repeats the go listener's sizing with no visibility guard, then shows the banner, cards
		// and all four images on every message.
		@Override
		public void handleMessage(Message msg) {
			// 获取状态栏高度

			Rect frame = new Rect();

			// The message can arrive after the fragment has left its activity, so it returns
			// before any window or display call.
			if (getActivity() == null) {
				return;
			}

			getActivity().getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);

			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

			double height = (dm.heightPixels - title_id.getHeight()
					- go.getHeight() - frame.top) * 0.9;

			// Same rule as the go listener: the stored height only grows.
			maxHeight = maxHeight < height ? height : maxHeight;

			/*
			 * banner的Layout布局参数,采用比例1：1
			 */
			RelativeLayout.LayoutParams banner_titlelayoutParams = (RelativeLayout.LayoutParams) banner_title
					.getLayoutParams();
			banner_titlelayoutParams.height = (int) (maxHeight / 2);

			/*
			 * 主页面卡片的Layout布局参数
			 */
			RelativeLayout.LayoutParams linear_cardLayoutParams = (RelativeLayout.LayoutParams) linear_card
					.getLayoutParams();

			linear_cardLayoutParams.height = (int) (maxHeight / 2);

			// The root is found through the activity rather than the cached view, then invalidated
			// so it redraws with the new parameters.
			View mGameView = getActivity().findViewById(
					R.id.activityRoot);

			mGameView.invalidate();

			banner_title.setVisibility(LinearLayout.VISIBLE);
			linear_card.setVisibility(LinearLayout.VISIBLE);

			attactions.setVisibility(View.VISIBLE);
			foods.setVisibility(View.VISIBLE);
			local.setVisibility(View.VISIBLE);
			culture.setVisibility(View.VISIBLE);

			super.handleMessage(msg);
		}
	};

	/**
	 * Serves two kinds of message: what 2 starts the validation request, and any other what is
	 * treated as the server's reply in the "value" string.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Bundle b = msg.getData();
			// Any what-2 message starts runnable2 on a new thread, whatever resultCode it carries.
			if (msg.what == 2) {
				int resultCode = b.getInt("resultCode");

				new Thread(runnable2).start();
			} else {
				String value = b.getString("value");
				// A null reply shows the failure toast, while a reply lacking "state" throws
				// JSONException and shows no toast.
				if (null != value) {
					try {
						JSONObject js = new JSONObject(value);
						String state = js.getString("state");
						// On "ok", each "people" field is required: a missing key throws
						// JSONException, and nothing is saved.
						if (state.equals("ok")) {
							Toast.makeText(getActivity(), "登陆成功",
									Toast.LENGTH_LONG).show();
							JSONObject people = js
									.getJSONObject("people");
							id = people.getString("id");
							mobileno = people.getString("mobileno");
							headImage = people.getString("headImage");
							score = people.getString("score");
							nickname = people.getString("nickname");
							gender = people.getString("gender");
							address = people.getString("address");
							birthday = people.getString("birthday");
							// commit writes the preferences synchronously; initViews and onResume
							// later read "headImage" from this same "phoneId" file.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("id", id);
							editor.putString("mobileno", mobileno);
							editor.putString("headImage", headImage);
							editor.putString("score", score);
							editor.putString("nickname", nickname);
							editor.putString("gender", gender);
							editor.putString("address", address);
							editor.putString("birthday", birthday);
							editor.commit();
						} else {
							// The duration 1 matches Toast.LENGTH_LONG.
							Toast
									.makeText(getActivity(), "登陆失败",
											1).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast
							.makeText(getActivity(), "登陆失败",
									1).show();
				}
			}
		}
	};
	/**
	 * Posts token, sourceid and appid off the main thread, then returns the raw reply to handler1
	 * as what 1 so parsing and toasts run on handler1's thread.
	 */
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			String url = UrlConstants.url
					+ "peopleApi/tokenValidate/";
			post = new DataDownload();
			post.addKey("token", token);
			post.addKey("sourceid", sourceid);
			post.addKey("appid", appid);
			String value = post.initpost(url);
			android.os.Message msg = new android.os.Message();
			msg.what = 1;
			Bundle bd = new Bundle();
			bd.putString("value", value);
			msg.setData(bd);
			handler1.sendMessage(msg);
		}
	};

	/**
	 * resultCode defaults to -1 when absent; 102201 only logs the user list, while 102000 and
	 * every other code queue a what-2 message for handler1.
	 */
	private void parseResponseFromGetToken(JSONObject json) {

		Log.d("auth", "json : " + (json == null ? "null" : "received"));
		if (json != null) {
			int resultCode = json.optInt("resultCode", -1);
			if (resultCode == 102201) {
				String userlist = json.optString("userlist", null);
				Log.d("auth", "userlist : " + userlist);
			} else if (resultCode == 102000) {
				token = json.optString("token", null);
				android.os.Message msg = new android.os.Message();
				msg.what = 2;
				Bundle bd = new Bundle();
				bd.putInt("resultCode", resultCode);
				msg.setData(bd);
				handler1.sendMessage(msg);
				// The "password" fallback is assigned after the message is queued, so runnable2
				// reads whatever token holds when it runs.
				if (TextUtils.isEmpty(token)) {
					token = json.optString("password", null);
					if (!TextUtils.isEmpty(token)) {
					}
				}
			} else {
				android.os.Message msg = new android.os.Message();
				msg.what = 2;
				Bundle bd = new Bundle();
				bd.putInt("resultCode", resultCode);
				msg.setData(bd);
				handler1.sendMessage(msg);
			}

		}
	}

	@Override
	public void onDestroyView() {
		// Both listeners are removed because init adds them again when the cached view is reused;
		// leaving them would stack duplicate listeners on each recreation.
		go.getViewTreeObserver().removeGlobalOnLayoutListener(goLayoutListener);
		view.findViewById(R.id.activityRoot).getViewTreeObserver()
				.removeGlobalOnLayoutListener(rootLayoutListener);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 将该Fragment从它所在的 Activity 上删除时调用
	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void initListeners() {
		;
	}

	// 读取保存的头像地址并加载头像
	public void initViews() {
		// An empty stored "headImage" leaves only the base URL to load.
		sp = getActivity().getSharedPreferences("phoneId",
				Context.MODE_PRIVATE);
		// The loaded path is kept in the field so onResume can detect a later change in
		// preferences.
		headImage = sp.getString("headImage", "");
		ImageLoader.getInstance().displayImage(
				"http://www.images.example" + headImage,
				ibt_topimage, InitApplication.getImgOptions());
	}

	@Override
	public void onResume() {
		// Reloads the image and rebuilds the options menu only when the saved "headImage" differs
		// from the one last shown, for example after handler1 stores a new profile.
		newHeadImage = sp.getString("headImage", "");
		if (!newHeadImage.equals(headImage)) {
			getActivity().supportInvalidateOptionsMenu();
			initViews();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Chooses its action by view id; the cast to MainActivity2 runs before the switch, so it
	 * happens on every click.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			MainActivity2 myactivity = (MainActivity2) getActivity();
			

			switch (v.getId()) {
			// The more button and the head image both open Personal_Center with the same slide
			// animation and send the same pair of strings to wt.
			case R.id.ibt_more:
				startActivity(new Intent(getActivity(), Personal_Center.class));
				getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				wt.Send(getString(R.string.SY), getString(R.string.GRZX1));
				break;
			case R.id.topimage:
				startActivity(new Intent(getActivity(), Personal_Center.class));
				getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				wt.Send(getString(R.string.SY), getString(R.string.GRZX1));
				break;
			// The local card and go both switch the host to page 0 but send different second
			// strings to wt.Send.
			case R.id.local:
				myactivity.setPage(0);
				wt.Send(getString(R.string.SY), getString(R.string.BDRTJ));
				break;
			case R.id.foods:
				intent.setClass(getActivity(), FoodsActivity.class);
				startActivity(intent);
				wt.Send(getString(R.string.SY), getString(R.string.MSZL));
				break;
			case R.id.attactions:
				intent.setClass(getActivity(), AttactionsActivity.class);
				startActivity(intent);
				wt.Send(getString(R.string.SY), getString(R.string.FJZL));
				break;
			case R.id.culture:
				intent.setClass(getActivity(), CultureActivity.class);
				startActivity(intent);
				wt.Send(getString(R.string.SY), getString(R.string.MZZL));
				break;
			case R.id.go:
				myactivity.setPage(0);
				wt.Send(getString(R.string.SY), getString(R.string.BNY));
				break;
			}
		}
	}

	/**
	 * 界面跳转切换显示
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment becomes visible to the user, the host's resetPage is called.
		if (isVisibleToUser) {
			MainActivity2 activity = (MainActivity2) getActivity();
			activity.resetPage();
		}
	}
}
