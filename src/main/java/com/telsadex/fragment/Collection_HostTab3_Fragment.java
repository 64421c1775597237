/*
 * Shows the user's saved "perform" collection as a swipeable list. onCreateView shows a loading
 * dialog and, when the network is up, getData posts the user id and type on a background thread.
 * mhandler then parses the reply on the main thread into an adapter plus eight parallel string
 * lists indexed by row position. Swiping a row offers one cancel action: it removes that position
 * from the adapter and every list while another thread posts the delete request, whose reply
 * returns through mhandler as what=1. Tapping a row passes that position's values to
 * DetailActivity and sends an analytics event.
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

public class Collection_HostTab3_Fragment extends Fragment implements AdapterView.OnItemClickListener
{
	private String userId;
	private List<ApplicationInfo> mAppList;
	private Collection_HostTab1_Fragment_BaseAdapter adapter;
	private SharedPreferences sp;
	private DataDownload dataDownload;
	private DecodeJson dJson;
	private SwipeMenuListView mlist;
	/**
	 * Sent as the "type" key in both the list and delete requests, and passed to DetailActivity as
	 * an extra.
	 */
	private String type = "perform";
	private Dialog progressDialog;
	// 定义集合来存储接口返回的数据
	public ArrayList<String> plateNameList = new ArrayList<String>();
	/**
	 * Every list holds one entry per adapter row at the same index, so all of them must grow,
	 * shrink and clear together or lookups by position return another row's data.
	 */
	public ArrayList<String> NameList = new ArrayList<String>();
	public ArrayList<String> tIdList = new ArrayList<String>();
	public ArrayList<String> imageList = new ArrayList<String>();
	public ArrayList<String> resumeList = new ArrayList<String>();
	public ArrayList<String> shareUrlList = new ArrayList<String>();
	public ArrayList<String> lonList = new ArrayList<String>();
	public ArrayList<String> latList = new ArrayList<String>();
	private WebTrendUtils wt = new WebTrendUtils();
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// mContext feeds the analytics helper here and the network check in onItemClick.
		if(Build.VERSION.SDK_INT<23){
			mContext = getActivity();
		}else{
			mContext = getContext();
		}
		wt.Create(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The dialog is shown before any request; the no-network branch and every exit from the
		// what=0 handling dismiss it.
		progressDialog = new Dialog(getActivity(),R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力加载中...");
		progressDialog.show();// 进度条
		View view = inflater.inflate(R.layout.collection_listview, null);
		mAppList = getActivity().getPackageManager().getInstalledApplications(0);
		sp = getActivity().getSharedPreferences("phoneId",Context.MODE_PRIVATE);
		dJson = new DecodeJson(getActivity());
		// With no stored "id" the default empty string is sent as pId unchanged.
		userId = sp.getString("id", "");
		mlist = (SwipeMenuListView) view.findViewById(android.R.id.list);
		if (CheckNetConnect.isNetworkConnected(getActivity()))
		{
			getData();// 拿数据
		} else
		{
			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
		mlist.setOnItemClickListener(this);
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{
			@Override
				public void create(SwipeMenu menu)
			{
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// The 90 dp action width is converted to pixels for the current screen, e.g. 180
				// px at density 2.0.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("取消收藏");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		mlist.setMenuCreator(creator);
		mlist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
				public void onMenuItemClick(int position, SwipeMenu menu,
					int index)
			{
				// Offline, nothing is removed and only the toast appears, so the list stays in
				// step with the server.
				if (CheckNetConnect.isNetworkConnected(getActivity())) {
					mAppList.remove(position);
					adapter.removeItem(position);
					adapter.notifyDataSetChanged();
					// The row's plate name and tId are copied into finals before the lists are
					// trimmed, so the worker thread posts the deleted row's values even though the
					// removals below run right after start().
					final String plateNameListString  = plateNameList
							.get(position);
					final String tIdListString  = tIdList.get(position);
					Thread t = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							String url = UrlConstants.url + "peopleApi/deleteCollect/";
							DataDownload dataDownload = new DataDownload();
							dataDownload.addKey("pId", userId);
							dataDownload.addKey("tId", tIdListString);
							dataDownload.addKey("type", type);
							dataDownload.addKey("plateName", plateNameListString);
							String value = dataDownload.initpost(url);
							Message m = new Message();
							Bundle b = new Bundle();
							b.putString("value", value);
							m.what = 1;
							m.setData(b);
							mhandler.sendMessage(m);
						}
					});
					t.start();
					// Removing the same position from every list keeps them aligned with the
					// adapter, which already dropped that row.
					tIdList.remove(position);// 移除数据
					plateNameList.remove(position);
					NameList.remove(position);
					imageList.remove(position);
					shareUrlList.remove(position);
					resumeList.remove(position);
					latList.remove(position);
					lonList.remove(position);
				}else {
					Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
				}

			}
		});
		mlist.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener()
		{
			@Override
				public void onSwipeStart(int position)
			{

			}
			@Override
				public void onSwipeEnd(int position)
			{

			}
		});
		return view;
	}

	/**
	 * Created during field initialisation without a Looper argument, so it runs on the thread that
	 * constructs the fragment; worker threads only post Messages here and all UI changes happen in
	 * handleMessage.
	 */
	Handler mhandler = new Handler()
	{
		@Override
			public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String value = msg.getData().getString("value");
			// A reply can arrive after the fragment is detached; then only the dialog is dismissed
			// and nothing touches the views.
			if (getActivity() != null)
			{
				if (value != null)
				{
					switch (msg.what)
					{
					case 0:
						try
						{
							JSONObject js = new JSONObject(value);
							// Needs both the success state and more than one key; a reply like
							// {"state":"成功"} with length 1 goes to the else branch, shows no
							// toast, dismisses the dialog and leaves the list empty.
							if (dJson.STATE(value).equals("成功")	&& js.length() > 1)
							{
								JSONArray collected = js.getJSONArray("collect");
								// Clearing before refilling stops a repeat fetch from appending
								// duplicates, and a fresh adapter replaces the old rows.
								plateNameList.clear();
								tIdList.clear();
								NameList.clear();
								imageList.clear();
								shareUrlList.clear();
								resumeList.clear();
								latList.clear();
								lonList.clear();
								adapter = new Collection_HostTab1_Fragment_BaseAdapter(getActivity());
								for (int j = 0; j < collected.length(); j++)
								{
									// Each entry needs name, image, collectionDate, plateName,
									// tId, url and an entity object with location, grade, info,
									// lat and lon; a missing key throws JSONException into the
									// catch below, leaving the lists partly filled and no adapter
									// set.
									JSONObject item = collected.getJSONObject(j);
									Users users = new Users();
									users.setTitle(item.getString("name"));
									users.setImageString(item.getString("image"));
									users.setContent(item.getJSONObject("entity")
											.getString("location"));
									users.setContent1(item.getString("collectionDate"));
									users.setContent2(item.getString("plateName"));
									users.setContent3(item.getJSONObject("entity")
											.getString("grade"));
									adapter.addItem(users);
									plateNameList.add(item.getString("plateName"));
									tIdList.add(item.getString("tId"));
									NameList.add(item.getString("name"));
									imageList.add(item.getString("image"));
									shareUrlList.add(item.getString("url"));
									resumeList.add(item.getJSONObject("entity").getString("info"));
									latList.add(item.getJSONObject("entity").getString("lat"));
									lonList.add(item.getJSONObject("entity").getString("lon"));
								}
								tIdList.size();
								mlist.setAdapter(adapter);
								progressDialog.dismiss();
							} else
							{
								if (!dJson.STATE(value).equals("成功"))
								{
									Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_LONG).show();
								}
								progressDialog.dismiss();
							}

						} catch (JSONException e)
						{
							e.printStackTrace();
							progressDialog.dismiss();
						}
						break;
					// The delete reply only reports failure; the row was already removed locally
					// whatever the server answers.
					case 1:
						if (!dJson.STATE(value).equals("成功"))
						{
							Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_LONG).show();
						}
						break;
					}
				} else
				{
					Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_LONG).show();
					progressDialog.dismiss();
				}
			} else
			{
				Log.v("getActivity()", "为null");
				progressDialog.dismiss();
			}
		}
	};

	// 收藏的接口 post
	public void getData()
	{
		// The network call runs off the main thread, and its result (possibly null) is handed to
		// mhandler with what=0 so the parsing branch handles it.
		Thread t = new Thread(new Runnable()
		{
			@Override
				public void run()
			{
				String url = UrlConstants.url + "peopleApi/collectList/";
				DataDownload dataDownload = new DataDownload();
				dataDownload.addKey("pId", userId);
				dataDownload.addKey("type", type);
				String value = dataDownload.initpost(url);
				Message m = new Message();
				Bundle b = new Bundle();
				b.putString("value", value);
				m.what = 0;
				m.setData(b);
				mhandler.sendMessage(m);
			}
		});
		t.start();
	}
	private int dp2px(int dp)
	{
		// Scales a dp value by the display density and truncates to whole pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), DetailActivity.class);
		intent.putExtra("id", tIdList.get(position));
		intent.putExtra("name", NameList.get(position));
		intent.putExtra("image", imageList.get(position));
		intent.putExtra("shareUrl", shareUrlList.get(position));
		intent.putExtra("type", type);
		intent.putExtra("resume", resumeList.get(position));
		intent.putExtra("plateName", plateNameList.get(position));
		intent.putExtra("lon",lonList.get(position));
		intent.putExtra("lat",latList.get(position));
		startActivity(intent);
		if(CheckNetConnect.isNetworkConnected(mContext)) {
			wt.Send(getString(R.string.WDSC),NameList.get(position));
		}
	}
}
