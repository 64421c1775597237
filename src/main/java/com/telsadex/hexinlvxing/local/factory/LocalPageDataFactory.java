/*
 * Builds the home screen list for the local-people page from one JSON response, posting the chosen
 * city as a form parameter and turning each section of the reply into list items. onActivityCreate
 * must run first: it sets up the splash preference store, the user's mobile number, the push SDK
 * and the click handlers that readItems and the city switch rely on. Tapping the city bar opens
 * the city picker. Its result stores the new city id in UserPreference and triggers a background
 * refresh, and the next getRequestEntity call picks that id up. The factory is also the push SDK
 * callback, though most of its callbacks do nothing.
 */
package com.telsadex.hexinlvxing.local.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.cmcc.aoe.push.aoeSDK.AoiCallback;
import com.cmcc.aoe.push.aoeSDK.AoiSDK;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.LocalRecommEntity;
import com.telsadex.hexinlvxing.entity.LocalbannerEntity;
import com.telsadex.hexinlvxing.local.item.ImageViewListItem;
import com.telsadex.hexinlvxing.local.item.LocalPersonBannerListNewOptionItem;
import com.telsadex.hexinlvxing.local.item.LocalPersonLocalRestaurantsListOptionItem;
import com.telsadex.hexinlvxing.local.item.LocalPersonLocalShowsOptionItem;
import com.telsadex.hexinlvxing.local.item.LocalPersonLocalViewListOptionItem;
import com.telsadex.hexinlvxing.local.item.LocalPersonMainOperateOptionItem;
import com.telsadex.hexinlvxing.local.item.LocalPersonNormalOperateOptionItem;
import com.telsadex.hexinlvxing.local.item.LocalPersonSpecialRecommListOptionItem;
import com.telsadex.hexinlvxing.local.item.LocalPersonTravelNoteListOptionItem;
import com.telsadex.hexinlvxing.localPeopleActivity.HotSearchActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.SwitchCityActivity;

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
import elmero.uiframe.proto.UniformErrorException;
import elmero.util.cypher.CryptSharedPreferences;

/**
 * 该类作用：主页当地人数据工厂<br>
 */
public class LocalPageDataFactory extends AbstractJsonListDataFactory implements AoiCallback, OnClickListener {
    
    /**
     * Shared by every banner image item that readItems creates, so all banners load through one
     * loader.
     */
    protected  IViewDrawableLoader mImgLoader;

    /**
     * init runs after super so that the loader can be built from the caller activity the
     * superclass keeps.
     */
    public LocalPageDataFactory(Activity activity, Collection<?> collection) {
        super(activity, collection);
        init();
    }
    /**
     * Read once in onActivityCreate and handed to the today-recommendation list item.
     */
    private String mobileno;
    private SharedPreferences mPref;//闪屏处理，保存服务器的图片url
    private SharedPreferences.Editor edit;//闪屏处理

    private TextView ibt_value_localperson; // 当地人，主界面选择城市TextView
    final static int NOTIFICATION_ID = 291;
    /**
     * Request code used by onClick when it opens the city picker and matched again in
     * onActivityResult.
     */
    private final int SWITCHCITY = 1;
    private String chooseCity; // 当地人，主界面选择城市
    /**
     * Set from the picker result and then written to UserPreference, which is where
     * getRequestEntity reads it.
     */
    private String switchedCityId = null;

    public LocalPageDataFactory(Activity activity) {    	
        super(activity);
        init();
    }

    /**
     * Besides wiring views, it clears the stored switched city id to an empty string on every
     * create, so the first request after start sends an empty city.
     */
    @Override
    public void onActivityCreate(Bundle bundle) {
        super.onActivityCreate(bundle);
        mobileno = UserPreference.getEncrpSettingString(mCallerActivity, UserPreference.user_mobileno);

        mPref = CryptSharedPreferences.getSharedPreferences(mCallerActivity, "SPLASH_IMAGE", Context.MODE_PRIVATE);
        edit = mPref.edit();
        // Registers this factory as the push callback, so the on* push methods below receive the
        // SDK's events.
        mAoiSDK.init(mCallerActivity.getApplicationContext(), appid, this);

        RelativeLayout ibt_layout_localperson = (RelativeLayout) mCallerActivity
                .findViewById(R.id.ibt_layout_localperson);
        RelativeLayout search_layout = (RelativeLayout) mCallerActivity
                .findViewById(R.id.search_layout);

        ibt_value_localperson = (TextView) mCallerActivity.findViewById(R.id.ibt_value_localperson);

        ibt_layout_localperson.setOnClickListener(this);
        search_layout.setOnClickListener(this);
        // 切换城市
        UserPreference.setSettingString(mCallerActivity, UserPreference.switchedCityId,
                "");
    }

    protected void init()
    {
       mImgLoader = new ViewDrawableLoader(mCallerActivity);
    }

    @Override
    public HttpEntity getRequestEntity(String url, int reqType) {
        HttpEntity requestHttpEntity = null;
        try {
            List<NameValuePair> pairList = new ArrayList<NameValuePair>();
            // The city value is whatever is stored under switchedCityId: empty right after create,
            // or the id picked in SwitchCityActivity after a switch.
            pairList.add(new BasicNameValuePair("city", UserPreference.getSettingString(mCallerActivity,
                    UserPreference.switchedCityId)));

            /* 调用其构造函数 */
            requestHttpEntity = new LocalPageCacheableEntity(this, pairList);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the method returns null instead of an entity.
            e.printStackTrace();
        }

        return requestHttpEntity;
    }

    /**
     * <br>
     * 功能描述：用于返回当列表到达底部时,显示的提示信息条目。<br>
     * 使用方法:不用创建，直接返回空<br>
     * 
     * @return 如果返回为nu11，则说明不需要显楚bottom hint<br>
     */
    @Override
    public ListDownToBottomHintItem createBottomHint() {
        return null;
    }

    /**
     * <br>
     * 功能描述：确定后是否可以讲缓存数据替换<br>
     * 
     * @return 允许返回true;不允许返回false<br>
     */
    @Override
    public boolean canReplaceCache() {
        return true;
    }

    /**
     * Sections are appended in a fixed order: banner, main buttons, today's picks, views,
     * restaurants, shows, travel notes. The splash time and URL are rewritten only when the stored
     * time differs from the response. A null time never equals the stored string, so it always
     * triggers a rewrite.
     */
    @Override
    public List<AbstractListItemData> readItems(JsonObjectReader reader)
            throws UniformErrorException, IOException, Exception {
        // read value from json reader.
        LocalRecommEntity viewList = new LocalRecommEntity();
        reader.readObject(viewList);
        
        
        
        List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
        if (viewList != null) {
        
            /* 闪屏URL处理 */
            if (!mPref.getString("splashUpdateTime", "").equals(viewList.splashUpdateTime)) {
                //更新时间不同时保存splash
                edit.putString("splashUpdateTime", viewList.splashUpdateTime).commit();
                edit.putString("splashImageUrl",viewList.splashImageUrl).commit();               
            }

            /* 首页广告位处理 */
            if (viewList.localBannersList != null && viewList.localBannersList.length > 0) {
                // 广告位数据
                List<AbstractListItemData> advlist = new ArrayList<AbstractListItemData>();
                // Each banner's image address is the fixed host prefix joined to its relative
                // titleImage path, and the entity itself is kept for the click target.
                for (LocalbannerEntity localbannerEntity : viewList.localBannersList) {
                    advlist.add(new ImageViewListItem(mCallerActivity, "http://www.content-server.example"+localbannerEntity.titleImage,
                            R.drawable.loading02, localbannerEntity.detailUrl, null, mImgLoader, localbannerEntity));
                }

                // Banners are added only when the array is non-empty. An empty array adds no
                // carousel, and the main buttons item then comes first.
                LocalPersonBannerListNewOptionItem bannerItem = new LocalPersonBannerListNewOptionItem(mCallerActivity,
                        advlist, 2000);
                bannerItem.setHeightWidthRation(0.5f);
                datalist.add(bannerItem);
            }

            /* 主要操作按钮处理 */
            datalist.add(new LocalPersonMainOperateOptionItem(mCallerActivity, null));

            /* 今日推荐处理 */
            if (viewList.specialRecommsList != null) {
                // Each optional section adds two items, a header and then its list. A null list
                // skips both, while an empty but non-null list still gets a header.
                datalist.add(new LocalPersonNormalOperateOptionItem(mCallerActivity,
                        LocalPersonNormalOperateOptionItem.TYPE_TODAY_RECOMM));
                datalist.add(new LocalPersonSpecialRecommListOptionItem(mCallerActivity, viewList.specialRecommsList ,mobileno));
            }

            /* 周边景点处理 */
            if (viewList.localViewsList != null) {
                datalist.add(new LocalPersonNormalOperateOptionItem(mCallerActivity,
                        LocalPersonNormalOperateOptionItem.TYPE_LOCAL_VIEW));
                datalist.add(new LocalPersonLocalViewListOptionItem(mCallerActivity, viewList.localViewsList));
            }

            /* 周边美食处理 */
            if (viewList.localRestaurantsList != null) {
                datalist.add(new LocalPersonNormalOperateOptionItem(mCallerActivity,
                        LocalPersonNormalOperateOptionItem.TYPE_LOCAL_FOOD));
                datalist.add(new LocalPersonLocalRestaurantsListOptionItem(mCallerActivity, viewList.localRestaurantsList));
            }
            
            /* 周边演出处理 */
            if (viewList.localShowsList != null) {
                datalist.add(new LocalPersonNormalOperateOptionItem(mCallerActivity,
                        LocalPersonNormalOperateOptionItem.TYPE_LOCAL_SHOW));
                datalist.add(new LocalPersonLocalShowsOptionItem(mCallerActivity,viewList.localShowsList));
            }

            /* 一周热门游记处理 */
            if (viewList.localTravelnotesList != null)
            {
                // Because the main buttons item is added unconditionally, even a response with no
                // sections yields a one-item list.
                datalist.add(new LocalPersonNormalOperateOptionItem(mCallerActivity, LocalPersonNormalOperateOptionItem.TYPE_TRAVEL_NOTE));
                datalist.add(new LocalPersonTravelNoteListOptionItem(mCallerActivity, viewList.localTravelnotesList));
            }
        }

        return datalist;
    }

    /**
     * Form-encoded POST body that also supplies a cache key for the loader.
     */
    class LocalPageCacheableEntity extends UrlEncodedFormEntity implements
            ICacheableEntity {
        private AbstractJsonListDataFactory mFactory;

        public LocalPageCacheableEntity(AbstractJsonListDataFactory factory,
                List<? extends NameValuePair> parameters, String charset)
                throws UnsupportedEncodingException {
            super(parameters, charset);
            this.mFactory = factory;
        }

        public LocalPageCacheableEntity(AbstractJsonListDataFactory factory,
                List<? extends NameValuePair> parameters)
                throws UnsupportedEncodingException {
            super(parameters);
            this.mFactory = factory;
        }

        @Override
        public String getCacheKey() {
            // The key is the factory's class name, not the city. Every city therefore shares one
            // cache slot, and canReplaceCache returning true lets each fresh response overwrite
            // it.
            return this.mFactory.getClass().getName();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only SWITCHCITY results are handled; every other request code is left to the superclass
        // call above.
        switch (requestCode)
        {
        case SWITCHCITY:
            // A null intent, for example when the picker closes without a choice, leaves the city
            // and the list unchanged.
            if (null != data)
            {
                Bundle bundle = data.getExtras();
                switchedCityId = bundle.getString("choosedCityId");
                chooseCity = bundle.getString("choosedCity");
                if (!TextUtils.isEmpty(chooseCity))
                {
                    ibt_value_localperson.setText(chooseCity);
                }
                // The id is stored even when the city name is empty, in which case the label keeps
                // its old text but the data still reloads for the new id.
                UserPreference.setSettingString(mCallerActivity, UserPreference.switchedCityId,
                        switchedCityId);
                
                // This cast assumes the host activity is a ListBrowserActivity. The refresh calls
                // getRequestEntity again, which reads the id just stored.
                ListBrowserActivity listActivity = (ListBrowserActivity)mCallerActivity;
                listActivity.doRefreshBackground();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // The city bar opens the picker for a result, while the search bar starts the hot-search
        // screen with no result expected.
        switch (v.getId()) {
        case R.id.ibt_layout_localperson:
            mCallerActivity.startActivityForResult(new Intent(mCallerActivity, SwitchCityActivity.class), SWITCHCITY);
            break;
        case R.id.search_layout:
            Intent intent = new Intent(mCallerActivity,HotSearchActivity.class);
            // HotSearchActivity receives a range extra of 1.
            intent.putExtra("range", 1);
            mCallerActivity.startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * 推送
     */
    public static final String appid = "YOUR_AOE_APP_ID"; // 申请到的appid

    private AoiSDK mAoiSDK = new AoiSDK();

    int count = 0;

    /**
     * This and the other empty callbacks ignore their SDK events.
     */
    @Override
    public void onInit(int error, String token) {
    }

    @Override
    public void onNotifyData(int invalidData, byte[] data) {
        // The payload is decoded with the platform default charset and only logged; nothing else
        // is done with it.
        String strBuf = new String(data);
        Log.d("strBuf", "-->" + strBuf);
    }

    @Override
    public void onPostData(int error, byte[] buff) {
    }

    @Override
    public void onSetPushState(int state) {
    }

    @Override
    public void onSetTags(int error) {
    }

    @Override
    public void onUnregister(int error) {
    }

}
