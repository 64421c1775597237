/*
 * Shows the user's collected items of the "culture" type in a swipe list, and lets the user open
 * an item or remove it from the collection. onCreateView shows a loading dialog and, when the
 * device is online, calls getData. getData posts the saved id and the type on a background thread
 * and hands the reply to mhandler with what 0, which rebuilds the adapter and the parallel string
 * lists. Tapping a row's swipe menu item removes that row locally at once and posts a delete
 * request, whose reply comes back as what 1. Tapping a row starts Detailspage with that row's
 * values, read from the parallel lists by position.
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

/**
 * description:旅行收藏的人
 */
public class Collection_HostTab4_Fragment extends Fragment implements AdapterView.OnItemClickListener {
    private List<ApplicationInfo> mAppList;
    /**
     * Holds the saved id read in onCreateView and is sent as pId in both the list request and the
     * delete request.
     */
    private String str;
    private SwipeMenuListView mlist;
    private SharedPreferences sp;
    /**
     * The same type value is sent with the list and delete requests and passed to Detailspage, so
     * all three refer to the same category.
     */
    private String type="culture";
    private DataDownload dataDownload;
    private DecodeJson dJson;
    private Dialog progressDialog;
    /**
     * These lists run parallel to the adapter rows: index i in each one describes the same
     * collected item. They are cleared and refilled together in handleMessage and otherwise only
     * removed together by position.
     */
    public ArrayList<String> plateNameList=new ArrayList<String>();
    public ArrayList<String> NameList=new ArrayList<String>();
    public ArrayList<String> tIdList=new ArrayList<String>();
    public ArrayList<String> imageList=new ArrayList<String>();
    public ArrayList<String> resumeList=new ArrayList<String>();
    public ArrayList<String> shareUrlList=new ArrayList<String>();
    private Context mContext;
    private WebTrendUtils wt=new WebTrendUtils();
    private Collection_HostTab4_Fragment_BaseAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // mContext is captured here, before any view exists, so that wt.Create is called before
        // any wt.Send and onItemClick has a context for its network check.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 23) {
            mContext = getActivity();
        }else {
            mContext = getContext();
        }
        wt.Create(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog is shown before the network check so it covers the load. It is dismissed on
        // the offline path, once the list reply is handled, on a null result, or when the fragment
        // is detached.
        progressDialog=new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在卖力加载中...");
        progressDialog.show();

        View view=inflater.inflate(R.layout.collection_listview,null);
        mAppList = getActivity().getPackageManager().getInstalledApplications(0);
        sp=getActivity().getSharedPreferences("phoneId",Context.MODE_PRIVATE);
        dJson=new DecodeJson(getActivity());
        // str is read before getData starts its thread, so the background request already sees the
        // id.
        str=sp.getString("id","");
        mlist = (SwipeMenuListView) view.findViewById(android.R.id.list);
        // When offline, no request is made and no handler message will arrive, so the dialog must
        // be closed right here.
        if (CheckNetConnect.isNetworkConnected(getActivity())) {
            getData();
        }else {
            Toast.makeText(getActivity(),"亲，请检查您的网络连接",Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
        mlist.setOnItemClickListener(this);
        // Every row's menu gets a single red "取消收藏" item, so any tap on the menu means uncollect
        // that row.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());

                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));

                // dp2px scales by the screen density; at density 2.0, 90 dp becomes 180 px.
                deleteItem.setWidth(dp2px(90));

                deleteItem.setTitle("取消收藏");

                deleteItem.setTitleSize(18);

                deleteItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(deleteItem);
            }
        };

        mlist.setMenuCreator(creator);
        mlist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The row disappears from the adapter before the server answers; the list values
                // for that position are read before the list removals below shift the indices.
                if (CheckNetConnect.isNetworkConnected(getActivity())) {
                    mAppList.remove(position);
                    adapter.removeItem(position);
                    adapter.notifyDataSetChanged();
                    // These copies are final so the thread can still use them after tIdList and
                    // plateNameList have dropped this entry.
                    final String plateNameListString = plateNameList.get(position);
                    final String tIdListString = tIdList.get(position);
                    // The delete runs off the UI thread, and its result reaches mhandler tagged
                    // with what 1.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String url = UrlConstants.url + "peopleApi/deleteCollect/";
                            DataDownload dataDownload = new DataDownload();
                            dataDownload.addKey("pId", str);
                            dataDownload.addKey("tId", tIdListString);
                            dataDownload.addKey("type", type);
                            dataDownload.addKey("plateName", plateNameListString);
                            String result = dataDownload.initpost(url);
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putString("value", result);
                            msg.what = 1;
                            msg.setData(data);
                            mhandler.sendMessage(msg);
                        }
                    }).start();
                    // Every parallel list is trimmed at the same position as the adapter, so a
                    // later tap on row i still maps to the item shown there.
                    tIdList.remove(position);
                    plateNameList.remove(position);
                    NameList.remove(position);
                    imageList.remove(position);
                    shareUrlList.remove(position);
                    resumeList.remove(position);
                }else {
                    Toast.makeText(getActivity(),"亲，请检查您的网络连接",Toast.LENGTH_SHORT).show();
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
     * Loads the collection list in the background; the reply is posted to mhandler with what 0
     * under the key "value".
     */
    public void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = UrlConstants.url + "peopleApi/collectList/";
                DataDownload dataDownload=new DataDownload();
                dataDownload.addKey("pId",str);
                dataDownload.addKey("type",type);
                // initpost can yield null, and handleMessage treats a null value as a data error
                // for either request.
                String result=dataDownload.initpost(url);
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
     * Both background threads post here, so list and view changes happen on the thread that owns
     * this Handler's Looper, not on the request threads.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("value");
            // If the fragment has no activity any more, the reply is dropped and only the dialog
            // is closed.
            if (getActivity()!=null){
                if (result != null) {
                    if (msg.what == 0) {
                        try {
                            JSONObject js = new JSONObject(result);
                            // The lists are rebuilt only when STATE reports "成功" and the object
                            // has more than one key; any other reply leaves the existing adapter
                            // and lists as they were.
                            if (dJson.STATE(result).equals("成功")) {
                                if (js.length() > 1) {
                                    JSONArray collected = js.getJSONArray("collect");
                                    // A fresh adapter is built and every list is cleared, so
                                    // adapter rows and list indices both restart at 0 and stay
                                    // aligned.
                                    adapter = new Collection_HostTab4_Fragment_BaseAdapter(getActivity());
                                    plateNameList.clear();
                                    tIdList.clear();
                                    NameList.clear();
                                    imageList.clear();
                                    shareUrlList.clear();
                                    resumeList.clear();
                                    // Each item must have name, image, collectionDate, plateName,
                                    // tId and url, plus an entity object with live and introduce.
                                    // A missing key throws JSONException, which jumps to the catch
                                    // before setAdapter runs.
                                    for (int i = 0; i < collected.length(); i++) {
                                        JSONObject item = collected.getJSONObject(i);
                                        Users users = new Users();
                                        users.setTitle(item.getString("name"));
                                        users.setImageString(item.getString("image"));
                                        // The adapter row shows entity.live, while
                                        // entity.introduce goes to resumeList and is later passed
                                        // as "info".
                                        users.setContent(item.getJSONObject("entity").getString("live"));
                                        users.setContent1(item.getString("collectionDate"));
                                        users.setContent2(item.getString("plateName"));
                                        adapter.addItem(users);
                                        plateNameList.add(item.getString("plateName"));
                                        tIdList.add(item.getString("tId"));
                                        NameList.add(item.getString("name"));
                                        imageList.add(item.getString("image"));
                                        shareUrlList.add(item.getString("url"));
                                        resumeList.add(item.getJSONObject("entity").getString("introduce"));
                                    }
                                    mlist.setAdapter(adapter);
                                    progressDialog.dismiss();

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissing here covers every what 0 reply, including ones that failed to
                        // parse or did not pass the success check.
                        progressDialog.dismiss();
                    }
                    // A failed delete only shows a toast; the row already removed from the list is
                    // not put back.
                    if (msg.what == 1) {
                        if (!dJson.STATE(result).equals("成功")) {
                            Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // A null result from either request lands here, and the dialog is closed.
                    Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }else {
                Log.v("getActivity()","为null");
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Converts density-independent pixels to whole screen pixels; the fraction is cut off by the
     * int cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
    //列表的点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), Detailspage.class);
        intent.putExtra("id", tIdList.get(position));
        intent.putExtra("name", NameList.get(position));
        intent.putExtra("image", imageList.get(position));
        intent.putExtra("shareUrl", shareUrlList.get(position));
        intent.putExtra("type", type);
        intent.putExtra("info", resumeList.get(position));
        intent.putExtra("plateName", plateNameList.get(position));
        intent.putExtra("TYPE"," ");
        startActivity(intent);
        // The tracking event with the item's name is sent only when online; the detail page is
        // opened either way.
        if (CheckNetConnect.isNetworkConnected(mContext)) {
            wt.Send(getString(R.string.WDSC), NameList.get(position));
        }
    }
}
