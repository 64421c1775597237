/*
 * Shows the user's saved "journey" favourites as a swipeable list. When the view is built, a
 * progress dialog is shown and getData fetches the list on a background thread. mhandler then
 * parses the reply into an adapter and six parallel string lists. Swiping a row drops it from the
 * adapter and the lists, and a delete request is posted on another thread whose reply comes back
 * through the same handler with what set to 1. Tapping a row opens Detailspage using values from
 * the parallel lists and, when online, sends a tracking event through wt.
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

import com.telsadex.adapter.Collection_HostTab4_Fragment_BaseAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.install.Users;
import com.telsadex.my.allactivity.Detailspage;
import com.telsadex.hexinlvxing.ui.swipeMenu.SwipeMenu;
import com.telsadex.hexinlvxing.ui.swipeMenu.SwipeMenuCreator;
import com.telsadex.hexinlvxing.ui.swipeMenu.SwipeMenuItem;
import com.telsadex.my.allactivity.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Collection_HostTab5_Fragment extends Fragment implements AdapterView.OnItemClickListener {

	private List<ApplicationInfo> mAppList;
	private SwipeMenuListView mlist;
	private Collection_HostTab4_Fragment_BaseAdapter adapter;
	private SharedPreferences sp;
	private String pId;
	private DecodeJson dJson;
	private DataDownload dataDownload;
	private Context mContext;
	/**
	 * Sent as the "type" key with both the list and delete requests, and passed to Detailspage, so
	 * all three refer to the same kind of favourite.
	 */
	private String type = "journey";
	/**
	 * These six lists run in parallel: index i in each describes the same favourite and matches
	 * adapter row i. Loading refills all six together and a removal deletes the same index from
	 * each, so any change must touch every list.
	 */
	public ArrayList<String> plateNameList = new ArrayList<String>();
	public ArrayList<String> NameList = new ArrayList<String>();
	public ArrayList<String> tIdList = new ArrayList<String>();
	public ArrayList<String> imageList = new ArrayList<String>();
	public ArrayList<String> resumeList = new ArrayList<String>();
	public ArrayList<String> shareUrlList = new ArrayList<String>();//链接
	/**
	 * Created and shown in onCreateView; dismissed by mhandler on each path of a what-0 reply, or
	 * straight away when offline.
	 */
	private Dialog progressDialog;
	private WebTrendUtils wt = new WebTrendUtils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes the host context from getActivity below API 23 and from getContext from then on;
		// wt is set up with it before any view exists.
		if (Build.VERSION.SDK_INT < 23) {
			mContext = getActivity();
		}else{
			mContext = getContext();
		}
		wt.Create(mContext);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Shown before the network check so it covers the first load. The offline branch below
		// dismisses it because no handler message will follow.
		progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力加载中...");
		progressDialog.show();
		View view = inflater.inflate(R.layout.collection_listview, null);
		mAppList = getActivity().getPackageManager()
				.getInstalledApplications(0);
		// The stored id becomes pId, which identifies the user in both the list and delete
		// requests.
		sp = getActivity().getSharedPreferences("phoneId", Context.MODE_PRIVATE);
		dJson = new DecodeJson(getActivity());
		pId = sp.getString("id", "");
		mlist = (SwipeMenuListView) view.findViewById(android.R.id.list);

		// Fetches only when connected; when offline the list stays empty until the view is built
		// again.
		if (CheckNetConnect.isNetworkConnected(getActivity())) {
			getData();
		} else {
			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
		mlist.setOnItemClickListener(this);
		// Each row gets one swipe action, 90dp wide after conversion by dp2px.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create the "cancel favorite" item
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("取消收藏");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);

				// add to menu
				menu.addMenuItem(openItem);
			}

		};

		mlist.setMenuCreator(creator);

		mlist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The row leaves the adapter first. Its plateName and tId are copied into finals
				// before the lists drop that index, because the thread starts before the removals
				// below and would otherwise read the next item's values.
				if (CheckNetConnect.isNetworkConnected(getActivity())) {
					adapter.removeItem(position);
					adapter.notifyDataSetChanged();
					final String plateNameListString = plateNameList
							.get(position);
					final String tIdListString = tIdList.get(position);
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url = UrlConstants.url + "peopleApi/deleteCollect/";
							DataDownload dataDownload = new DataDownload();
							dataDownload.addKey("pId", pId);
							dataDownload.addKey("tId", tIdListString);
							dataDownload.addKey("type", type);
							dataDownload.addKey("plateName", plateNameListString);
							String result = dataDownload.initpost(url);
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", result);
							// what 1 marks a delete reply, so mhandler only checks its status and
							// leaves the lists alone.
							msg.what = 1;
							msg.setData(data);
							mhandler.sendMessage(msg);
						}
					}).start();
					// Removes the same position from every parallel list so they stay aligned with
					// the adapter row removed above.
					tIdList.remove(position);
					plateNameList.remove(position);
					NameList.remove(position);
					imageList.remove(position);
					shareUrlList.remove(position);
					resumeList.remove(position);
				}else{
					Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mlist.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
		return view;
	}

	/**
	 * Posts pId and type to the collectList endpoint off the main thread. The reply, which may be
	 * null, is handed to mhandler as what 0 so that parsing and view updates run on the handler's
	 * thread.
	 */
	public void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = UrlConstants.url + "peopleApi/collectList/";
				DataDownload dataDownload = new DataDownload();
				dataDownload.addKey("pId", pId);
				dataDownload.addKey("type", type);
				String result = dataDownload.initpost(url);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", result);
				msg.what = 0;
				msg.setData(data);
				mhandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that creates the
	 * fragment. Each successful what-0 reply clears the lists and builds a new adapter, so a
	 * reload replaces the data instead of adding to it.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("value");
			if (getActivity() != null) {
				if (result != null) {
					if (msg.what == 0) {
						try {
							JSONObject js = new JSONObject(result);
							// Needs the status to match the literal and more than one top-level
							// key. A reply holding only its status has one key, so the dialog
							// closes and the current list stays as it was.
							if (dJson.STATE(result).equals("成功")
									&& js.length() > 1) {
								JSONArray collected = js.getJSONArray("collect");
								plateNameList.clear();
								tIdList.clear();
								NameList.clear();
								imageList.clear();
								shareUrlList.clear();
								resumeList.clear();
								adapter = new Collection_HostTab4_Fragment_BaseAdapter(
										getActivity());
								// Every entry needs name, image, entity.intro, collectionDate,
								// plateName, tId and url. If any is missing, a JSONException jumps
								// to the catch, which shows the error toast, and the new adapter
								// is never set on the list.
								for (int j = 0; j < collected.length(); j++) {
									JSONObject item = collected.getJSONObject(j);
									Users users = new Users();
									users.setTitle(item.getString("name"));
									users.setImageString(item.getString("image"));
									users.setContent(item
											.getJSONObject("entity").getString(
													"intro"));
									users.setContent1(item
											.getString("collectionDate"));
									users.setContent2(item
											.getString("plateName"));
									adapter.addItem(users);
									plateNameList.add(item
											.getString("plateName"));
									tIdList.add(item.getString("tId"));
									NameList.add(item.getString("name"));
									imageList.add(item.getString("image"));
									shareUrlList.add(item.getString("url"));
									resumeList.add(item
											.getJSONObject("entity").getString(
													"intro"));
								}
								mlist.setAdapter(adapter);
								progressDialog.dismiss();
							} else {
								progressDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), R.string.data_error,
									Toast.LENGTH_LONG).show();
							progressDialog.dismiss();
						}
					}
					// Only a failed delete is reported; the row was already removed locally and is
					// not put back.
					if (msg.what == 1) {
						if (!dJson.STATE(result).equals("成功")) {
							Toast.makeText(getActivity(), R.string.data_error,
									Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(getActivity(), R.string.data_error,
							Toast.LENGTH_LONG).show();
					progressDialog.dismiss();
				}
			}else{
				Log.v("getActivity()", "为null");
				progressDialog.dismiss();
			}
			}
	};

	/**
	 * Converts density-independent pixels with the current display metrics, e.g. 90dp at density
	 * 2.0 gives 180px; the cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * position indexes the parallel lists, so it must match the adapter row; the tId is sent as
	 * both "id" and "noteDataId".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), Detailspage.class);
		intent.putExtra("id", tIdList.get(position));
		intent.putExtra("name", NameList.get(position));
		intent.putExtra("image", imageList.get(position));
		intent.putExtra("shareUrl", shareUrlList.get(position));
		intent.putExtra("type",type);
		intent.putExtra("info", resumeList.get(position));
		intent.putExtra("plateName", plateNameList.get(position));
		intent.putExtra("TYPE", "游记");
		intent.putExtra("noteDataId", tIdList.get(position));
		startActivity(intent);
		// The tracking event is sent only when a connection is present; the detail page opens
		// either way.
		if (CheckNetConnect.isNetworkConnected(mContext)) {
			wt.Send(
					getString(R.string.WDSC),
					NameList.get(position));
		}
	}
}
