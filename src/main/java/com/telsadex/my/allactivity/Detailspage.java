/*
 * Shows an item's detail page in a WebView and lets a logged-in user collect, share and praise the
 * item from a custom action bar. onCreate reads the intent extras, starts a view-count request
 * when a note id is present, and loads the page. onCreateOptionsMenu then builds the action bar,
 * starts background queries for collection and praise state, and wires up the buttons. Each
 * network call runs on its own thread and hands its reply string to mhandler under a what code
 * from 0 to 5. The handler updates icons, the praise count and the shared flags on the main
 * thread. userId from the "phoneId" preferences decides whether collecting and praising are
 * allowed.
 */
package com.telsadex.my.allactivity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.hexinlvxing.utils.umengShare;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick serves the back area and the collect,
 * share and praise buttons of the action bar.
 */
public class Detailspage extends Activity implements View.OnClickListener {
    /**
     * Collection state, where 1 means collected; it is static, so every instance shares one value,
     * which the what 1 reply and each collect click overwrite.
     */
    public static int flag = 0;
    /**
     * Praise state, where 1 means praised; it is static and is overwritten by the what 5 reply and
     * by each praise click.
     */
    public static int FLAG_UP = 0;
    private String shareUrl;
    private WebView DwebView;
    private String type;
    private String id;
    private TextView ibt_title;
    private ImageView del_collection;
    private ImageView del_share;
    private ImageView Thumb_up;
    private String userId;
    private String info;
    private String name;
    private String plateName;
    private SharedPreferences sp;
    private umengShare us = new umengShare();
    private ActionBar actionBar;
    private String image;
    private DataDownload dataDownload;
    private DecodeJson DJson;
    private TextView ibt_Thumb_text;
    private RelativeLayout ibt_rlayout;
    /**
     * Praise count shown after a praise or unpraise reply; it is derived from Thumb_NUMBER the
     * first time the count changes.
     */
    private int number = 0;
    /**
     * 0 until a praise reply has changed the count, then 1 after an add and 2 after a removal; the
     * handler only tests it against 0.
     */
    private int STATUS = 0;
    /**
     * Item kind from the extras: "游记" and "本地人美食" pick the praise endpoints and show the praise
     * controls, while " " hides them.
     */
    private String TYPE;
    /**
     * Server praise count as a string, taken from the what 5 reply; it stays null until that reply
     * arrives.
     */
    private String Thumb_NUMBER;
    public String SPECIES = null;
    // 游记的id号
    private String noteDataId;
    /**
     * Analytics helper: Create is called in onCreate, and Send is called with the item name and an
     * action string on each collect, share and praise click.
     */
    WebTrendUtils wt = new WebTrendUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailspage_foods);
        wt.Create(this);

        // umeng分享
        us.init(this);
        // The default empty string for "id" means no user is logged in, which later blocks
        // collecting and praising.
        sp = getSharedPreferences("phoneId", MODE_PRIVATE);

        DJson = new DecodeJson(this);

        userId = sp.getString("id", "");

        // 传递过来的数据
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Without extras every one of these fields stays null.
        if (b != null) {
            name = b.getString("name");
            image = b.getString("image");
            shareUrl = b.getString("shareUrl");
            type = b.getString("type");
            id = b.getString("id");
            info = b.getString("info");
            plateName = b.getString("plateName");
            TYPE = b.getString("TYPE");
            // 游记的id号
            noteDataId = intent.getStringExtra("noteDataId");
        }

        // 有网络信号，且传递过来的游记id不为空，进行游记的浏览量增加
        if (noteDataId != null && noteDataId.length() > 0) {
            // The view count is bumped only when a network connection exists at creation time; it
            // is not retried later.
            if (CheckNetConnect.isNetworkConnected(getApplicationContext())) {
                new Thread(addTravelNoteCount).start();
            }
        }

        // 加载详情页webveiw
        DwebView = (WebView) findViewById(R.id.fwebview);
        // The page address is the base url plus shareUrl, the same address that the share button
        // sends.
        DwebView.loadUrl(UrlConstants.url + shareUrl);

        WebSettings settings = DwebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // setAllowUniversalAccessFromFileURLs exists only from API 16, and calling it through
        // reflection lets the code build without a direct reference to it. Passing false keeps
        // pages loaded from file URLs from reaching other origins. Each reflective failure is only
        // printed, and the page load already started above is not affected.
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                Class<?> clazz = DwebView.getSettings().getClass();
                Method method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(DwebView.getSettings(), false);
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

    }

    /**
     * 增加浏览量线程
     */
    Runnable addTravelNoteCount = new Runnable() {
        @Override
        public void run() {
            addScanCounts(noteDataId);
        }
    };

    /**
     * Runs on a worker thread and posts the note id under the key "id". The reply is parsed for
     * its travelNotes object, but nothing is shown to the user, and JSON errors are only printed.
     */
    public void addScanCounts(String travelNoteId) {
        String url = UrlConstants.TRAVELNOTE_SCANCOUNT_URL;
        DataDownload dataDownload = new DataDownload();
        dataDownload.addKey("id", travelNoteId);
        String str = dataDownload.initpost(url);
        // A null or empty reply is skipped without parsing.
        if (str != null && str.length() > 0) {
            try {
                JSONObject json = new JSONObject(str);
                JSONObject jsonCount = json.getJSONObject("travelNotes");
                jsonCount.getString("count");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom action bar is installed here rather than in onCreate, so its views exist only
        // from this point on.
        actionBar = this.getActionBar();
        actionBar.setCustomView(R.layout.actionbar_back_title_colliction_share);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // initViews must run before the state queries, because their replies write into
        // del_collection, Thumb_up and ibt_Thumb_text.
        initViews();

        // The queries run only for a logged-in user, and praise state is not checked when TYPE is
        // " ", since the praise controls are hidden then.
        if (userId != null && !userId.equals("")) {
            issexist_collection();
            if (!TYPE.equals(" ")) {
                issexist_Thumb_up();
            }
        }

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
        ibt_Thumb_text = (TextView) actionBar.getCustomView().findViewById(
                R.id.Thumb_text);

        // 按类型切换点赞按钮及点赞数的显示
        if (TYPE.equals("游记")) {
            Thumb_up.setVisibility(View.VISIBLE);
            ibt_Thumb_text.setVisibility(View.VISIBLE);

        } else if (TYPE.equals(" ")) {
            Thumb_up.setVisibility(View.GONE);
            ibt_Thumb_text.setVisibility(View.GONE);

        } else if (TYPE.equals("本地人美食")) {
            Thumb_up.setVisibility(View.VISIBLE);
            ibt_Thumb_text.setVisibility(View.VISIBLE);

        }
    }

    private void initListeners() {

        ibt_title.setText(name);
        // ibt_rlayout acts as the back button and finishes the activity.
        ibt_rlayout.setOnClickListener(this);
        del_collection.setOnClickListener(this);
        del_share.setOnClickListener(this);
        Thumb_up.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回键
            case R.id.ibt_rlayout:
                this.finish();
                break;
            case R.id.del_share:
                // Sharing needs a network connection, but the analytics event below is sent either
                // way.
                if (CheckNetConnect.isNetworkConnected(getApplicationContext())) {
                    us.share(this, UrlConstants.url
                            + shareUrl);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_LONG).show();
                }
                wt.Send(name, getString(R.string.FX));
                break;
            // 点赞
            case R.id.Thumb_up:
                // The icon swaps and FLAG_UP flips at once, before the server answers; the reply
                // only shows a toast and updates the count.
                if (userId != null && !userId.equals("")) {
                    if (FLAG_UP == 0) {
                        Thumb_up.setImageDrawable(getResources().getDrawable(
                                R.drawable.thumb_up1));
                        add_Thumb_up();
                        FLAG_UP = 1;
                    } else {
                        Thumb_up.setImageDrawable(getResources().getDrawable(
                                R.drawable.thumb_up));
                        delete_Thumb_up();
                        FLAG_UP = 0;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG).show();
                }
                wt.Send(name, getString(R.string.DJ));
                break;
            case R.id.del_collection:
                if (userId != null && !userId.equals("")) {
                    // Works like praise: the icon and flag change immediately, and add_collection
                    // or delete_collection reports through what 0 or 2.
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
                    Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG).show();
                }
                wt.Send(name, getString(R.string.SC));
                break;
            default:
                break;
        }
    }

    /**
     * Created with no arguments while the activity object is built, so it is bound to the main
     * thread's looper and handleMessage may touch views. Each worker puts its reply under the key
     * "value", and a null reply shows the data_error toast.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("value");
            if (msg.what == 0) {

                if (result != null) {
                    // DJson.STATE extracts the reply's state string; only "成功" and "收藏过" produce a
                    // toast, and any other state is silent.
                    String state = DJson.STATE(result);
                    if (state.equals("成功")) {
                        Toast.makeText(Detailspage.this, "收藏成功", Toast.LENGTH_LONG).show();
                    } else if (state.equals("收藏过")) {
                        Toast.makeText(Detailspage.this, "收藏过", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),R.string.data_error,Toast.LENGTH_LONG).show();
                }
            }
            if (msg.what == 1) {

                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // A "result" of "true" means the item is already collected, so the filled
                        // icon is shown and flag becomes 1; anything else resets both.
                        if (obj.getString("result").equals("true")) {
                            del_collection
                                    .setImageResource(R.drawable.detail_collection1);
                            flag = 1;
                        } else {
                            del_collection
                                    .setImageResource(R.drawable.detail_collection);
                            flag = 0;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),R.string.data_error,Toast.LENGTH_LONG).show();
                }
            }
            if (msg.what == 2) {
                if (result != null) {
                    // A successful removal only shows a toast, because the icon and flag were
                    // already changed in onClick.
                    String state = DJson.STATE(result);
                    if (state.equals("成功")) {
                        Toast.makeText(getApplicationContext(), "取消收藏",
                                Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(getApplicationContext(),R.string.data_error,Toast.LENGTH_LONG).show();
                }
            }
            if (msg.what == 3) {
                if (result != null) {

                    String state = DJson.STATE(result);
                    if (state.equals("成功")) {
                        Toast.makeText(getApplicationContext(), "点赞成功",
                                Toast.LENGTH_LONG).show();
                        // STATUS 0 means the count has not changed locally yet, so it starts from
                        // the server count kept by what 5. For example, Thumb_NUMBER "12" gives
                        // 13. Later replies adjust number itself, as does a reply that comes
                        // before any server count arrived.
                        if (STATUS == 0 && Thumb_NUMBER != null) {
                            number = Integer.parseInt(Thumb_NUMBER) + 1;
                        } else {
                            number = number + 1;
                        }
                        STATUS = 1;
                        // Counts above 99 are capped for display; for example, a count of 100 is
                        // shown as "99+".
                        if (number <= 99) {
                            ibt_Thumb_text.setText(number + "");
                        } else {
                            ibt_Thumb_text.setText("99+");
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(),R.string.data_error,Toast.LENGTH_LONG).show();
                }
            }
            if (msg.what == 4) {
                if (result != null) {
                    String state = DJson.STATE(result);
                    if (state.equals("成功")) {
                        Toast.makeText(getApplicationContext(), "取消点赞", Toast.LENGTH_LONG).show();
                        // Mirrors what 3 but subtracts: with STATUS 0 and Thumb_NUMBER "12" the
                        // count becomes 11, otherwise number drops by one, for example from 13 to
                        // 12.
                        if (STATUS == 0 && Thumb_NUMBER != null) {
                            number = Integer.parseInt(Thumb_NUMBER) - 1;
                        } else {
                            number = number - 1;
                        }

                        // STATUS 2 marks that the count has changed locally, so later replies
                        // adjust number instead of rereading Thumb_NUMBER.
                        STATUS = 2;
                        if (number <= 99) {
                            ibt_Thumb_text.setText(number + "");
                        } else {
                            ibt_Thumb_text.setText("99+");
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(),R.string.data_error,Toast.LENGTH_LONG).show();
                }
            }
            if (msg.what == 5) {
                if (result != null) {

                    try {
                        String messsage;
                        JSONObject json = new JSONObject(result);
                        // The state value is read only for its check: if the key is missing,
                        // getString throws a JSONException and the rest of the reply is skipped.
                        json.getString("state");
                        messsage = json.getString("result");
                        // praiseCount is kept for what 3 and 4 and shown exactly as received,
                        // without the "99+" cap those cases apply.
                        Thumb_NUMBER = json.getString("praiseCount");
                        if (messsage.equals("true")) {
                            Thumb_up.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.thumb_up1));
                            FLAG_UP = 1;
                        } else {
                            Thumb_up.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.thumb_up));
                            FLAG_UP = 0;
                        }
                        ibt_Thumb_text.setText(Thumb_NUMBER);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getApplicationContext(),R.string.data_error,Toast.LENGTH_LONG).show();
                }
            }
        };
    };

    // 查询收藏状态
    public void issexist_collection() {
        // Posts pId and tId to checkCollectState and passes the reply to the handler as what 1,
        // which sets the collect icon and flag.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = UrlConstants.url
                        + "peopleApi/checkCollectState/";
                DataDownload dataDownload = new DataDownload();
                dataDownload.addKey("pId", userId);
                dataDownload.addKey("tId", id);

                String result = dataDownload.initpost(url);

                android.os.Message msg = new android.os.Message();
                Bundle data = new Bundle();
                data.putString("value", result);
                msg.what = 1;
                msg.setData(data);
                mhandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 添加收藏
     */
    public void add_collection() {
        // Sends the item's id, type, name, info, plateName, image and shareUrl, so the collection
        // entry carries enough data to list and reopen the item; the reply comes back as what 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = UrlConstants.url + "peopleApi/addCollect/";
                dataDownload = new DataDownload();
                dataDownload.addKey("tId", id);
                dataDownload.addKey("pId", userId);
                dataDownload.addKey("type", type);
                dataDownload.addKey("name", name);
                dataDownload.addKey("description", info);
                dataDownload.addKey("plateName", plateName);
                dataDownload.addKey("image", image);
                dataDownload.addKey("url", shareUrl);

                String result = dataDownload.initpost(url);

                android.os.Message msg = new android.os.Message();
                Bundle data = new Bundle();
                data.putString("value", result);
                msg.what = 0;
                msg.setData(data);
                mhandler.sendMessage(msg);
            }
        }).start();
    }

    public void delete_collection() {
        // Posts pId, tId, type and plateName to deleteCollect; the reply comes back as what 2.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = UrlConstants.url
                        + "peopleApi/deleteCollect/";
                dataDownload = new DataDownload();
                dataDownload.addKey("pId", userId);
                dataDownload.addKey("tId", id);
                dataDownload.addKey("type", type);
                dataDownload.addKey("plateName", plateName);

                String result = dataDownload.initpost(url);

                android.os.Message msg = new android.os.Message();
                Bundle data = new Bundle();
                data.putString("value", result);
                msg.what = 2;
                msg.setData(data);
                mhandler.sendMessage(msg);
            }
        }).start();
    }

    // 点赞
    public void add_Thumb_up() {
        // The endpoint is chosen by TYPE, travelNotesApi for "游记" and wtgApi for "本地人美食"; pId and
        // id are posted, and the reply comes back as what 3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                if (TYPE.equals("游记")) {
                    url = UrlConstants.url + "travelNotesApi/addPraise/";
                } else if (TYPE.equals("本地人美食")) {
                    url = UrlConstants.url + "wtgApi/addPraise/";
                }

                dataDownload = new DataDownload();
                dataDownload.addKey("pId", userId);
                dataDownload.addKey("id", id);

                String result = dataDownload.initpost(url);
                android.os.Message msg = new android.os.Message();
                Bundle data = new Bundle();
                data.putString("value", result);
                msg.what = 3;
                msg.setData(data);
                mhandler.sendMessage(msg);

            }
        }).start();
    }

    public void delete_Thumb_up() {
        // Same endpoint choice as add_Thumb_up, but with subPraise; the reply comes back as what
        // 4, which lowers the shown count.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                if (TYPE.equals("游记")) {
                    url = UrlConstants.url + "travelNotesApi/subPraise/";
                } else if (TYPE.equals("本地人美食")) {
                    url = UrlConstants.url + "wtgApi/subPraise/";
                }
                dataDownload = new DataDownload();
                dataDownload.addKey("pId", userId);
                dataDownload.addKey("id", id);
                String result = dataDownload.initpost(url);
                android.os.Message msg = new android.os.Message();
                Bundle data = new Bundle();
                data.putString("value", result);
                msg.what = 4;
                msg.setData(data);
                mhandler.sendMessage(msg);
            }
        }).start();
    }

    public void issexist_Thumb_up() {
        // Asks the TYPE-specific checkPraise endpoint whether this user has praised the item; the
        // reply comes back as what 5, which carries the praise flag and the server count.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = null;
                if (TYPE.equals("游记")) {
                    url = UrlConstants.url
                            + "travelNotesApi/checkPraise/";
                } else if (TYPE.equals("本地人美食")) {
                    url = UrlConstants.url + "wtgApi/checkPraise/";
                }

                DataDownload dataDownload = new DataDownload();
                dataDownload.addKey("pId", userId);
                dataDownload.addKey("id", id);

                String result = dataDownload.initpost(url);

                android.os.Message msg = new android.os.Message();
                Bundle data = new Bundle();
                data.putString("value", result);
                msg.what = 5;
                msg.setData(data);
                mhandler.sendMessage(msg);
            }
        }).start();
    }
}
