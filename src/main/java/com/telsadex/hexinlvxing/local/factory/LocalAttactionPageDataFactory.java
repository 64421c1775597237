/*
 * Builds the paged scenic-spot list for its activity and runs the three filter drop-downs (area, A
 * level, grade) shown above it. onActivityCreate fills the id/name tables, binds the filter tabs
 * and builds the popup lists. getRequestEntity posts the page, page size, chosen level and grade,
 * stored city id, location and optional route id, and readItems turns each JSON reply into list
 * rows while refilling the filter choices from that same reply. Picking a filter entry records the
 * choice, resets paging and calls the activity's doRefresh, so the next request carries it;
 * cur_page and mPageInfo are shared by all three steps.
 */
package com.telsadex.hexinlvxing.local.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.telsadex.hexinlvxing.NoMatchPackageListItemData;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.LocalAttractionListEntity;
import com.telsadex.hexinlvxing.entity.ViewInfoEntity;
import com.telsadex.hexinlvxing.local.item.LocalAttactionListItemData;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.MusicSortAdapter;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.ViewUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import elmero.imageloader.IViewDrawableLoader;
import elmero.loader.dataloader.ICacheableEntity;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.loader.ViewDrawableLoader;
import elmero.uiframe.proto.ErrorInfo;
import elmero.uiframe.proto.PageInfo;
import elmero.uiframe.proto.UniformErrorException;

public class LocalAttactionPageDataFactory extends AbstractJsonListDataFactory implements View.OnClickListener {
    /**
     * Created in init and handed to every row item so each row can load its image through one
     * shared loader.
     */
    protected IViewDrawableLoader mImgLoader;
    /**
     * Null until the first reply is parsed and set back to null by onRefresh; readItems and the
     * filter handlers both write its paging fields.
     */
    protected PageInfo mPageInfo = null;
    protected ErrorInfo mErrorInfo;

    /**
     * Both constructors call init after super, so mImgLoader exists before any reply is parsed.
     */
    public LocalAttactionPageDataFactory(Activity caller) {
        super(caller);
        init();
    }

    public LocalAttactionPageDataFactory(Activity caller, Collection<?> collection) {
        super(caller, collection);
        init();
    }

    /**
     * Needs mCallerActivity, which the superclass constructor sets before this runs.
     */
    protected void init() {
        mImgLoader = new ViewDrawableLoader(mCallerActivity);
    }

    /**
     * Maps an area id to its display name. areaIdByName below holds the same pairs reversed, so
     * the two must be edited together.
     */
    Map<String, String> map = new HashMap<String, String>();

    //景点筛选所需
    Map<String, String> areaIdByName = new HashMap<String, String>();    //地区筛选的
    /**
     * Anchor view: every filter popup drops down directly beneath this bar.
     */
    private LinearLayout llScenicFilter;
    private PopupWindow areaPopupWindow;
    private PopupWindow disPopupWindow;
    private PopupWindow aLevelPopupWindow;
    private PopupWindow gradePopupWindow;
    private View areaRootView;
    private View distanceRootView;
    private View aLevelRootView;
    private View gradeRootView;
    private ListView lvArea;
    private MusicSortAdapter areaAdapter;
    private List<String> areaList;
    private ListView lvDistance;
    private MusicSortAdapter distanceAdapter;
    private List<String> distanceList;
    private ListView lvALevel;
    private MusicSortAdapter aLevelAdapter;
    private List<String> levelList;
    private ListView lvGrade;
    private MusicSortAdapter gradeAdapter;
    private List<String> gradeList;

    /**
     * The three filter tabs; onClick keeps exactly one checked and bold, namely the tab whose
     * popup is open.
     */
    private CheckedTextView asArea, asDistance, asALevel, asGrade;
    private View areaTransparentView;
    private View disTransparentView;
    private View starTransparentView;
    private View gradeTransparentView;
    /**
     * Used as the popup width so each drop-down spans the full screen.
     */
    private int screenWidth;
    /**
     * Read once in onActivityCreate and passed unchanged to each row item.
     */
    private String mobileNo;
    /**
     * Holds the 1-based page last requested: getRequestEntity sets it to page + 1, and the filter
     * handlers reset it to 0.
     */
    private int cur_page = 0;
    /**
     * Sent as "l", so each request asks for five rows.
     */
    private int page_size = 5;

    /**
     * Form entity whose cache key combines the factory class name with a page number. For example,
     * page 1 of this factory gives the class name with "1" appended, so each page is cached under
     * its own key.
     */
    class MyCacheableEntity extends UrlEncodedFormEntity implements ICacheableEntity {
        private AbstractJsonListDataFactory mFactory;
        private int cur_page;

        /**
         * Encodes the parameters with the given charset; the other constructor uses
         * UrlEncodedFormEntity's default charset.
         */
        public MyCacheableEntity(int p, AbstractJsonListDataFactory factory, final List<? extends NameValuePair> parameters, final String charset)
                throws UnsupportedEncodingException {
            super(parameters, charset);
            mFactory = factory;
            cur_page = p;
        }

        public MyCacheableEntity(int p, AbstractJsonListDataFactory factory, final List<? extends NameValuePair> parameters) throws UnsupportedEncodingException {
            super(parameters);
            mFactory = factory;
            cur_page = p;
        }

        @Override
        public String getCacheKey() {
            return mFactory.getClass().getName() + cur_page;
        }

    }

    /**
     * Must run before any clicks, because it creates the popup content views that the
     * show*PopupWindow methods wrap.
     */
    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);

        // The id-to-name pairs must match the areaIdByName pairs below exactly; readItems maps ids
        // to names here, and the area handler maps the chosen name back to an id there.
        map.put("579f1227a88b7a6e2058bd0b", "云南");
        map.put("55d80495673cff223893032a", "昆明");
        map.put("55d817be673cff223893032b", "大理");
        map.put("55d817f1673cff223893032c", "丽江");
        map.put("55d819b2673cff2e28f5e597", "西双版纳");
        map.put("55ee8e168bbdb79328089a3b", "楚雄");
        map.put("55f135608bbdb7b5c06ea038", "迪庆");
        map.put("55f22b7e8bbdb7cccc013fb0", "文山");
        map.put("55f22dab8bbdb7cccc013fb1", "怒江");
        map.put("55f230338bbdb7cccc013fb2", "普洱");
        map.put("55f236b78bbdb7cccc013fb3", "玉溪");
        map.put("55f23a698bbdb7cccc013fb4", "保山");
        map.put("55f23e858bbdb7cccc013fb5", "临沧");
        map.put("55f240e28bbdb7cccc013fb6", "德宏");
        map.put("55f245578bbdb7cccc013fb7", "昭通");
        map.put("55f24b7b8bbdb7cccc013fb8", "曲靖");
        map.put("55f264f98bbdb7cccc013fb9", "红河");
        // Reverse table used when a picked area name has to be turned back into the id that is
        // stored and sent as "c".
        areaIdByName.put("云南", "579f1227a88b7a6e2058bd0b");
        areaIdByName.put("昆明", "55d80495673cff223893032a");
        areaIdByName.put("大理", "55d817be673cff223893032b");
        areaIdByName.put("丽江", "55d817f1673cff223893032c");
        areaIdByName.put("西双版纳", "55d819b2673cff2e28f5e597");
        areaIdByName.put("楚雄", "55ee8e168bbdb79328089a3b");
        areaIdByName.put("迪庆", "55f135608bbdb7b5c06ea038");
        areaIdByName.put("文山", "55f22b7e8bbdb7cccc013fb0");
        areaIdByName.put("怒江", "55f22dab8bbdb7cccc013fb1");
        areaIdByName.put("普洱", "55f230338bbdb7cccc013fb2");
        areaIdByName.put("玉溪", "55f236b78bbdb7cccc013fb3");
        areaIdByName.put("保山", "55f23a698bbdb7cccc013fb4");
        areaIdByName.put("临沧", "55f23e858bbdb7cccc013fb5");
        areaIdByName.put("德宏", "55f240e28bbdb7cccc013fb6");
        areaIdByName.put("昭通", "55f245578bbdb7cccc013fb7");
        areaIdByName.put("曲靖", "55f24b7b8bbdb7cccc013fb8");
        areaIdByName.put("红河", "55f264f98bbdb7cccc013fb9");

        // Read through the encrypted preference accessor, unlike the location and city settings.
        mobileNo = UserPreference.getEncrpSettingString(mCallerActivity, UserPreference.user_mobileno);

        llScenicFilter = (LinearLayout) mCallerActivity.findViewById(R.id.ll_ScenicFilter);
        screenWidth = mCallerActivity.getWindowManager().getDefaultDisplay().getWidth();
        asArea = (CheckedTextView) mCallerActivity.findViewById(R.id.asArea);
        asALevel = (CheckedTextView) mCallerActivity.findViewById(R.id.asALevel_attaction);
        asGrade = (CheckedTextView) mCallerActivity.findViewById(R.id.asGrade);
        // An empty string means no city has been chosen; otherwise the tab shows that city's name.
        // An id missing from map gives a null name.
        switchedCityId = UserPreference.getSettingString(mCallerActivity, UserPreference.viewSwitchedCityId);
        if (!switchedCityId.equals("")) {
            String cityName = map.get(switchedCityId);
            asArea.setText(cityName);
        }

        // The three tabs share this factory's onClick, which tells them apart by view id.
        asArea.setOnClickListener(this);
        asArea.getPaint().setFakeBoldText(true);
        asALevel.setOnClickListener(this);
        asGrade.setOnClickListener(this);
        // The popup lists are built here with no data; initData fills them once the first reply
        // arrives.
        initPop();
        initTitle();
    }

    /**
     * Sizes the title bar, back icon and title text through Theme and makes the back area finish
     * the activity.
     */
    private void initTitle() {
        RelativeLayout rel_back_title = (RelativeLayout) mCallerActivity.findViewById(R.id.rel_back_title);
        RelativeLayout back = (RelativeLayout) mCallerActivity.findViewById(R.id.ibt_rel_back);
        ImageView ImgBack = (ImageView) mCallerActivity.findViewById(R.id.ibt_back);
        TextView tvTitle = (TextView) mCallerActivity.findViewById(R.id.ibt_title);
        Theme.setTextSize(tvTitle, Theme.size40);
        Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
        Theme.setViewSize(rel_back_title, LinearLayout.LayoutParams.MATCH_PARENT, Theme.pix(90));
        tvTitle.setText("景点");
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCallerActivity.finish();
            }
        });
    }

    /**
     * Returns mErrorInfo as stored; this class sets no value on it.
     */
    @Override
    public ErrorInfo checkErrorIfOccured() {
        return mErrorInfo;
    }

    @Override
    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    /**
     * Returns the same URL for every page, because paging travels in the request body as "p" and
     * "l" rather than in the URL.
     */
    @Override
    public String getNextPageUrl(final String url, final int page, final int pageSize) {
        return url.toString();
    }

    /**
     * A null filter field means "all": getRequestEntity then leaves the matching parameter out of
     * the request.
     */
    private String curDistance = null;// 当前距离
    private String curLevel = null;
    private String curGrade = null;
    private String curArea = null;
    private String latitude;
    private String longitude;
    /**
     * Public and refreshed from UserPreference on every request, so the area chosen in a popup
     * reaches the server through the stored setting rather than through curArea.
     */
    public String switchedCityId;
    /**
     * Builds the form body for one page. With page 0 it sends p=1 and l=5, sets cur_page to 1,
     * adds level and grade only when chosen, and adds c only for a non-empty stored city id.
     * Returns null only if the UTF-8 encoding is rejected, which standard Java runtimes never do.
     */
    @Override
    public HttpEntity getRequestEntity(String url, int page) {
        HttpEntity entity = null;
        try {
            List<NameValuePair> mparams = new ArrayList<NameValuePair>();
            // The caller's page index starts at 0 and the server's starts at 1, so the value is
            // pre-incremented before it is sent and stored.
            mparams.add(new BasicNameValuePair("p", String.valueOf(++page)));
            cur_page=page;
            mparams.add(new BasicNameValuePair("l",String.valueOf(page_size)));
            if (curLevel != null) {
                mparams.add(new BasicNameValuePair("level", curLevel));
            }
            if (curGrade != null) {
                mparams.add(new BasicNameValuePair("grade", curGrade));
            }
            // Latitude and longitude are re-read on every request, so a location saved since the
            // last page is picked up without further work.
            latitude = UserPreference.getSettingString(mCallerActivity, UserPreference.loc_Latitude);
            longitude = UserPreference.getSettingString(mCallerActivity, UserPreference.loc_Longitude);
            switchedCityId = UserPreference.getSettingString(mCallerActivity, UserPreference.viewSwitchedCityId);
            if (!switchedCityId.equals("")) {
                mparams.add(new BasicNameValuePair("c", switchedCityId));
            }
            mparams.add(new BasicNameValuePair("lat", latitude));
            mparams.add(new BasicNameValuePair("lon", longitude));
            // routeId is optional: an intent with no extras, or with no "routeId" key, simply
            // leaves the parameter out.
            Intent intent = mCallerActivity.getIntent();
            Bundle bundle = intent.getExtras();
            String routeId = bundle != null ? bundle.getString("routeId") : null;
            if (routeId != null) {
                mparams.add(new BasicNameValuePair("routeId", routeId));
            }
            entity = new UrlEncodedFormEntity(mparams, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Creates the content views for the area, level and grade popups; the distance popup fields
     * are not set up here.
     */
    private void initPop() {
        initAreaListView();
        initAlevelListView();
        initGradeListView();
    }

    /**
     * Fixes the list height to the value ViewUtils computes from the list's items, so the popup
     * wraps the whole list; callers run it after notifyDataSetChanged so the new items are
     * counted.
     */
    private void calcListViewHeight(ListView listView) {
        int height = ViewUtils.setListViewHeightBasedOnChildren(listView);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }


    /**
     * Builds the area popup content. The handler dismisses the popup, marks the chosen row, resets
     * paging to page 0 with unbounded totals, saves or clears the city id, and refreshes last so
     * the new request sees the updated setting.
     */
    private void initAreaListView() {
        areaRootView = View.inflate(mCallerActivity, R.layout.filter_layout,
                null);
        lvArea = (ListView) areaRootView.findViewById(R.id.lv_Filter);
        areaAdapter = new MusicSortAdapter(mCallerActivity);
        lvArea.setAdapter(areaAdapter);
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Filter handlers read PopupWindow fields that onClick creates; a row can only be
                // tapped once its popup has been shown, so those fields are set by then.
                areaPopupWindow.dismiss();
                areaAdapter.setCurrentItem(position);
                // Paging restarts from the beginning; totals are raised to Integer.MAX_VALUE so
                // the refreshed list is not treated as already complete.
                cur_page = 0;
                if (mPageInfo != null) {
                    mPageInfo.curPage = cur_page;
                    mPageInfo.totalPage = Integer.MAX_VALUE;
                    mPageInfo.totalRows = Integer.MAX_VALUE;
                }
                // Position 0 is the "全部" entry that initData inserts, so it clears the filter
                // instead of looking up a city.
                if (position == 0) {//选择全部
                    curArea = null;
                    UserPreference.setSettingString(mCallerActivity, UserPreference.viewSwitchedCityId, "");
                    asArea.setText("按地区");
                } else {
                    // The row text is a display name; areaIdByName turns it back into the id
                    // stored and sent as "c". A name missing from that table gives a null id.
                    String cityName = (String) parent.getItemAtPosition(position);
                    String cityId = areaIdByName.get(cityName);
                    asArea.setText(cityName);
                    UserPreference.setSettingString(mCallerActivity, UserPreference.viewSwitchedCityId, cityId);
                    curArea = cityId;
                }
                ((ListBrowserActivity) mCallerActivity).doRefresh();
            }

        });
        // The filter layout's filler view below the list; tapping it closes the popup (wired in
        // showAreaPopupWindow).
        areaTransparentView = areaRootView.findViewById(R.id.view_occupy);
    }

    /**
     * Same flow as the area popup, but the choice is kept only in curLevel, which getRequestEntity
     * sends as "level"; nothing is stored in UserPreference.
     */
    private void initAlevelListView() {
        aLevelRootView = View.inflate(mCallerActivity, R.layout.filter_layout,
                null);
        lvALevel = (ListView) aLevelRootView.findViewById(R.id.lv_Filter);
        aLevelAdapter = new MusicSortAdapter(mCallerActivity);
        lvALevel.setAdapter(aLevelAdapter);
        lvALevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                aLevelPopupWindow.dismiss();
                aLevelAdapter.setCurrentItem(position);
                cur_page = 0;
                if (mPageInfo != null) {
                    mPageInfo.curPage = cur_page;
                    mPageInfo.totalPage = Integer.MAX_VALUE;
                    mPageInfo.totalRows = Integer.MAX_VALUE;
                }
                // Position 0 is the inserted "全部" entry, so choosing it drops the level parameter
                // and restores the tab's default label.
                if (position == 0) {
                    curLevel = null;
                    asALevel.setText("按A级");
                } else {
                    String level = (String) parent.getItemAtPosition(position);
                    asALevel.setText(level);
                    curLevel = level;
                }
                ((ListBrowserActivity) mCallerActivity).doRefresh();
            }

        });
        starTransparentView = aLevelRootView.findViewById(R.id.view_occupy);
    }

    /**
     * Same flow again for grade, kept in curGrade and sent as "grade"; position 0 clears it.
     */
    private void initGradeListView() {
        gradeRootView = View.inflate(mCallerActivity, R.layout.filter_layout,
                null);
        lvGrade = (ListView) gradeRootView.findViewById(R.id.lv_Filter);
        gradeAdapter = new MusicSortAdapter(mCallerActivity);
        lvGrade.setAdapter(gradeAdapter);
        lvGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                gradePopupWindow.dismiss();
                gradeAdapter.setCurrentItem(position);
                cur_page = 0;
                if (mPageInfo != null) {
                    mPageInfo.curPage = cur_page;
                    mPageInfo.totalPage = Integer.MAX_VALUE;
                    mPageInfo.totalRows = Integer.MAX_VALUE;
                }
                if (position == 0) {
                    curGrade = null;
                    asGrade.setText("按评分");
                } else {
                    String grade = (String) parent.getItemAtPosition(position);
                    asGrade.setText(grade);
                    curGrade = grade;
                }
                ((ListBrowserActivity) mCallerActivity).doRefresh();
            }

        });
        gradeTransparentView = gradeRootView.findViewById(R.id.view_occupy);
    }

    /**
     * Supplies no bottom-hint item for the list.
     */
    @Override
    public ListDownToBottomHintItem createBottomHint() {
        return null;
    }

    /**
     * Runs after every parsed reply and prepends "全部" to each filter list, which is why position 0
     * in every handler means "all". It then reloads the three adapters and resizes their lists.
     */
    private void initData() {
        // Null checks guard the insert, because a reply may omit any of these lists; the null list
        // is still handed to its adapter.
        if (null != areaList) {
            areaList.add(0, "全部");
        }
        if (null != distanceList) {
            distanceList.add(0, "全部");
        }
        if (null != levelList) {
            levelList.add(0, "全部");
        }
        if (null != gradeList) {
            gradeList.add(0, "全部");
        }

        // distanceList gets the "全部" insert but is given to no adapter.
        areaAdapter.setList(areaList);
        aLevelAdapter.setList(levelList);
        gradeAdapter.setList(gradeList);

        areaAdapter.notifyDataSetChanged();
        calcListViewHeight(lvArea);
        aLevelAdapter.notifyDataSetChanged();
        calcListViewHeight(lvALevel);
        gradeAdapter.notifyDataSetChanged();
        calcListViewHeight(lvGrade);
    }

    /**
     * Parses one JSON reply into row items. The reply also carries the filter choices (area ids,
     * levels, grade types), so the popup lists are rebuilt from every page, not only the first.
     */
    @Override
    public List<AbstractListItemData> readItems(JsonObjectReader jreader)
            throws UniformErrorException, IOException, Exception {
        LocalAttractionListEntity listBean = new LocalAttractionListEntity();
        jreader.readObject(listBean);

        List<ViewInfoEntity> entitie = listBean.entities;
        // Area ids are overwritten in place with names from map; an id not in map becomes a null
        // entry in the list.
        areaList = listBean.areaParams;
        if (areaList != null) {
            // Replace area ids with their display names
            for (int j = 0; j < areaList.size(); j++) {
                areaList.set(j, map.get(areaList.get(j)));
            }
        }
        // Level and grade values are shown exactly as received, and the same text is sent back as
        // the filter value.
        levelList = listBean.levelParams;
        gradeList = listBean.gradeType;

        // Created lazily, since onRefresh discards it before a new load.
        if (mPageInfo == null) {
            mPageInfo = new PageInfo();
        }

        // cur_page was set by getRequestEntity for this same request, so curPage matches the page
        // just parsed.
        mPageInfo.curPage = cur_page;
        // When more pages remain, totalPage is set one past the current page (page 1 gives 2), so
        // another page is reported. On the last page these fields keep their previous values.
        if (!listBean.last){
            mPageInfo.totalPage = cur_page +1;
            mPageInfo.totalRows = page_size * cur_page - 1;
        }
        // Must follow the three list assignments above, because initData reads areaList, levelList
        // and gradeList.
        initData();
        List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
        // Each entity becomes one row. curArea is passed to every row as it stands after the last
        // area choice, so it is null after "全部" or before any choice.
        if (entitie != null) {
            for (ViewInfoEntity entity : entitie) {
                datalist.add(new LocalAttactionListItemData(mCallerActivity, entity, mImgLoader, mobileNo, curArea));
            }
        }

        // An empty first page becomes a single "no match" row; an empty later page adds no row.
        if (datalist.size() == 0 && cur_page <= 1) {
            datalist.add(new NoMatchPackageListItemData(mCallerActivity));
        }

        return datalist;
    }

    /**
     * Handles the three tab views only; any other id falls through to default and is ignored.
     */
    @Override
    public void onClick(View v) {
        // Each case checks and bolds the tapped tab, unchecks and unbolds the other two, and opens
        // that tab's popup.
        switch (v.getId()) {
            case R.id.asALevel_attaction:
                asALevel.setChecked(true);
                asArea.setChecked(false);
                asGrade.setChecked(false);
                showLevelPopupWindow();
                asArea.getPaint().setFakeBoldText(false);
                asALevel.getPaint().setFakeBoldText(true);
                asGrade.getPaint().setFakeBoldText(false);
                break;
            case R.id.asGrade:
                asGrade.setChecked(true);
                asArea.setChecked(false);
                asALevel.setChecked(false);
                showGradePopupWindow();
                asArea.getPaint().setFakeBoldText(false);
                asALevel.getPaint().setFakeBoldText(false);
                asGrade.getPaint().setFakeBoldText(true);
                break;
            case R.id.asArea:
                asArea.setChecked(true);
                asALevel.setChecked(false);
                asGrade.setChecked(false);
                showAreaPopupWindow();
                asArea.getPaint().setFakeBoldText(true);
                asALevel.getPaint().setFakeBoldText(false);
                asGrade.getPaint().setFakeBoldText(false);
                break;

            default:
                break;
        }
    }

    /**
     * 按地区的
     */
    private void showAreaPopupWindow() {
        // The popup is built lazily on the first tap and reused afterwards; the width comes from
        // screenWidth and the height wraps the list.
        if (areaPopupWindow == null) {
            areaPopupWindow = new PopupWindow(areaRootView, screenWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it, and focusable lets it take key events such as back.
        areaPopupWindow.setFocusable(true);
        areaPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        areaPopupWindow.setOutsideTouchable(true);
        // Zero offsets place the popup directly under the filter bar.
        areaPopupWindow.showAsDropDown(llScenicFilter, 0, 0);
        // Dims the whole activity window while the popup is open; the dismiss listener restores
        // full opacity, so every way of closing it (outside touch, filler view, row pick) undims
        // the screen.
        backgroundAlpha(0.7f);
        // The dismiss and filler-view listeners are set again on each show, replacing the earlier
        // ones rather than stacking them.
        areaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // 点击透明区域窗口关闭
        areaTransparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPopupWindow.dismiss();

            }
        });
    }

    /**
     * 按评级;
     */
    private void showLevelPopupWindow() {
        // Same show sequence as the area popup, applied to the A-level popup and its filler view.
        if (aLevelPopupWindow == null) {
            aLevelPopupWindow = new PopupWindow(aLevelRootView, screenWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        aLevelPopupWindow.setFocusable(true);
        aLevelPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        aLevelPopupWindow.setOutsideTouchable(true);
        aLevelPopupWindow.showAsDropDown(llScenicFilter, 0, 0);

        backgroundAlpha(0.7f);
        aLevelPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // 点击透明区域窗口关闭
        starTransparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aLevelPopupWindow.dismiss();
            }
        });
    }

    /**
     * 按评分
     */
    private void showGradePopupWindow() {
        // Same show sequence again, for the grade popup.
        if (gradePopupWindow == null) {
            gradePopupWindow = new PopupWindow(gradeRootView, screenWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        gradePopupWindow.setFocusable(true);
        gradePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        gradePopupWindow.setOutsideTouchable(true);
        gradePopupWindow.showAsDropDown(llScenicFilter, 0, 0);
        backgroundAlpha(0.7f);
        gradePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // 点击透明区域窗口关闭
        gradeTransparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradePopupWindow.dismiss();
            }
        });
    }

    /**
     * Always allows a newly loaded page to replace cached data.
     */
    @Override
    public boolean canReplaceCache() {
        return true;
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes alpha on the activity's own window attributes, which dims everything behind the
        // popup; 0.7 dims and 1 restores.
        WindowManager.LayoutParams lp = mCallerActivity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mCallerActivity.getWindow().setAttributes(lp);
    }

    /**
     * Dropping mPageInfo makes the next readItems create a fresh PageInfo, so paging values from
     * the earlier filter choice don't carry over.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mPageInfo != null) {
            mPageInfo = null;
        }
    }
}
