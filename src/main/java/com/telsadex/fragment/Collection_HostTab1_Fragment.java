/*
 * Shows the user's collected items in a swipeable list and lets them open or remove each one.
 * onCreateView shows a loading dialog and reads a stored id into str. If the network is up,
 * getData posts to the collect-list endpoint on a background thread, and mhandler receives the
 * result as message what 0, rebuilding the adapter and eight parallel lists indexed by row
 * position. Swiping a row and tapping its menu item removes that row locally and posts a delete
 * request, whose result comes back as what 1, while tapping a row sends that row's list entries to
 * DetailActivity.
 */
package com.telsadex.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.adapter.Collection_HostTab1_Fragment_BaseAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.DetailActivity;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.install.Users;
import com.telsadex.hexinlvxing.ui.swipeMenu.SwipeMenu;
import com.telsadex.hexinlvxing.ui.swipeMenu.SwipeMenuCreator;
import com.telsadex.hexinlvxing.ui.swipeMenu.SwipeMenuItem;
import com.telsadex.my.allactivity.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Collection_HostTab1_Fragment extends Fragment implements AdapterView.OnItemClickListener{
	
	private SharedPreferences sp;
	private DecodeJson dJson;
	/**
	 * Holds the "id" value read in onCreateView and sent as pId with both the list and delete
	 * requests; it is an empty string when nothing was stored.
	 */
	private String str;
	private Dialog progressDialog;
	private SwipeMenuListView mlist;
	private Collection_HostTab1_Fragment_BaseAdapter adapter;
	private DataDownload dataDownload;
	private List<ApplicationInfo> mAppList;
	/**
	 * Sent with both requests and passed on to DetailActivity, so both endpoints and the detail
	 * screen see the same value.
	 */
	private String type="view";
	/**
	 * These lists are parallel: index j of each holds one field of collected item j, filled in the
	 * same loop that adds rows to the adapter, so a list position doubles as a row position.
	 */
	public ArrayList<String> plateNameList=new ArrayList<String>();
	public ArrayList<String> NameList=new ArrayList<String>();
	public ArrayList<String> tIdList=new ArrayList<String>();
	public ArrayList<String> imageList=new ArrayList<String>();
	public ArrayList<String> resumeList=new ArrayList<String>();
	public ArrayList<String> shareUrlList=new ArrayList<String>();
	public ArrayList<String> lonList=new ArrayList<String>();
	public ArrayList<String> latList=new ArrayList<String>();
	private WebTrendUtils wt = new WebTrendUtils();
	Context mContext =null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < 23) {
			mContext = getActivity();
		} else {
			mContext = getContext();
		}
		wt.Create(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		// The dialog stays up until mhandler handles a list result, or is dismissed at once in the
		// offline branch below.
		progressDialog=new Dialog(getActivity(), R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView)progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力加载中...");
		progressDialog.show();

		View view=inflater.inflate(R.layout.collection_listview, null);

		 mAppList = getActivity().getPackageManager().getInstalledApplications(0);

		sp=getActivity().getSharedPreferences("phoneId", Context.MODE_PRIVATE);
		dJson=new DecodeJson(getActivity());
		// Read here, before getData starts its thread, so the background request sees the stored
		// id.
		str=sp.getString("id", "");
		mlist =(SwipeMenuListView)view.findViewById(android.R.id.list);
		
		/**
		 * 检测网络连接，如果已连接则通过getData方法加载数据，否则提示用户检查网络
		 */
		if(CheckNetConnect.isNetworkConnected(getActivity())==true){
			/**
			 * 使用getData方法，获取收藏列表 获得信息
			 * */
			getData();
		}else{
			Toast.makeText(getActivity(),
					"亲，请检查您的网络连接",
					Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}

		// Plain row taps go to onItemClick; swipe-menu taps are handled separately by the listener
		// below.
		mlist.setOnItemClickListener(this);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249,63, 37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("取消收藏");
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mlist.setMenuCreator(creator);

		// step 2. listener menu item click event
		mlist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

				// create thread to delete the collection
				if(CheckNetConnect.isNetworkConnected(getActivity())==true){
					adapter.removeItem(position);
					adapter.notifyDataSetChanged();
					// The row's plateName and tId are captured before the lists are trimmed below,
					// because the removals shift every later entry down by one index.
					final String plateNameListString=plateNameList.get(position);
					final String tIdListString=tIdList.get(position);
					// The delete post runs off the UI thread; its result is delivered to mhandler
					// as message what 1.
					new Thread(new Runnable() {
						public void run() {
							String url=UrlConstants.url+"peopleApi/deleteCollect/";
							DataDownload dataDownload=new DataDownload();
							dataDownload.addKey("pId", str);
							dataDownload.addKey("tId", tIdListString);
							dataDownload.addKey("type", type);
							dataDownload.addKey("plateName", plateNameListString);

							String result=dataDownload.initpost(url);
							Message msg=new Message();
							Bundle data=new Bundle();
							data.putString("value",result);
							//为消息命令
							msg.what=1;
							//绑定了数据
							msg.setData(data);
							//将message发送到Hadler
							mhandler.sendMessage(msg);
						}
					}).start();

					// The same index is removed from all eight lists to keep them aligned;
					// deleting row 2 of 5 leaves 4 entries, with the former row 3 now at index 2.
					tIdList.remove(position);
					plateNameList.remove(position);
					NameList.remove(position);
					imageList.remove(position);
					shareUrlList.remove(position);
					resumeList.remove(position);
					latList.remove(position);
					lonList.remove(position);
				}else{
					Toast.makeText(getActivity(),
							"亲，请检查您的网络连接",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// set SwipeListener
		mlist.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		return view;
	}

	/**
	 * 处理下载结果，解析信息
	 * */
	Handler mhandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result=msg.getData().getString("value");

			// When the fragment is no longer attached, getActivity returns null, so the result is
			// dropped and only the dialog is closed.
			if(getActivity()!=null){

				if(result!=null){
					
					if(msg.what==0){
						try {
							JSONObject js=new JSONObject(result);
							// Both conditions must hold, a success state and more than one key in
							// the object; otherwise the dialog closes and any current list stays
							// as it is.
							if(dJson.STATE(result).equals("成功")==true && js.length()>1){
								JSONArray collected=js.getJSONArray("collect");
								// A fresh adapter and cleared lists on each load stop a repeated
								// load from appending duplicate rows.
								adapter=new Collection_HostTab1_Fragment_BaseAdapter(getActivity());
								plateNameList.clear();
								tIdList.clear();
								NameList.clear();
								imageList.clear();
								shareUrlList.clear();
								resumeList.clear();
								latList.clear();
								lonList.clear();
								for(int j=0;j<collected.length();j++){
									JSONObject item=collected.getJSONObject(j);
									Users users=new Users();
									users.setTitle(item.getString("name"));
									users.setImageString(item.getString("image"));
									// location, grade, introduction, lat and lon all come from the
									// nested "entity" object; if any key is missing, a
									// JSONException ends the loop and setAdapter is never reached.
									users.setContent(item.getJSONObject("entity").getString("location"));
									users.setContent1(item.getString("collectionDate"));
									users.setContent2( item.getString("plateName"));
									users.setContent3(item.getJSONObject("entity").getString("grade"));
									adapter.addItem(users);
									plateNameList.add(item.getString("plateName"));
									tIdList.add(item.getString("tId"));
									NameList.add(item.getString("name"));
									imageList.add(item.getString("image"));
									shareUrlList.add(item.getString("url"));
									resumeList.add(item.getJSONObject("entity").getString("introduction"));
									latList.add(item.getJSONObject("entity").getString("lat"));
									lonList.add(item.getJSONObject("entity").getString("lon"));
								}
								mlist.setAdapter(adapter);
								progressDialog.dismiss();

							}else{
								progressDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
						}
					}
					if(msg.what==1){
						// A delete response only produces a toast when it fails; the row has
						// already been removed locally and is not restored.
						if(dJson.STATE(result).equals("成功")==false){
							Toast.makeText(getActivity(),
									R.string.data_error,
									Toast.LENGTH_LONG).show();
						}
					}
				}
				else{
					// A null result shows the error toast for either message type and also closes
					// the dialog.
					Toast.makeText(getActivity(),
							R.string.data_error,
							Toast.LENGTH_LONG).show();
					progressDialog.dismiss();


				}
			}else{

				Log.v("getActivity()","为null");
				progressDialog.dismiss();
			}
		}

	};

	public void getData(){

		new Thread(new Runnable() {
			public void run() {

				// The request carries only pId and type; the response is handed to mhandler
				// unparsed, and mhandler does all the parsing.
				String url=UrlConstants.url+"peopleApi/collectList/";
				DataDownload dataDownload=new DataDownload();
				dataDownload.addKey("pId", str);
				dataDownload.addKey("type",type);

				String result=dataDownload.initpost(url);
				Message msg=new Message();
				Bundle data=new Bundle();
				data.putString("value",result);
				//为消息命令
				msg.what=0;
				//绑定了数据
				msg.setData(data);
				//将message发送到Hadler
				mhandler.sendMessage(msg);
			}
		}).start();

	}
	private int dp2px(int dp) {
		// applyDimension multiplies dp by the display density, and the cast truncates any
		// fraction, so 90 dp at density 1.5 gives 135.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	

		Intent intent=new Intent();
		intent.setClass(getActivity(),
				DetailActivity.class);

		// The tapped position indexes every parallel list, which relies on those lists matching
		// the adapter's row order.
		intent.putExtra("id",  tIdList.get(position));
		intent.putExtra("name", NameList.get(position));
		intent.putExtra("image", imageList.get(position));
		intent.putExtra("shareUrl", shareUrlList.get(position));
		intent.putExtra("type",type);
		intent.putExtra("resume", resumeList.get(position));
		intent.putExtra("plateName", plateNameList.get(position));
		intent.putExtra("lon", lonList.get(position));
		intent.putExtra("lat", latList.get(position));
		startActivity(intent);
		// wt.Send is called with the row's name only when the network is connected, and only after
		// the detail screen has been started.
		if(CheckNetConnect.isNetworkConnected(mContext)==true){
			wt.Send(getString(R.string.WDSC), NameList.get(position));
		}

	}
}
