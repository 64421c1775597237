/*
 * Shows the user's collected items of type "food" in a swipe list, lets the user open an item's
 * detail screen, and lets the user remove an item from the collection. onCreateView shows a
 * loading dialog and reads the stored id. If the network is up, it calls getData, which posts on a
 * background thread and passes the reply to mhandler with what 0. mhandler parses the "collect"
 * array into a new adapter and into parallel lists that share one index per row. A swipe action
 * removes a row locally and posts a delete request, whose reply reaches mhandler with what 1.
 * onItemClick reads the parallel lists at the clicked position to build the intent.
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

import com.telsadex.adapter.Collection_HostTab2_Fragment_BaseAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.DetailActivity;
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
 * Acts as its own item-click listener for the list, which onCreateView registers.
 */
public class Collection_HostTab2_Fragment extends Fragment implements AdapterView.OnItemClickListener {


    /**
     * Parser whose STATE result is compared to the success text before a list reply is used and
     * before a delete reply counts as done.
     */
    private DecodeJson dJson;


    private DataDownload dataDownload;


    /**
     * Preferences file "phoneId"; its "id" entry is read into str in onCreateView.
     */
    private SharedPreferences sp;
    /**
     * User id sent as pId in both the list request and the delete request.
     */
    private String str;

    private SwipeMenuListView mlist;


    private Dialog progressDialog;
    private Context mContext;

    private Collection_HostTab2_Fragment_BaseAdapter adapter;

    private List<ApplicationInfo> mAppList;


    /**
     * Collection type sent with every request and passed to the detail screen as "type".
     */
    private String type = "food";
    //存放列表中的id
    private ArrayList<String> idList = new ArrayList<String>();
    /**
     * Plate name per row, which picks the detail screen in onItemClick and is sent with a delete.
     * It and the lists below are filled in the same order as the adapter, so one index names the
     * same row in each.
     */
    private ArrayList<String> plateNameList = new ArrayList<String>();
    //标题
    public ArrayList<String> NameList=new ArrayList<String>();
    //图片
    public ArrayList<String> imageList=new ArrayList<String>();
    //介绍
    public ArrayList<String> resumeList=new ArrayList<String>();
    //分享路径
    public ArrayList<String> shareUrlList=new ArrayList<String>();
    //经度
    public ArrayList<String> lonList=new ArrayList<String>();
    //纬度
    public ArrayList<String> latList=new ArrayList<String>();



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 the activity is used as the context, and from 23 on getContext is used; the
        // result is handed to wt.Create.
        if (Build.VERSION.SDK_INT < 23) {
            mContext = getActivity();
        } else {
            mContext = getContext();
        }
        wt.Create(mContext);
    }

    /**
     * Tracking helper; a field initializer, so it exists before onCreate calls Create on it.
     */
    private WebTrendUtils wt = new WebTrendUtils();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //显示正在加载对话框
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets only the dialog layout show.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在卖力加载中...");
        // Shown before the request starts; the list reply or the offline branch below dismisses
        // it.
        progressDialog.show();

        View view = inflater.inflate(R.layout.collection_listview, null);

        mAppList = getActivity().getPackageManager().getInstalledApplications(0);

        sp = getActivity().getSharedPreferences("phoneId", Context.MODE_PRIVATE);
        dJson = new DecodeJson(getActivity());

        // Gives an empty string if no id was saved, and that empty value is still sent as pId.
        str = sp.getString("id", "");

        // The list layout must give its SwipeMenuListView the android list id, or this lookup
        // finds nothing.
        mlist = (SwipeMenuListView) view.findViewById(android.R.id.list);

        if (CheckNetConnect.isNetworkConnected(getActivity())) {
            getData();
        }else{
            Toast.makeText(getActivity(),"亲，请检查您的网络连接",Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        mlist.setOnItemClickListener(this);

        // Each row gets exactly one swipe action, a red-orange button with the cancel-collection
        // label, so onMenuItemClick has no need to read index.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());

                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));

                // With dp2px, 90 dp becomes 180 px at a density of 2.0.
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


                // When offline, nothing is removed and only a toast is shown.
                if (CheckNetConnect.isNetworkConnected(getActivity())) {

                    mAppList.remove(position);
                    adapter.removeItem(position);
                    adapter.notifyDataSetChanged();
                    // The plate name and tId are copied into finals before the lists are shortened
                    // below, because the thread runs later and by then this row is gone from the
                    // lists.
                    final String  plateNameListString = plateNameList.get(position);
                    final String  tIdListString = idList.get(position);

                    // Network calls run off the main thread, and the reply is sent back through
                    // mhandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String url = UrlConstants.url + "peopleApi/deleteCollect/";

                            DataDownload dataDownload = new DataDownload();
                            dataDownload.addKey("pId", str);
                            dataDownload.addKey("type", type);
                            dataDownload.addKey("tId", tIdListString);
                            dataDownload.addKey("plateName", plateNameListString);
                            final String results = dataDownload.initpost(url);

                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putString("value", results);
                            msg.what = 1;
                            msg.setData(data);
                            mhandler.sendMessage(msg);
                        }
                    }).start();

                    // The parallel lists are shortened at the same index as the adapter so that
                    // later clicks still line up. For example, removing row 2 of 5 moves rows 3
                    // and 4 to indexes 2 and 3 in every list.
                    idList.remove(position);
                    plateNameList.remove(position);
                    NameList.remove(position);
                    imageList.remove(position);
                    shareUrlList.remove(position);
                    resumeList.remove(position);
                    latList.remove(position);
                    lonList.remove(position);
                } else {

                    Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();

                }

            }
        });

        // Swipe start and end need no handling here.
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
     * Posts pId and type to the collectList endpoint on a new thread and passes the raw reply
     * string to mhandler with what 0. That string may be null, and mhandler handles the null case.
     */
    public void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = UrlConstants.url + "peopleApi/collectList/";

                DataDownload dataDownload = new DataDownload();
                dataDownload.addKey("pId", str);
                dataDownload.addKey("type", type);
                final String result = dataDownload.initpost(url);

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
     * Converts dp to pixels using the display density and truncates the result; for example, 90 dp
     * at a density of 1.5 gives 135.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Uses the looper of the thread that creates the fragment; since handleMessage touches views
     * and toasts, that thread must be the main one.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String results = msg.getData().getString("value");
            // A reply that arrives after the fragment has lost its activity only dismisses the
            // dialog.
            if (getActivity() != null) {
                if (results != null) {
                    if (msg.what == 0) {
                        try {
                            JSONObject js = new JSONObject(results);
                            // A list is built only when the state is success and the reply object
                            // has more than one key; otherwise the dialog closes and the list
                            // keeps its previous adapter.
                            if (dJson.STATE(results).equals("成功") && js.length() > 1) {

                                JSONArray collected = js.getJSONArray("collect");
                                // A fresh adapter and cleared lists on each load keep a repeated
                                // load from appending duplicate rows.
                                adapter = new Collection_HostTab2_Fragment_BaseAdapter(getActivity());
                                idList.clear();
                                plateNameList.clear();
                                NameList.clear();
                                imageList.clear();
                                shareUrlList.clear();
                                resumeList.clear();
                                latList.clear();
                                lonList.clear();
                                Users users;
                                for (int i = 0; i < collected.length(); i++) {
                                    JSONObject item = collected.getJSONObject(i);
                                    users = new Users();
                                    users.setTitle(item.getString("name"));
                                    users.setImageString(item.getString("image"));
                                    // content holds the entity location, content1 the collection
                                    // date and content2 the plate name.
                                    users.setContent(item.getJSONObject("entity").getString("location"));

                                    users.setContent1(item.getString("collectionDate"));

                                    users.setContent2(item.getString("plateName"));

                                    // Only these two plates have the grade read from their entity;
                                    // other rows leave content3 unset.
                                    if (item.getString("plateName").equals("本地人带你吃") || item.getString("plateName").equals("本地人美食")) {
                                        users.setContent3(item.getJSONObject("entity").getString("grade"));
                                    }
                                    adapter.addItem(users);

                                    // getString throws on any missing key, which skips setAdapter
                                    // and jumps to the catch that dismisses the dialog.
                                    idList.add(item.getString("tId"));
                                    plateNameList.add(item.getString("plateName"));
                                    NameList.add(item.getString("name"));
                                    imageList.add(item.getString("image"));
                                    shareUrlList.add(item.getString("url"));
                                    resumeList.add(item.getString("description"));
                                    latList.add(item.getJSONObject("entity").getString("lat"));
                                    lonList.add(item.getJSONObject("entity").getString("lon"));
                                }

                                mlist.setAdapter(adapter);
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    if (msg.what == 1) {
                        // A delete reply only shows a toast on failure; the row that was already
                        // removed from the screen stays removed.
                        if (!(dJson.STATE(results).equals("成功"))) {
                            Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            } else {
                // Logged when the reply arrives with no activity attached.
                Log.v("getActivity()", "为null");
                progressDialog.dismiss();
            }
        }

    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, final long l) {
        Intent intent = new Intent();
        // The two local food plates open Detailspage with the description as "info". The food-trip
        // plate opens DetailActivity with its coordinates and description as "resume". Any other
        // plate sets no target class.
        if (plateNameList.get(position).equals("本地人美食") || plateNameList.get(position).equals("本地人带你吃")) {
            intent.setClass(getActivity(), Detailspage.class);
            intent.putExtra("plateName", plateNameList.get(position));
            // For TYPE, one plate passes its own name and the other passes a single space.
            if (plateNameList.get(position).equals("本地人美食")){
                intent.putExtra("TYPE","本地人美食");
            }else{
                intent.putExtra("TYPE"," ");
            }

            intent.putExtra("info", resumeList.get(position));
        } else if (plateNameList.get(position).equals("美食之旅")) {
            intent.setClass(getActivity(), DetailActivity.class);
            intent.putExtra("plateName",plateNameList.get(position));
            intent.putExtra("lon", lonList.get(position));
            intent.putExtra("lat", latList.get(position));
            intent.putExtra("resume",resumeList.get(position));
        }
        // These extras are set whatever the plate is.
        intent.putExtra("id", idList.get(position));
        intent.putExtra("name", NameList.get(position));
        intent.putExtra("image", imageList.get(position));
        intent.putExtra("shareUrl", shareUrlList.get(position));
        intent.putExtra("type", type);
        startActivity(intent);
        // The tracking event is sent only while online, after the activity has been started.
        if(CheckNetConnect.isNetworkConnected(mContext)){
            wt.Send(getString(R.string.WDSC), NameList.get(position));
        }
    }

}
