/*
 * Shows one item's detail page: a web view loaded from a server path, a Baidu map marker at the
 * item's coordinates, a score breakdown, and action-bar buttons for collect, like, share and back.
 * Each server call runs on its own thread, posts keys through DataDownload and hands the raw reply
 * to mhandler1 in a Bundle under "value", tagged by msg.what (0 post score, 1 load scores, 2
 * collect state, 3 add collect, 4 remove collect, 5 add like, 6 remove like, 7 like state). The
 * handler parses the JSON on the main thread and updates views, counters and the static flags. The
 * action-bar views are only looked up in onCreateOptionsMenu, and the collect and like state
 * queries are sent only after that lookup.
 */
package com.telsadex.hexinlvxing;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.umengShare;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailFoodsActivity extends Activity implements View.OnClickListener {
	private TextureMapView mMapView = null;
	private BaiduMap baidumap = null;
	private ProgressBar[] pb = new ProgressBar[5];
	private String lon;
	private String lat;
	/**
	 * Fallback coordinates, replaced in onCreate only when the intent carries both "lat" and
	 * "lon".
	 */
	double targetLa = 39.904965;
	double targetLo = 116.327764;
	// 用于显示webView里面的内容。
	private WebView mWebView;
	private ImageView backImage;
	private RelativeLayout ibt_rlayout;
	private ImageView del_collection;
	private ImageView Thumb_up;
	private ActionBar actionBar;
	private ImageView del_share;
	private String userId;
	private SharedPreferences sp;
	private String id;
	private String name;
	private String image;
	private String resume;
	private String plateName;
	// 是否收藏的状态标志位，默认为0,即没有被收藏
	public static int flag = 0;
	// 是否点赞的标志位
	public static int FLAG_UP = 0;
	private String shareUrl;

	private String type;
	private DataDownload dataDownload;

	private TextView submit;
	private TextView ibt_title;
	ScoreDialog dialog;
	/**
	 * Written on the posting thread from the dialog's star value and read by reply code 0 to pick
	 * which score slot to increment.
	 */
	int curscore = 0;
	/**
	 * Slot i holds the count of i-star ratings; the loops and progress bars only use slots 1 to 5,
	 * so slot 0 is never shown.
	 */
	int score[] = new int[6];// 从1分到5分的数
	/**
	 * Starts at 0 and is added to rather than reset, both by the gradeMap load (code 1) and by
	 * each successful post (code 0).
	 */
	int total = 0;// 总数
	private TextView tv_avg;
	private String avgGrade = "0.0";
	private umengShare us=new umengShare();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK is initialized before setContentView because the layout inflates a
		// TextureMapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_detail);
		us.init(DetailFoodsActivity.this);
		sp = this.getSharedPreferences("phoneId", MODE_PRIVATE);
		// An empty string means no stored id; every login check below treats null or "" as not
		// logged in.
		userId = sp.getString("id", "");

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			name = bundle.getString("name");
			image = bundle.getString("image");
			shareUrl = bundle.getString("shareUrl");
			type = bundle.getString("type");
			resume = bundle.getString("resume");
			plateName = bundle.getString("plateName");
			lon = bundle.getString("lon");
			lat = bundle.getString("lat");
		}

		if (lon != null && lat != null) {
			// Double.parseDouble throws NumberFormatException on text that is not a number, and
			// onCreate does not catch it.
			targetLa = Double.parseDouble(lat);
			targetLo = Double.parseDouble(lon);
		}

		tv_avg = (TextView) findViewById(R.id.score);

		mWebView = (WebView) findViewById(R.id.del_webView);
		// String concatenation turns a null shareUrl into the text "null" at the end of the URL.
		mWebView.loadUrl(UrlConstants.url + shareUrl);
		// 取得WebView的设置，启用javascript
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		try {
			// 通过反射禁止file URL访问任意来源的内容
			if (Build.VERSION.SDK_INT >= 16) {
				Class<?> clazz = mWebView.getSettings().getClass();
				// getMethod throws NoSuchMethodException rather than returning null when the
				// method is absent; that case lands in the catch below.
				Method method = clazz.getMethod(
						"setAllowUniversalAccessFromFileURLs", boolean.class);
				if (method != null) {
					method.invoke(mWebView.getSettings(), false);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// The bar ids are taken in reverse, so array index 0 gets the five-star bar and index 4
		// the one-star bar.
		pb[0] = (ProgressBar) findViewById(R.id.pb5);
		pb[1] = (ProgressBar) findViewById(R.id.pb4);
		pb[2] = (ProgressBar) findViewById(R.id.pb3);
		pb[3] = (ProgressBar) findViewById(R.id.pb2);
		pb[4] = (ProgressBar) findViewById(R.id.pb1);
		// pb[0],pb[1],pb[2],pb[3],pb[4]分别对应五星~~~~一星的进度条

		// 百度地图操作
		mMapView = (TextureMapView) findViewById(R.id.bmapView);

		submit = (TextView) findViewById(R.id.submit_score);
		// The dialog must exist before the click listener below can call dialog.show().
		initdialog();
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();

			}
		});
		baidumap = mMapView.getMap();
		// The marker is added at the target point and the map is then centered on that same point.
		LatLng point = new LatLng(targetLa, targetLo);
		// 构建Marker图标
		BitmapDescriptor bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions op = new MarkerOptions().position(point).icon(bdA)
				.zIndex(5);
		// 在地图上添加Marker，并显示
		Marker marker = (Marker) baidumap.addOverlay(op);
		baidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));

		// Loads the score summary off the main thread; the reply comes back to mhandler1 as code
		// 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				dataDownload = new DataDownload();
				dataDownload.addKey("id", id);
				String data = dataDownload.initpost(UrlConstants.url
						+ "commentApi/getComment");
				Message msg = new Message();
				Bundle d = new Bundle();
				d.putString("value", data);
				msg.what = 1;
				msg.setData(d);
				mhandler1.sendMessage(msg);
			}
		}).start();
	}

	private void initdialog() {
		// Post sends pId (user), r (item id) and g (star value) to addComment; without a login it
		// only shows a toast. The dialog is dismissed in both cases.
		dialog = new ScoreDialog(this, R.style.add_dialog, new ScoreDialog.ScoreDialogListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.btn_post:
					if (userId != null && !userId.equals("")) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								dataDownload = new DataDownload();
								dataDownload.addKey("pId", userId);
								dataDownload.addKey("r", id);
								// The cast drops any fraction of the star value, e.g. 3.5 becomes
								// 3, and the result is later used as the index into score.
								curscore = (int) dialog.getstar();
								dataDownload.addKey("g", curscore + "");
								String data = dataDownload
										.initpost(UrlConstants.url
												+ "commentApi/addComment");
								Message msg = new Message();
								Bundle d = new Bundle();
								d.putString("value", data);
								msg.what = 0;
								msg.setData(d);
								mhandler1.sendMessage(msg);
							}
						}).start();
					} else {
						Toast.makeText(getApplicationContext(), "请先登录",
								Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
					break;
				case R.id.btn_cancle:
					dialog.dismiss();
					break;
				default:
					break;
				}

			}
		});

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. A null reply from any request ends in the data_error toast.
	 */
	Handler mhandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("value");
			if (result != null) {
				if (msg.what == 0) {
					try {
						JSONObject js = new JSONObject(result);
						String state = js.getString("state");
						if (state.equals("ok")) {
							Toast.makeText(DetailFoodsActivity.this, "评论成功",
									Toast.LENGTH_LONG).show();
							// Worked example: with score[5]=2, score[4]=2 and total=4, a new
							// 3-star post gives total=5 and score[3]=1. Bars become
							// pb[0]=2*100/5=40, pb[1]=40 and pb[2]=20, using integer division.
							total++;// 总数量+1
							// 当前星级数量+1
							score[curscore]++;
							pb[0].setProgress(score[5] * 100 / total);
							pb[1].setProgress(score[4] * 100 / total);
							pb[2].setProgress(score[3] * 100 / total);
							pb[3].setProgress(score[2] * 100 / total);
							pb[4].setProgress(score[1] * 100 / total);
							// 重新算平均分
							float price = (float) (score[5] * 5 + score[4] * 4
									+ score[3] * 3 + score[2] * 2 + score[1] * 1)
									/ total;
							// Pattern ".0" requires no integer digit, so an average of 0.5 formats
							// as ".5". The load path's "0.0" gives "0.5".
							DecimalFormat decimalFormat = new DecimalFormat(
									".0");// 保留1位小数,不足时以0补足.
							tv_avg.setText(decimalFormat.format(price));
						} else {
							// Any state other than "ok" shows the server's own "msg" text.
							String scoremsg = js.getString("msg");
							Toast.makeText(DetailFoodsActivity.this, scoremsg,
									Toast.LENGTH_LONG).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (msg.what == 1) {
					try {
						JSONObject d = new JSONObject(result);
						JSONObject comment = d.getJSONObject("comment");
						// The catch below takes any Exception, so a missing key or a non-numeric
						// avgGrade leaves the earlier text and bars unchanged.
						avgGrade = comment.getString("avgGrade");
						float price = Float.parseFloat(avgGrade);
						DecimalFormat decimalFormat = new DecimalFormat("0.0");
						tv_avg.setText(decimalFormat.format(price));

						JSONObject grademap = comment.getJSONObject("gradeMap");

						// gradeMap is keyed by the strings "1" to "5". If a key is missing, getInt
						// throws part-way and leaves total holding only the counts already added.
						for (int i = 1; i <= 5; i++) {
							total += grademap.getInt(i + "");
							score[i] = grademap.getInt(i + "");
						}
						// Skips the bars when nobody has rated yet, which avoids dividing by zero.
						if (total != 0) {
							pb[0].setProgress(score[5] * 100 / total);
							pb[1].setProgress(score[4] * 100 / total);
							pb[2].setProgress(score[3] * 100 / total);
							pb[3].setProgress(score[2] * 100 / total);
							pb[4].setProgress(score[1] * 100 / total);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (msg.what == 2) {
					try {
						JSONObject js = new JSONObject(result);
						String state = js.getString("state");
						String messsage = js.getString("msg");
						// The server reports the collect state as the string "true" in "msg". The
						// icon and the static flag are set to match it.
						if (messsage.equals("true")) {
							flag = 1;
							del_collection.setImageDrawable(getResources()
									.getDrawable(R.drawable.detail_collection1));
						} else {
							flag = 0;
							del_collection.setImageDrawable(getResources()
									.getDrawable(R.drawable.detail_collection));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (msg.what == 3) {
					try {
						JSONObject js = new JSONObject(result);
						String isexist = js.getString("msg");
						String state = js.getString("state");
						// A "new" reply shows the success toast only when state is also "ok". Any
						// other msg shows data_error.
						if (isexist.equals("new")) {
							if (state.equals("ok")) {
								Toast.makeText(DetailFoodsActivity.this, "收藏成功",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(DetailFoodsActivity.this,
									R.string.data_error, Toast.LENGTH_LONG)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (msg.what == 4) {
					if (result != null) {
						try {
							JSONObject js = new JSONObject(result);
							String state = js.getString("state");
							if (state.equals("ok")) {
								Toast.makeText(DetailFoodsActivity.this, "取消收藏",
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				if (msg.what == 5) {
					try {
						JSONObject js = new JSONObject(result);
						String state = js.getString("state");
						if (state.equals("ok")) {
							Toast.makeText(getApplicationContext(), "点赞成功",
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (msg.what == 6) {
					try {
						JSONObject js = new JSONObject(result);
						String state = js.getString("state");
						if (state.equals("ok")) {
							Toast.makeText(getApplicationContext(), "取消成功",
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (msg.what == 7) {
					try {
						JSONObject js = new JSONObject(result);
						String state = js.getString("state");
						String messsage = js.getString("msg");
						// Same scheme as code 2, but for the like icon and FLAG_UP.
						if (messsage.equals("true")) {
							Thumb_up.setImageDrawable(getResources()
									.getDrawable(R.drawable.thumb_up1));
							FLAG_UP = 1;
						} else {
							Thumb_up.setImageDrawable(getResources()
									.getDrawable(R.drawable.thumb_up));
							FLAG_UP = 0;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				Toast.makeText(DetailFoodsActivity.this, R.string.data_error,
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is installed here, so the fields set in initViews stay null until
		// the menu is created.
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title_colliction_share);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}

	public void initViews() {
		ibt_rlayout = (RelativeLayout) actionBar.getCustomView().findViewById(
				R.id.ibt_rlayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_title);
		del_collection = (ImageView) actionBar.getCustomView().findViewById(
				R.id.del_collection);
		del_share = (ImageView) actionBar.getCustomView().findViewById(
				R.id.del_share);
		Thumb_up = (ImageView) actionBar.getCustomView().findViewById(
				R.id.Thumb_up);
	}

	private void initListeners() {
		// The like button is made visible here.
		Thumb_up.setVisibility(View.VISIBLE);
		// The collect and like state queries need a logged-in id, so they are skipped when userId is
		// empty.
		if (userId != null && !userId.equals("")) {
			issexist();
			issexist_Thumb_up();
		} else {
			Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG)
					.show();
		}
		ibt_title.setText(name);
		ibt_rlayout.setOnClickListener(this);
		del_collection.setOnClickListener(this);
		del_share.setOnClickListener(this);
		Thumb_up.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibt_rlayout:
			finish();
			break;
		case R.id.del_share:
			// Shares an absolute link made by appending shareUrl to a fixed host, not the
			// UrlConstants base used by the web view.
			us.share(DetailFoodsActivity.this, "http://www.share-host.example"+shareUrl);
			
			break;
		case R.id.Thumb_up:
			if (userId != null && !userId.equals("")) {
				// The icon and FLAG_UP change before the request finishes. Replies 5 and 6 only
				// show a toast, so the new state stays whatever the server answers.
				if (FLAG_UP == 0) {
					Thumb_up.setImageDrawable(getResources().getDrawable(
							R.drawable.thumb_up1));
					add_Thumb_up();
					FLAG_UP = 1;
				} else{
					Thumb_up.setImageDrawable(getResources().getDrawable(
							R.drawable.thumb_up));
					delete_Thumb_up();
					FLAG_UP = 0;
				}
			} else {
				Toast.makeText(getApplicationContext(), "请先登录",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.del_collection:
			if (userId != null && !userId.equals("")) {
				// Works like the like toggle: the icon and static flag switch at once, and
				// add_collection or delete_collection sends the change in the background.
				if (flag == 0) {
					del_collection.setImageDrawable(getResources()
							.getDrawable(R.drawable.detail_collection1));
					add_collection();
					flag = 1;
				} else {
					del_collection.setImageDrawable(getResources()
							.getDrawable(R.drawable.detail_collection));
					delete_collection();
					flag = 0;
				}
			} else {
				Toast.makeText(getApplicationContext(), "请先登录",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	// 判断是否被收藏
	public void issexist() {
		new Thread(new Runnable() {
			public void run() {
				String url = UrlConstants.url + "peopleApi/checkCollectState/";
				DataDownload dataDownload = new DataDownload();
				dataDownload.addKey("pId", userId);
				dataDownload.addKey("tId", id);
				String result = dataDownload.initpost(url);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", result);
				msg.what = 2;
				msg.setData(data);
				mhandler1.sendMessage(msg);
			}
		}).start();
	}

	// 添加收藏
	public void add_collection() {
		new Thread(new Runnable() {
			public void run() {
				String url = UrlConstants.url + "peopleApi/addCollect/";
				dataDownload = new DataDownload();
				dataDownload.addKey("pId", userId);
				dataDownload.addKey("tId", id);
				// The add request carries the item's summary (type, name, description, plateName,
				// image, url) along with the user and item ids, pId and tId.
				dataDownload.addKey("type", type);
				dataDownload.addKey("name", name);
				dataDownload.addKey("description", resume);
				dataDownload.addKey("plateName", plateName);
				dataDownload.addKey("image", image);
				dataDownload.addKey("url", shareUrl);
				String result = dataDownload.initpost(url);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", result);
				msg.what = 3;
				msg.setData(data);
				mhandler1.sendMessage(msg);
			}
		}).start();
	}

	// 删除收藏
	public void delete_collection() {
		new Thread(new Runnable() {
			public void run() {
				// Sends only the ids, type and plateName; the reply arrives as code 4.
				String url = UrlConstants.url + "peopleApi/deleteCollect/";
				dataDownload = new DataDownload();
				dataDownload.addKey("pId", userId);
				dataDownload.addKey("tId", id);
				dataDownload.addKey("type", type);
				dataDownload.addKey("plateName", plateName);
				String result = dataDownload.initpost(url);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", result);
				msg.what = 4;
				msg.setData(data);
				mhandler1.sendMessage(msg);
			}
		}).start();
	}

	// 添加点赞
	public void add_Thumb_up() {
		new Thread(new Runnable() {
			public void run() {
				// Likes go to the travelNotesApi endpoints and send the item as "id" rather than
				// "tId".
				String url = UrlConstants.url + "travelNotesApi/addPraise/";
				dataDownload = new DataDownload();
				dataDownload.addKey("pId", userId);
				dataDownload.addKey("id", id);
				String result = dataDownload.initpost(url);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", result);
				msg.what = 5;
				msg.setData(data);
				mhandler1.sendMessage(msg);
			}
		}).start();
	}

	// 删除点赞
	public void delete_Thumb_up() {
		new Thread(new Runnable() {
			public void run() {
				// Undoes a like with the same two keys; the reply arrives as code 6.
				String url = UrlConstants.url + "travelNotesApi/subPraise/";
				dataDownload = new DataDownload();
				dataDownload.addKey("pId", userId);
				dataDownload.addKey("id", id);
				String result = dataDownload.initpost(url);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", result);
				msg.what = 6;
				msg.setData(data);
				mhandler1.sendMessage(msg);
			}
		}).start();
	}

	// 判断是否点赞
	public void issexist_Thumb_up() {
		new Thread(new Runnable() {
			public void run() {
				// Called once from initListeners after login; the reply code 7 sets the initial
				// like icon.
				String url = UrlConstants.url + "travelNotesApi/checkPraise/";
				DataDownload dataDownload = new DataDownload();
				dataDownload.addKey("pId", userId);
				dataDownload.addKey("id", id);
				String result = dataDownload.initpost(url);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", result);
				msg.what = 7;
				msg.setData(data);
				mhandler1.sendMessage(msg);
			}
		}).start();
	}
}
