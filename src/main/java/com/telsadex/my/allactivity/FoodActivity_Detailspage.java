/*
 * Shows a food topic detail screen: an HTML description in a WebView, a header image, a restaurant
 * list built from parallel string lists passed in the launching Intent, and two toggles for
 * want-to-eat and eaten. onCreate reads the extras, builds the views and calls getTextNum, whose
 * background reply reaches mhandler as message 1 and sets the counts and want_flag. Each toggle
 * click in onClick updates the labels at once and calls Addsendserver, whose reply arrives as
 * message 0; on failure the handler restores the state from the last count reply. Tapping a
 * restaurant opens DetailActivity with that row's values.
 */
package com.telsadex.my.allactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.adapter.FoodActivity_DetialPageBaseAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.DetailActivity;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.install.Users;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美食-详情页
 * */

public class FoodActivity_Detailspage extends Activity implements View.OnClickListener{

	private static final String TAG="FoodActivity_Detailspage";
	private ActionBar actionBar;
	private RelativeLayout ibt_rlayout;
	private TextView ibt_title;
	/* 下载实例 */
	private DataDownload dataDownload;
	private ImageDownload imageDownLoad;
	private RelativeLayout wanteat,eaten;// 想吃，吃过按钮
	private ListView mList;
	private ArrayList<Users> data;
    private ImageView food_topimage,wanteat_image,eaten_image;
    private TextView wanteat_textnum,want_eattext_num,restaurant_title;
    
    private String id,type,name,shareUrl,userId;
    private String info,titleImage,plateName;
    private WebView content_webview;
    private SharedPreferences sp;
    
    /**
     * These nine lists are parallel: index i in each belongs to the same restaurant. onCreate
     * replaces these empty initial lists with the ones from the Intent extras.
     */
    private ArrayList<String> restNameList= new ArrayList<String>(),//美食名字
    		                      restImageList= new ArrayList<String>(),//美食图片
    		                      restshareUrlList= new ArrayList<String>(),//分享地址
    		                      reIdList = new ArrayList<String>(),//美食id
    		                      restLonList = new ArrayList<String>(),//美食经度
    		                      restLatList = new ArrayList<String>(),//美食纬度
    		                      restLocationList = new ArrayList<String>(),//地址位置
    		                      restcommentCountList = new ArrayList<String>(),//评论数
    		                      restuserGradeList = new ArrayList<String>();//评分
	/**
	 * Because this field is static, its toggle state is shared by every instance of the class. Its
	 * values are 0 for none, 1 for want-to-eat and 2 for eaten, matching state4WantHad from the
	 * server. onClick and mhandler both write it.
	 */
	public static int want_flag=0,eat_flag=0;
	WebTrendUtils wt=new WebTrendUtils ();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// strut runs before any view is set up, so its StrictMode policies apply from the start.
		// Because the policies are set per thread and per VM, they outlive this activity.
		strut();
		setContentView(R.layout.foodactivity_detialpage);
		wt.Create(this);
		// userId is empty when the preference holds no "id". onClick treats an empty userId as not
		// logged in and shows a toast instead of sending.
		sp = getApplicationContext().getSharedPreferences("phoneId", Context.MODE_PRIVATE);
		userId = sp.getString("id", "");
		Intent intent=getIntent();
		/**
		 * 获取到从列表页之传过来的name,shareUrl等
		 * */
		name = intent.getExtras().getString("name");
		shareUrl = intent.getExtras().getString("shareUrl");
		type = intent.getExtras().getString("type");
		id = intent.getExtras().getString("id");
		info = intent.getExtras().getString("info");//描述
		titleImage = intent.getExtras().getString("titleImage");//顶部图片
		plateName = intent.getExtras().getString("plateName");//主页版块名称
		
		/**
		 * 涉及列表内容的arraylist,和内容相联系的各种字段值 
		 * */
		restNameList = intent.getExtras().getStringArrayList("restNameList");
		restImageList = intent.getExtras().getStringArrayList("restImageList");
		restshareUrlList = intent.getExtras().getStringArrayList("restshareUrlList");
		reIdList = intent.getExtras().getStringArrayList("reIdList");
		restLonList = intent.getExtras().getStringArrayList("restLonList");
		restLatList = intent.getExtras().getStringArrayList("restLatList");
		restLocationList = intent.getExtras().getStringArrayList("restLocationList");
		restcommentCountList = intent.getExtras().getStringArrayList("restcommentCountList");
		restuserGradeList = intent.getExtras().getStringArrayList("restuserGradeList");
		mList = (ListView)findViewById(R.id.restaurant_lsit);
		food_topimage = (ImageView)findViewById(R.id.food_topimage);
		wanteat_image = (ImageView)findViewById(R.id.wanteat_image);
		eaten_image = (ImageView)findViewById(R.id.eaten_image);
		content_webview = (WebView)findViewById(R.id.food_webview);
		restaurant_title = (TextView)findViewById(R.id.restaurant_title);
		wanteat_textnum = (TextView)findViewById(R.id.wanteat_textnum);
		want_eattext_num = (TextView)findViewById(R.id.want_eattext_num);
		
		wanteat=(RelativeLayout)findViewById(R.id.wanteat);
		eaten=(RelativeLayout)findViewById(R.id.eaten);
		// getTextNum is called only after id and userId are assigned above, because its background
		// thread reads those fields when it builds the request.
		getTextNum();
		eaten.setOnClickListener(this);
		wanteat.setOnClickListener(this);
		/**
		 *      为了取得最佳效果，删除info中的<p>标签和br标签 
		 * */		
		info=info.replaceAll("<p>", " ");
		info=info.replaceAll("</p>", " ");
		info=info.replaceAll("<br>", " ");
		info=info.replaceAll("</br>", " ");
		// Relative links and images in info resolve against UrlConstants.URL_PREFIX.
		content_webview.loadDataWithBaseURL(UrlConstants.URL_PREFIX, info, "text/html", "utf-8", null);
		
		content_webview.getSettings().setJavaScriptEnabled(true);
		// 设置setWebChromeClient对象
		content_webview.setWebChromeClient(new WebChromeClient());

		WebSettings webSettings = content_webview.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		// 设置可以使用localStorage
		webSettings.setDomStorageEnabled(true);
		// 支持内容重新布局
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		try {
			// 该版本大于等于16
			if (Build.VERSION.SDK_INT >= 16) {
				Class<?> clazz = content_webview.getSettings().getClass();
				Method method = clazz.getMethod(
						"setAllowUniversalAccessFromFileURLs", boolean.class);
				if (method != null) {
					method.invoke(content_webview.getSettings(), false);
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
		
		imageDownLoad = new ImageDownload();
	
			String path = titleImage;
			// The tag is set to the image URL before the download is requested, and ImageDownload
			// gets the same path.
			food_topimage.setTag(path);
			imageDownLoad.getImage(getApplicationContext(), food_topimage, path,
					0);
		
		/*******餐厅列表**********/

		if(restNameList.size()!=0){
			mList.setVisibility(View.VISIBLE);
			restaurant_title.setVisibility(View.VISIBLE);
			data = new ArrayList<Users>();// 创建一个空的数据集合，用于存储列表数据
			for (int i=0;i<restNameList.size();i++) {
					Users users = new Users();
					users.setTitle(restNameList.get(i));
						users.setImageString(restImageList.get(i));
					users.setLocalperson(restLocationList.get(i));
					users.setLon(restLonList.get(i));
					users.setLat(restLatList.get(i));
					users.setContent2(restuserGradeList.get(i));
					// For example, a comment count of "12" gives the text "已有12人点评".
					users.setContent("已有"+restcommentCountList.get(i)+"人点评");
					data.add(users);
				}
			adapter = new FoodActivity_DetialPageBaseAdapter(getApplicationContext(),data);
			// Taking focus away from the ListView keeps it from grabbing focus inside the page.
			mList.setFocusable(false);
			mList.setAdapter(adapter);
		}else{
			mList.setVisibility(View.GONE);
			restaurant_title.setVisibility(View.GONE);
		}
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				intent.setClass(getApplicationContext(),
						DetailActivity.class);
				// The row position indexes the parallel lists directly, so the list order must
				// match the adapter's data order built above.
				bundle.putString("id",reIdList.get(position));
				bundle.putString("name", restNameList.get(position));
				bundle.putString("shareUrl", restshareUrlList.get(position));
				bundle.putString("resume", info);
				bundle.putString("image",restImageList.get(position));
				bundle.putString("type", "food");
				bundle.putString("lon", restLonList.get(position));
				bundle.putString("lat", restLatList.get(position));
				bundle.putString("plateName", "美食之旅");
				intent.putExtras(bundle);
				startActivity(intent);
				// The analytics event is sent after the new activity is started and carries this
				// page's name and the tapped restaurant's name.
				wt.Send(name, restNameList.get(position));
			}});
		
	}
	public static void strut() {
		// In the thread policy, disk reads, disk writes and network use are detected on the
		// calling thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.build());
		// In the VM policy, a leaked SQLite object is logged, and penaltyDeath then kills the
		// process.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The action bar gets a custom back-and-title layout here, and the menu itself stays
		// empty.
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// initViews must run before initListeners, because initListeners uses ibt_title and
		// ibt_rlayout, which initViews looks up.
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}

	public void initViews() {

		ibt_rlayout = (RelativeLayout) actionBar.getCustomView()
				.findViewById(R.id.blayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_title);
	}

	private void initListeners() {
		ibt_title.setText(name);
		ibt_rlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the custom back area closes this activity.
				finish();
			}
		});
	}

	
	private FoodActivity_DetialPageBaseAdapter adapter;

	Spanned spanned = null;

	/**
	 * getDrawable opens the URL on the calling thread and reads the whole image before it returns.
	 * The bounds stretch the image to the screen width at a fixed height of 600 pixels.
	 */
	Html.ImageGetter getter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			try {
				url = new URL(source);
				InputStream is = url.openStream();
				try {
					drawable = Drawable.createFromStream(is, ""); // 获取网路图片
				} finally {
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			drawable.setBounds(0, 0, dm.widthPixels/* 宽度取屏幕宽，高度固定 */,
					600);
			return drawable;
		}
	};

	/**
	 * The method sums each row's measured height and then adds the dividers between rows. For
	 * example, 3 rows of 100px with a 2px divider give 300 + 2 × 2 = 304.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter

		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {

			return;

		}

		int totalHeight = 0;

		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目

			// Each row view is created fresh with no recycled view, so every row is inflated once
			// just for measuring.
			View listItem = listAdapter.getView(i, null, listView);

			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		// listView.getDividerHeight()获取子项间分隔符占用的高度

		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);

	}
	@Override
	public void onClick(View v) {
		// The counts held in wantEatCount_number and hadEatCount_number exclude this user's own
		// vote, so a selected toggle shows the count plus 1. Moving from one toggle to the other
		// flips both labels and sends both codes.
		switch (v.getId()) {
		case R.id.wanteat:
			// If the user is not logged in, only the toast shows, but the analytics event below is
			// still sent.
			if(userId!=null&&!userId.equals("")){
				if(want_flag==0){
					wanteat_image.setImageDrawable(getResources().getDrawable(R.drawable.wantstar1));
					// For example, with wantEatCount_number at 4, selecting want-to-eat shows "5
					// 人".
					wanteat_textnum.setText((wantEatCount_number+1)+" 人");
					Addsendserver("1");
					want_flag=1;
				}else if(want_flag==2){
					wanteat_image.setImageDrawable(getResources().getDrawable(R.drawable.wantstar1));
					eaten_image.setImageDrawable(getResources().getDrawable(R.drawable.eatlove));
					wanteat_textnum.setText((wantEatCount_number+1)+" 人");
					want_eattext_num.setText(hadEatCount_number+" 人");
					// These two requests run on separate threads, so their replies may reach
					// mhandler in either order.
					Addsendserver("1");
					Addsendserver("2");
					want_flag=1;
				}else if(want_flag==1){
					wanteat_image.setImageDrawable(getResources().getDrawable(R.drawable.wantstar));
					wanteat_textnum.setText(wantEatCount_number+" 人");
					// Deselecting sends the same code "1" that was sent to select.
					Addsendserver("1");
					want_flag=0;
				}
			}else{
				Toast.makeText(getApplicationContext(), "请先登录",Toast.LENGTH_LONG).show();
			}
			wt.Send(name, getString(R.string.XCYCG)+":"+"想吃");
			break;
		case R.id.eaten:
			if(userId!=null&&!userId.equals("")){
				if(want_flag==0){
					eaten_image.setImageDrawable(getResources().getDrawable(R.drawable.eatlove1));
					want_eattext_num.setText((hadEatCount_number+1)+" 人");
					Addsendserver("2");
					want_flag=2;
				}else if(want_flag==2){
					eaten_image.setImageDrawable(getResources().getDrawable(R.drawable.eatlove));
					want_eattext_num.setText(hadEatCount_number+" 人");
					Addsendserver("2");
					want_flag=0;
				}else if(want_flag==1){
					wanteat_image.setImageDrawable(getResources().getDrawable(R.drawable.wantstar));
					eaten_image.setImageDrawable(getResources().getDrawable(R.drawable.eatlove1));
					wanteat_textnum.setText(wantEatCount_number+" 人");
					want_eattext_num.setText((hadEatCount_number+1)+" 人");
					Addsendserver("2");
					Addsendserver("1");
					want_flag=2;
				}
			}else{
				Toast.makeText(getApplicationContext(), "请先登录",Toast.LENGTH_LONG).show();
			}
			
			wt.Send(name, getString(R.string.XCYCG)+":"+"吃过");
			break;
		}
	}
	/**
	 * This handler is created when the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread. That lets it update the views with replies that the
	 * worker threads post.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("result");
			DecodeJson decode = new DecodeJson(getApplicationContext());
			switch (msg.what) {
			// Message 0 is the reply to Addsendserver. On success nothing changes, because onClick
			// already updated the views.
			case 0:
				if(decode.STATE(result).equals("成功")){
				}else {
					Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
					// This resets the labels, icons and want_flag to the state from the last
					// getEatCount reply, not to the one just clicked.
					want_flag=state4WantHad;
					if(state4WantHad==0){
						wanteat_textnum.setText(wantEatCount_number+" 人");
						want_eattext_num.setText(hadEatCount_number+" 人");
						wanteat_image.setImageDrawable(getResources().getDrawable(R.drawable.wantstar));
						eaten_image.setImageDrawable(getResources().getDrawable(R.drawable.eatlove));
					}else if(state4WantHad==1){
						// This adds 1 back onto the adjusted counts, so the restored labels match
						// what message 1 showed.
						wanteat_textnum.setText((wantEatCount_number+1)+" 人");
						want_eattext_num.setText(hadEatCount_number+" 人");
						wanteat_image.setImageDrawable(getResources().getDrawable(R.drawable.wantstar1));
						eaten_image.setImageDrawable(getResources().getDrawable(R.drawable.eatlove));
					}else if(state4WantHad==2){
						wanteat_textnum.setText(wantEatCount_number+" 人");
						want_eattext_num.setText((hadEatCount_number+1)+" 人");
						wanteat_image.setImageDrawable(getResources().getDrawable(R.drawable.wantstar));
						eaten_image.setImageDrawable(getResources().getDrawable(R.drawable.eatlove1));
					}
				}
				break;
				
			// Message 1 is the reply to getTextNum. The counts and state4WantHad are stored before
			// the success check, so they are kept even when the state is not successful.
			case 1:
				if (result != null) {
					JSONObject js;
					try {
						js = new JSONObject(result);
						String state = decode.STATE(result);
						wantEatCount=js.getString("wantEatCount");
						hadEatCount=js.getString("hadEatCount");
						state4WantHad=js.getInt("state4WantHad");
						wantEatCount_number=Integer.parseInt(wantEatCount);
						hadEatCount_number=Integer.parseInt(hadEatCount);
						if (state.equals("成功")) {
							want_flag=state4WantHad;
							wanteat_textnum.setText(wantEatCount_number+" 人");
							want_eattext_num.setText(hadEatCount_number+" 人");
							if(state4WantHad==0){
								wanteat_image.setImageDrawable(getResources().getDrawable(R.drawable.wantstar));
								eaten_image.setImageDrawable(getResources().getDrawable(R.drawable.eatlove));
							}else if(state4WantHad==1){
								// Here the label already shows the server's total, and the stored
								// count then drops by 1 for the user's own vote. For example, a
								// reply of 5 with state 1 shows "5 人" and stores 4, so a later
								// deselect shows "4 人".
								wantEatCount_number=wantEatCount_number-1;
								wanteat_image.setImageDrawable(getResources().getDrawable(R.drawable.wantstar1));
								eaten_image.setImageDrawable(getResources().getDrawable(R.drawable.eatlove));
							}else if(state4WantHad==2){
								hadEatCount_number=hadEatCount_number-1;
								wanteat_image.setImageDrawable(getResources().getDrawable(R.drawable.wantstar));
								eaten_image.setImageDrawable(getResources().getDrawable(R.drawable.eatlove1));
							}
						} else
							Toast.makeText(getApplicationContext(), "error",
									Toast.LENGTH_LONG).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else
					Toast.makeText(getApplicationContext(), "...", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	/***  获取想吃、吃过的人数 **/
	
	public void getTextNum( )
	{
		  // The POST is made on a new thread, and its result, which may be null, is handed to
		  // mhandler as message 1.
		  new Thread(new Runnable() { 
              @Override 
              public void run() { 
            	  DataDownload dataDownload = new DataDownload();
					dataDownload.addKey("id",id);
					dataDownload.addKey("pId",userId);
					final String result = dataDownload.initpost(UrlConstants.url+"foodApi/getEatCount/");
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("result", result);
					msg.what = 1;
					msg.setData(data);
					mhandler.sendMessage(msg);
              } 
      }).start();
	}
	
	/**
	 * hadEatCount and wantEatCount hold the raw strings from the last count reply. The _number
	 * fields hold the same counts minus this user's own vote. state4WantHad holds the last server
	 * state, and the failure path of message 0 uses it to roll back.
	 */
	String hadEatCount,wantEatCount;
	int wantEatCount_number = 0,hadEatCount_number = 0;
	int state4WantHad=0;
	/**
	 * Posts the toggle code with the food id and userId to addEatCount on a new thread, and the
	 * reply is delivered to mhandler as message 0. Both the selection and the deselection of a
	 * toggle send the same code.
	 */
	public void Addsendserver(final String parameter)
	{
		  new Thread(new Runnable() { 
              @Override 
              public void run() { 
            	  DataDownload dataDownload = new DataDownload();
            		dataDownload.addKey("t", parameter);
					dataDownload.addKey("id",id);
					dataDownload.addKey("pId",userId);
					 final String result = dataDownload.initpost(UrlConstants.url+"foodApi/addEatCount/");
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("result", result);
					msg.what = 0;
					msg.setData(data);
					mhandler.sendMessage(msg);
              } 
      }).start();
	}
}
