/*
 * Loads a paged list of nearby restaurants and drives four filter tabs whose choices narrow the
 * next request. getRequestEntity builds the form body from the page number, the active filters, a
 * city id and the stored location, and remembers the page it asked for. readItems reads the JSON
 * reply and turns each restaurant into a list row. It also refills the four filter popups from
 * option lists carried in the same reply and updates the paging state. Tapping a tab checks it and
 * opens a full-width drop-down popup. Picking an option stores or clears the filter and asks the
 * activity to refresh, which starts again from the first page.
 */
package com.telsadex.hexinlvxing.local.factory;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.json.stream.JsonObjectReader;
import com.android.json.stream.JsonObjectWriter;
import com.telsadex.hexinlvxing.NoMatchPackageListItemData;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.LocalRestaurantInfoListEntity;
import com.telsadex.hexinlvxing.entity.RestaurantInfoEntity;
import com.telsadex.hexinlvxing.local.item.LocalRestaurantListItemData;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.MusicSortAdapter;
import com.telsadex.hexinlvxing.utils.ViewUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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
import elmero.uiframe.proto.PageInfo;
import elmero.uiframe.proto.UniformErrorException;

public class LcoalRestaurantPageDataFactory extends AbstractJsonListDataFactory implements View.OnClickListener {
    /**
     * Shared with every restaurant row built in readItems, so all rows load their images through
     * this one loader.
     */
    protected IViewDrawableLoader mImgLoader;

    /**
     * Overwritten on each request with whichever stored city id applies, so it only reflects the
     * most recent getRequestEntity call.
     */
    public String switchedCityId;

    /**
     * Read once in onActivityCreate and used as the width of each popup when it is first created.
     */
    private int screenWidth;
    private CheckedTextView asArea;
    private CheckedTextView asDistance;
    private CheckedTextView asType;
    private CheckedTextView asFeature;

    /**
     * Each filter has its own inflated view, list, adapter and lazily built popup. The option list
     * is replaced by each server reply, and initData puts a catch-all entry at index 0.
     */
    private View areaRootView;
    private PopupWindow areaPopupWindow;
    private MusicSortAdapter areaAdapter;
    private ListView listView;
    /**
     * Index 0 is the entry initData inserts, so list positions line up with adapter positions in
     * the click handler.
     */
    private List<String> areaList;

    private View distanceRootView;
    private PopupWindow distancePopupWindow;
    private MusicSortAdapter distanceAdapter;
    private ListView distanceListView;
    private List<String> distanceList;

    private View typeRootView;
    private PopupWindow typePopupWindow;
    private MusicSortAdapter typeAdapter;
    private ListView typeListView;
    private List<String> typeList;

    private View featureRootView;
    private PopupWindow featurePopupWindow;
    private MusicSortAdapter featureAdapter;
    private ListView featureListView;
    private List<String> featureList;

    /**
     * The anchor under which every filter popup drops down.
     */
    private LinearLayout llFilter;

    /**
     * Filler views inside each popup layout; tapping one dismisses that popup.
     */
    private View areaTransparentView;
    private View diastanceTransparentView;
    private View typeTransparentView;
    private View featureTransparentView;

    private String mobileNo;
    private String longitude;
    private String latitude;

    /**
     * Both constructors call init so the image loader exists before any item is read.
     */
    public LcoalRestaurantPageDataFactory(Activity activity) {
        super(activity);
        init();
    }

    public LcoalRestaurantPageDataFactory(Activity activity, Collection<?> dataSet) {
        super(activity, dataSet);
        init();
    }

    protected void init() {
        mImgLoader = new ViewDrawableLoader(mCallerActivity);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // The tab views and popups are built here rather than in the constructor, because
        // findViewById needs the activity's layout to be in place.
        super.onActivityCreate(savedInstanceState);

        mobileNo = UserPreference.getEncrpSettingString(mCallerActivity, UserPreference.user_mobileno);
        llFilter = (LinearLayout)mCallerActivity.findViewById(R.id.ll_Filter);

        screenWidth = mCallerActivity.getWindowManager().getDefaultDisplay().getWidth();
        asArea = (CheckedTextView)mCallerActivity.findViewById(R.id.asArea);
        asDistance = (CheckedTextView)mCallerActivity.findViewById(R.id.asDistance);
        asType = (CheckedTextView)mCallerActivity.findViewById(R.id.asType);
        asFeature = (CheckedTextView)mCallerActivity.findViewById(R.id.asFeature);

        asArea.setOnClickListener(this);
        asDistance.setOnClickListener(this);
        asType.setOnClickListener(this);
        asFeature.setOnClickListener(this);
        // The area tab starts out bold; onClick later moves the bold style to whichever tab was
        // tapped.
        asArea.getPaint().setFakeBoldText(true);

        initPop();
    }

    /**
     * Null until the first reply arrives and set back to null by onRefresh, so a refresh starts
     * paging from scratch.
     */
    protected PageInfo mPageInfo = null;

    @Override
    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    @Override
    public String getNextPageUrl(String url, int curpageno, int totalrows_perpage) {
        // The URL never changes between pages; the page number travels in the "p" form field
        // instead.
        return url.toString();
    }

    /**
     * Records the 1-based page last requested, so readItems can label the reply it is parsing.
     * This relies on each request being built before its reply is read.
     */
    private int cur_page = 0;
    private int page_size = 5;
    /**
     * A null filter is left out of the request entirely; the click handlers set it back to null
     * when index 0 is picked.
     */
    String area = null;
    String distance = null;
    String type = null;
    String feature = null;

    @Override
    public HttpEntity getRequestEntity(String url, int curpageno) {
        HttpEntity requestHttpEntity = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The incoming page index is zero-based and is sent one higher. For example, curpageno
            // 0 sends p=1 and cur_page becomes 1.
            params.add(new BasicNameValuePair("p", Integer.toString(++curpageno)));
            cur_page = curpageno;
            params.add(new BasicNameValuePair("l", Integer.toString(page_size)));
            if (area != null) {
                params.add(new BasicNameValuePair("recomm", area));
            }
            if (distance != null) {
                params.add(new BasicNameValuePair("distance", distance));
            }
            if (type != null) {
                params.add(new BasicNameValuePair("type", type));
            }
            if (feature != null) {
                params.add(new BasicNameValuePair("feature", feature));
            }
            // Location is read fresh from preferences on every request, so a location saved
            // between pages affects the very next page.
            latitude = UserPreference.getSettingString(mCallerActivity, UserPreference.loc_Latitude);
            longitude = UserPreference.getSettingString(mCallerActivity, UserPreference.loc_Longitude);
            // A stored type of "2" selects the food-specific city id; any other value falls back
            // to the general viewed-city id. An empty id leaves out the "c" field, while lat and
            // lon are always sent.
            if (UserPreference.getSettingString(mCallerActivity, UserPreference.foodSwitchedCityType).equals("2")) {
                switchedCityId = UserPreference.getSettingString(mCallerActivity, UserPreference.switchedCityId);
                if (!switchedCityId.equals("")) {
                    params.add(new BasicNameValuePair("c", switchedCityId));
                }
            } else {
                switchedCityId = UserPreference.getSettingString(mCallerActivity, UserPreference.viewSwitchedCityId);
                if (!switchedCityId.equals("")) {
                    params.add(new BasicNameValuePair("c", switchedCityId));
                }
            }
            params.add(new BasicNameValuePair("lat", latitude));
            params.add(new BasicNameValuePair("lon", longitude));
            // If UTF-8 encoding throws, the stack trace is printed and the method returns null
            // instead of an entity.
            requestHttpEntity = new UrlEncodedFormEntity(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return requestHttpEntity;
    }

    private void initPop() {
        initAreaListView();
        initDistanceListView();
        initTypeListView();
        initFeatureListView();
    }

    /**
     * Sets the list's layout height to the total returned by the ViewUtils helper, so the list's
     * full height is fixed before the popup wraps its content around it.
     */
    private void calcListViewHeight(ListView listView) {
        int totalHeight = ViewUtils.setListViewHeightBasedOnChildren(listView);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Inflates the shared filter layout and wires its list to the adapter. A tap dismisses the
     * popup, marks the row, updates the filter and the tab text, and then refreshes.
     */
    private void initAreaListView() {
        areaRootView = View.inflate(mCallerActivity, R.layout.filter_layout, null);
        listView = (ListView)areaRootView.findViewById(R.id.lv_Filter);

        areaAdapter = new MusicSortAdapter(mCallerActivity);
        listView.setAdapter(areaAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaPopupWindow.dismiss();
                areaAdapter.setCurrentItem(position);
                // Position 0 is the catch-all entry, so choosing it clears the filter and restores
                // the tab's default label. Any other position uses the option text both as the
                // request value and as the label.
                if (position == 0) {
                    area = null;
                    asArea.setText("按推荐");
                } else {
                    area = areaList.get(position);
                    asArea.setText(area);
                }
                ((ListBrowserActivity)mCallerActivity).doRefresh();
            }
        });

        areaTransparentView = areaRootView.findViewById(R.id.view_occupy);
    }

    /**
     * Same wiring as the area list, applied to the distance filter and its tab.
     */
    private void initDistanceListView() {
        distanceRootView = View.inflate(mCallerActivity, R.layout.filter_layout, null);
        distanceListView = (ListView)distanceRootView.findViewById(R.id.lv_Filter);

        distanceAdapter = new MusicSortAdapter(mCallerActivity);
        distanceListView.setAdapter(distanceAdapter);
        distanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                distancePopupWindow.dismiss();
                distanceAdapter.setCurrentItem(position);
                if (position == 0) {
                    distance = null;
                    asDistance.setText("按距离");
                } else {
                    distance = distanceList.get(position);
                    asDistance.setText(distance);
                }
                ((ListBrowserActivity)mCallerActivity).doRefresh();
            }
        });

        diastanceTransparentView = distanceRootView.findViewById(R.id.view_occupy);
    }

    /**
     * Same wiring as the area list, applied to the type filter and its tab.
     */
    private void initTypeListView() {
        typeRootView = View.inflate(mCallerActivity, R.layout.filter_layout, null);
        typeListView = (ListView)typeRootView.findViewById(R.id.lv_Filter);

        typeAdapter = new MusicSortAdapter(mCallerActivity);
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typePopupWindow.dismiss();
                typeAdapter.setCurrentItem(position);
                if (position == 0) {
                    type = null;
                    asType.setText("按类型");
                } else {
                    type = typeList.get(position);
                    asType.setText(type);
                }
                ((ListBrowserActivity)mCallerActivity).doRefresh();
            }
        });

        typeTransparentView = typeRootView.findViewById(R.id.view_occupy);
    }

    /**
     * Same wiring as the area list, applied to the feature filter and its tab.
     */
    private void initFeatureListView() {
        featureRootView = View.inflate(mCallerActivity, R.layout.filter_layout, null);
        featureListView = (ListView)featureRootView.findViewById(R.id.lv_Filter);

        featureAdapter = new MusicSortAdapter(mCallerActivity);
        featureListView.setAdapter(featureAdapter);
        featureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                featurePopupWindow.dismiss();
                featureAdapter.setCurrentItem(position);
                if (position == 0) {
                    feature = null;
                    asFeature.setText("按特色");
                } else {
                    feature = featureList.get(position);
                    asFeature.setText(feature);
                }
                ((ListBrowserActivity)mCallerActivity).doRefresh();
            }
        });

        featureTransparentView = featureRootView.findViewById(R.id.view_occupy);
    }

    /**
     * Runs after readItems has swapped in fresh option lists from the reply, so each list gets
     * exactly one catch-all entry at the front. A null list is handed to its adapter unchanged.
     */
    private void initData() {
        if (areaList != null) {
            areaList.add(0, "全部");
        }
        if (distanceList != null) {
            distanceList.add(0, "全部");
        }
        if (typeList != null) {
            typeList.add(0, "全部");
        }
        if (featureList != null) {
            featureList.add(0, "全部");
        }
        areaAdapter.setList(areaList);
        distanceAdapter.setList(distanceList);
        typeAdapter.setList(typeList);
        featureAdapter.setList(featureList);

        // Each list's height is worked out again after its adapter changes, because the number of
        // options can differ from one reply to the next.
        areaAdapter.notifyDataSetChanged();
        calcListViewHeight(listView);
        distanceAdapter.notifyDataSetChanged();
        calcListViewHeight(distanceListView);
        typeAdapter.notifyDataSetChanged();
        calcListViewHeight(typeListView);
        featureAdapter.notifyDataSetChanged();
        calcListViewHeight(featureListView);
    }

    @Override
    public List<AbstractListItemData> readItems(JsonObjectReader jsonreader)
            throws UniformErrorException, IOException, Exception {

        LocalRestaurantInfoListEntity listBean = new LocalRestaurantInfoListEntity();

        // The entity list and all four option lists come from one JSON object.
        jsonreader.readObject(listBean);
        JsonObjectWriter.writeObjectAsString(listBean);

        List<RestaurantInfoEntity> entitie = listBean.entities;
        // The filter option lists are replaced on every page reply, not only on the first one.
        areaList = listBean.recommParams;
        distanceList = listBean.distanceParams;
        typeList = listBean.typeParams;
        featureList = listBean.featureParams;

        if (mPageInfo == null) {
            mPageInfo = new PageInfo();
        }
        // curPage mirrors the page number sent in the last request. When a reply is the last page,
        // totalPage and totalRows keep whatever values they already had.
        mPageInfo.curPage = cur_page;
        // Not the last page yet: announce one more page so paging continues
        if (!listBean.last) {
            // For example, with page_size 5 and cur_page 2, totalPage becomes 3 and totalRows
            // becomes 9.
            mPageInfo.totalPage = cur_page + 1;
            mPageInfo.totalRows = page_size * cur_page - 1;
        }

        // Refills the popups before the rows are built, so the filter choices match the reply that
        // is shown.
        initData();
        List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
        if (entitie != null) {

            for (RestaurantInfoEntity entity : entitie) {
                // Each row gets the activity, the shared image loader and the mobile number read
                // in onActivityCreate.
                datalist.add(new LocalRestaurantListItemData(mCallerActivity, entity, mImgLoader, mobileNo));
            }
        }
        // An empty or missing entity list on the first page still returns one row, the no-match
        // item, so the list never shows up blank; an empty later page adds no row.
        if (datalist.size() == 0 && cur_page <= 1) {
            datalist.add(new NoMatchPackageListItemData(mCallerActivity));
        }
        return datalist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.asDistance:
            asDistance.setChecked(true);
            asArea.setChecked(false);
            asType.setChecked(false);
            asFeature.setChecked(false);
            asArea.getPaint().setFakeBoldText(false);
            asDistance.getPaint().setFakeBoldText(true);
            asType.getPaint().setFakeBoldText(false);
            asFeature.getPaint().setFakeBoldText(false);
            showDistanceList();
            break;

        case R.id.asType:
            asType.setChecked(true);
            asArea.setChecked(false);
            asDistance.setChecked(false);
            asFeature.setChecked(false);
            asArea.getPaint().setFakeBoldText(false);
            asDistance.getPaint().setFakeBoldText(false);
            asType.getPaint().setFakeBoldText(true);
            asFeature.getPaint().setFakeBoldText(false);
            showTypeList();
            break;
        case R.id.asArea:
            asArea.setChecked(true);
            asDistance.setChecked(false);
            asType.setChecked(false);
            asFeature.setChecked(false);
            asArea.getPaint().setFakeBoldText(true);
            asDistance.getPaint().setFakeBoldText(false);
            asType.getPaint().setFakeBoldText(false);
            asFeature.getPaint().setFakeBoldText(false);
            showAreaList();
            break;
        case R.id.asFeature:
            asFeature.setChecked(true);
            asArea.setChecked(false);
            asDistance.setChecked(false);
            asType.setChecked(false);
            asArea.getPaint().setFakeBoldText(false);
            asDistance.getPaint().setFakeBoldText(false);
            asType.getPaint().setFakeBoldText(false);
            asFeature.getPaint().setFakeBoldText(true);
            showFeatureList();
            break;
        }
    }

    /**
     * The popup is created on first use and reused after that. The same pattern applies to the
     * distance, type and feature popups below.
     */
    private void showAreaList() {
        if (areaPopupWindow == null) {
            areaPopupWindow = new PopupWindow(areaRootView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        areaPopupWindow.setFocusable(true);
        // A background drawable, together with outside-touchable, lets a touch outside the popup
        // dismiss it, which in turn runs the dismiss listener.
        areaPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        areaPopupWindow.setOutsideTouchable(true);
        areaPopupWindow.showAsDropDown(llFilter, 0, 0);
        // Dims the whole activity window to 70% while the popup is open; the dismiss listener
        // restores full opacity.
        backgroundAlpha(0.7f);
        // The dismiss and filler-view listeners are set again on every show. Each call replaces
        // the previous listener, so they never pile up.
        areaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });
        areaTransparentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                areaPopupWindow.dismiss();

            }
        });
    }

    /**
     * Same show sequence as the area popup, applied to the distance popup.
     */
    private void showDistanceList() {
        if (distancePopupWindow == null) {
            distancePopupWindow = new PopupWindow(distanceRootView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        distancePopupWindow.setFocusable(true);
        distancePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        distancePopupWindow.setOutsideTouchable(true);
        distancePopupWindow.showAsDropDown(llFilter, 0, 0);
        backgroundAlpha(0.7f);
        distancePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });
        diastanceTransparentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                distancePopupWindow.dismiss();

            }
        });
    }

    /**
     * Same show sequence as the area popup, applied to the type popup.
     */
    private void showTypeList() {
        if (typePopupWindow == null) {
            typePopupWindow = new PopupWindow(typeRootView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        typePopupWindow.setFocusable(true);
        typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        typePopupWindow.setOutsideTouchable(true);
        typePopupWindow.showAsDropDown(llFilter, 0, 0);
        backgroundAlpha(0.7f);
        typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });
        typeTransparentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                typePopupWindow.dismiss();

            }
        });
    }

    /**
     * Same show sequence as the area popup, applied to the feature popup.
     */
    private void showFeatureList() {
        if (featurePopupWindow == null) {
            featurePopupWindow = new PopupWindow(featureRootView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        featurePopupWindow.setFocusable(true);
        featurePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        featurePopupWindow.setOutsideTouchable(true);
        featurePopupWindow.showAsDropDown(llFilter, 0, 0);
        backgroundAlpha(0.7f);
        featurePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });
        featureTransparentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                featurePopupWindow.dismiss();

            }
        });
    }

    @Override
    public boolean canReplaceCache() {
        return true;
    }

    /**
     * Changes the alpha of the activity's own window rather than the popup's window, so everything
     * behind the popup fades.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mCallerActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mCallerActivity.getWindow().setAttributes(lp);
    }

    /**
     * A form-encoded request body that also supplies a cache key made of the factory's class name
     * followed by the page number.
     */
    class MyCacheableEntity extends UrlEncodedFormEntity implements ICacheableEntity {
        private int cur_page;
        private AbstractJsonListDataFactory mFactory;

        public MyCacheableEntity(int curpage, AbstractJsonListDataFactory factory,
                List<? extends NameValuePair> parameters, String encoding) throws UnsupportedEncodingException {
            super(parameters, encoding);
            mFactory = factory;
            cur_page = curpage;
        }

        public MyCacheableEntity(int curpage, AbstractJsonListDataFactory factory,
                List<? extends NameValuePair> parameters) throws UnsupportedEncodingException {
            super(parameters);
            mFactory = factory;
            cur_page = curpage;
        }

        @Override
        public String getCacheKey() {
            // For example, page 2 gives the factory's fully qualified class name with "2"
            // appended. The filters are not part of the key, so pages with different filters share
            // the same key.
            return mFactory.getClass().getName() + cur_page;
        }
    }

    
    @Override
    public void onRefresh() {    
        // Dropping mPageInfo makes the next readItems build a new PageInfo, so paging counts do
        // not carry over from the old result.
        super.onRefresh();
        if(mPageInfo != null){
            mPageInfo = null;
        }
    }

    @Override
    public ListDownToBottomHintItem createBottomHint() {     
        // Returns null, so no bottom hint item is supplied for the end of the list.
        return null;
    }
}
