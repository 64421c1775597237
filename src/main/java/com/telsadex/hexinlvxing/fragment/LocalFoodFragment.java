/*
 * Shows a paged list of local food entries under a banner carousel, with three drop-down filters
 * (recommendation, type, taste) that narrow the list. onCreate builds the three filter adapters,
 * onCreateView wires the filter tabs and their popups, and initViews sets up the list, its banner
 * header and the city id before loading starts. requestData fills the food list and, when no
 * filter is active, also the filter option lists from the same response. The fields whole, type
 * and taste carry the chosen filters into every refresh and load-more. Picking a filter option
 * resets paging to page 1 and reloads, while tapping a row or a banner image opens a detail
 * screen.
 */
package com.telsadex.hexinlvxing.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.FoodAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.FoodEntity;
import com.telsadex.hexinlvxing.entity.FoodInfoEntity;
import com.telsadex.hexinlvxing.entity.FoodInfoListEntity;
import com.telsadex.hexinlvxing.entity.FoodListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.FoodDetailActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.LocalFoodDetailActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.LocalFoodInfoAdapter;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.MusicSortAdapter;
import com.telsadex.hexinlvxing.ui.bannerView.CBViewHolderCreator;
import com.telsadex.hexinlvxing.ui.bannerView.ConvenientBanner;
import com.telsadex.hexinlvxing.ui.bannerView.FoodRollNetworkImageholderView;
import com.telsadex.hexinlvxing.ui.cycleviewpager.ImageCycleView;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.ViewUtils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地吃-地方特色
 * 
 */
public class LocalFoodFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {

    private View contentView;
    private Context mContext;
    /**
     * listView belongs to the recommendation-filter popup, not to the food list, which is
     * xListView; each of the three ListViews sits in its own inflated filter_layout.
     */
    private ListView listView,typeListView,tasteListView;
    private LinearLayout llFilter;

    /**
     * Width in pixels of the default display, read in onCreate and used as the width of every
     * filter popup.
     */
    private int screenWidth;
    /**
     * Each popup is created on its first show and then kept for reuse.
     */
    private PopupWindow wholePopupWindow,typePopupWindow,tastePopupWindow;

    private CheckedTextView asWhole,asType,asTaste;
    /**
     * One adapter per filter popup, built in onCreate so they exist before onCreateView hands them
     * to their ListViews.
     */
    private MusicSortAdapter wholeAdapter,typeAdapter,tasteAdapter;
    /**
     * Root views of the three popups; each transparent view is that popup's view_occupy area, and
     * a tap on it dismisses the popup.
     */
    private View wholeRootView,wholeTransparentView,typeRootView,typeTransparentView,tasteRootView,tasteTransparentView;



    private XListView xListView;

    private LinearLayout error_msg_layout;
    private View rollView;
    private FoodAction foodAction;
    /**
     * City the list is requested for: the switched city if one is stored, otherwise the located
     * city.
     */
    private String switchedCityId;
    private LocalFoodInfoAdapter localFoodInfoAdapter;

    private DisplayImageOptions options;

    private ImageCycleView mImageCycleView;

    ConvenientBanner convenientBanner;

    /**
     * Page to request next. It is reset to 1 on refresh, becomes 2 after a successful refresh, and
     * gains one after each successful load-more, so with pageSize 5 a refresh fetches the first
     * five items and the next load-more asks for page 2. A failure leaves it unchanged, so a retry
     * asks for the same page again.
     */
    private int curPage = 1;
    private int pageSize = 5;
    private int nt = 1;
    private int isRecommend = 1;
    private String mobileno; // 用户手机号
    private WebTrendUtils wt = new WebTrendUtils();

    /**
     * Mirror of the rows in localFoodInfoAdapter, kept so onItemClick can map a list position back
     * to its entity.
     */
    private List<FoodInfoEntity> mFoodList = new ArrayList<FoodInfoEntity>();

    /**
     * Banner entries from the last successful banner request; banner clicks index into it by
     * position.
     */
    private List<FoodEntity> mFoodRollInfo = new ArrayList<FoodEntity>();

    /**
     * Active filter values, where null means no filter on that dimension. All three being null is
     * also what makes requestData rebuild the option lists.
     */
    String whole=null;
    String type=null;
    String taste=null;

    /**
     * Option lists shown in the popups; once filled, index 0 is the 全部 (all) entry, so popup
     * position n maps to server option n-1.
     */
    private ArrayList<String> wholeList = new ArrayList<String>();
    private ArrayList<String> typeList = new ArrayList<String>();
    private ArrayList<String> tasteList = new ArrayList<String>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adapters are created before onCreateView runs, because the init*ListView methods called
        // there attach them to their ListViews.
        screenWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        //初始化适配器
        wholeAdapter= new MusicSortAdapter(getActivity());
        typeAdapter= new MusicSortAdapter(getActivity());
        tasteAdapter= new MusicSortAdapter(getActivity());
        // Read through the encrypted preference helper; the value is sent as WT.mobile with every
        // item click.
        mobileno = UserPreference.getEncrpSettingString(getActivity(), UserPreference.user_mobileno);// 用户手机号
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The analytics helper is created with the activity before any item click can call
        // wt.Send.
        wt.Create(getActivity());
        // Inflated without a parent; the fragment returns this view, and initViews looks up the
        // list and the error layout inside it.
        contentView = inflater.inflate(R.layout.fragment_local_food, null, false);

        //筛选条件Layout
        llFilter = (LinearLayout) contentView.findViewById(R.id.rg_foodFilter);

        //筛选条件字段
        asWhole = (CheckedTextView) contentView.findViewById(R.id.asWhole);
        asType = (CheckedTextView) contentView.findViewById(R.id.asType);
        asTaste = (CheckedTextView) contentView.findViewById(R.id.asTaste);

        // All three tabs, and later the error layout, share this fragment's onClick, which
        // switches on the view id.
        asWhole.setOnClickListener(this);
        asType.setOnClickListener(this);
        asTaste.setOnClickListener(this);
        
        //初始化ListView
        initWholeListView();
        initTypeListView();
        initTasteListView();

        // mContext must be set before initViews, which uses it to inflate the banner header and
        // build the list adapter.
        mContext = getActivity();

        initViews();

        //滚动图
        requestRollData(false, true);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews() {
        // The banner header is inflated separately and added to the list as a header view, so it
        // scrolls with the rows and shifts every row position.
        rollView = LayoutInflater.from(mContext).inflate(R.layout.foodroll_layout, null);

        mImageCycleView = (ImageCycleView)rollView.findViewById(R.id.food_roll);
        // The ImageCycleView stays hidden; it still receives the banner data and its listener, but
        // the visible carousel is the ConvenientBanner.
        mImageCycleView.setVisibility(View.GONE);

        convenientBanner = (ConvenientBanner)rollView.findViewById(R.id.convenientBanner);

        error_msg_layout = (LinearLayout) contentView.findViewById(R.id.error_msg_layout);
        // Tapping the error layout retries both the list and the banner requests (see onClick).
        error_msg_layout.setOnClickListener(this);

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading02) // 设置图片在下载期间显示的图片
        .showImageForEmptyUri(R.drawable.loading02)// 设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.loading02) // 设置图片加载/解码过程中错误时候显示的图片
        .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
        .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
        .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
        .build();

        xListView = (XListView) contentView.findViewById(R.id.mXListView);
        // Pull to refresh and load-more stay disabled until the first list request succeeds.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        // Added before setAdapter below, which older Android versions require for ListView header
        // views.
        xListView.addHeaderView(rollView);

        localFoodInfoAdapter = new LocalFoodInfoAdapter(mContext);
        xListView.setAdapter(localFoodInfoAdapter);

        foodAction = FoodAction.getInstance();

        switchedCityId = UserPreference.getSettingString(mContext, UserPreference.switchedCityId); // 用切换城市
        // An empty stored switched city falls back to the located city id.
        if (switchedCityId.equals("")) {
            switchedCityId = UserPreference.getSettingString(mContext, UserPreference.loc_cityId);
        }

        // The progress dialog opened here is closed by stopProgressDialog in either callback of
        // requestData.
        this.startProgressDialog();
        xListView.onLvRefresh();
    }

    // 结束下拉刷新（上拉加载更多）
    private void stopLoad() {
        // Ends whichever of refresh or load-more is running, then stamps the header with the
        // current time as formatted by Utils.formatDate.
        xListView.stopRefresh();
        xListView.stopLoadMore();

        String dat = Utils.formatDate(new Date().getTime());
        xListView.setRefreshTime(dat);
    }

    @Override
    public void onRefresh() {

        // Refresh always restarts from page 1 with the current filters, and its onSuccess replaces
        // the rows instead of appending.
        curPage = 1;
        requestData(false, true,whole,type,taste);

    }

    @Override
    public void onLoadMore() {

        // Load-more sends the current curPage, which already points one past the last loaded page.
        requestData(true, true,whole,type,taste);

    }

    //轮播图
    private void requestRollData(boolean isLoadMore, boolean mustRefresh) {

        // The banner request uses the shared curPage and pageSize with an empty city argument;
        // mustRefresh is passed through to the action.
        foodAction.FoodRolle(mContext, curPage, pageSize, "", mustRefresh, new AsyncHandler() {

            @Override
            public void onSuccess(Object obj) {
                FoodListEntity foodRolleList = (FoodListEntity) obj;
                // Kept for click lookups; the same list feeds both the hidden cycle view and the
                // banner.
                mFoodRollInfo = foodRolleList.getContent();
                mImageCycleView.setImageResources(foodRolleList.getContent(), mAdCycleViewListener);

                //滚动图
                convenientBanner.setPages(new CBViewHolderCreator<FoodRollNetworkImageholderView>() {
                    @Override
                    public FoodRollNetworkImageholderView createHolder() {
                        return new FoodRollNetworkImageholderView();
                    }
                }, foodRolleList.getContent())

                //设置指示器
                .setPageIndicator(new int[]{R.drawable.icon_point, R.drawable.icon_point_pre})
                        .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
                convenientBanner.startTurning(2000);

            }

            @Override
            public void onFailure(int statusCode, String message) {
                // A failed banner request only logs; the list, the banner and the error layout are
                // left as they were.
                Log.d("messagemessage", "message:" + message);
            }

        });
    }

    //列表项
    private void requestData(final boolean isLoadMore, boolean mustRefresh, final String recomm, final String type, final String taste) {

        // The city comes from switchedCityId, the two null arguments are left unset, and recomm,
        // type and taste are the current filters (null for none).
        foodAction.FoodInfoList(mContext, curPage, pageSize, switchedCityId, null, null, recomm, type, taste,mustRefresh, new AsyncHandler() {

            @Override
            public void onSuccess(Object obj) {
                // Any success hides the error layout and shows the list, even when the entity
                // turns out to be null.
                error_msg_layout.setVisibility(View.GONE);
                xListView.setVisibility(View.VISIBLE);
                FoodInfoListEntity entity = (FoodInfoListEntity) obj;
                if (entity != null) {
                    // Only an unfiltered response rebuilds the option lists, so the popups keep
                    // offering every option after a filter is chosen. Example: recommendation
                    // params [a, b] give wholeList [全部, a, b].
                    if (recomm==null && type==null && taste==null) {
                        wholeList.clear();
                        typeList.clear();
                        tasteList.clear();

                        wholeList.add(0, "全部");
                        typeList.add(0, "全部");
                        tasteList.add(0, "全部");
                        for (int i = 0;i<entity.getRecommParams().length;i++){
                            wholeList.add(entity.getRecommParams()[i]);
                        }

                        for (int i = 0;i<entity.getTypeParams().length;i++){
                            typeList.add(entity.getTypeParams()[i]);
                        }

                        for (int i = 0;i<entity.getTasteParams().length;i++){
                            tasteList.add(entity.getTasteParams()[i]);
                        }
                    }

                    Log.d("sizesize", "entity.size():"+entity.getEntities().size());

                    // Adapters are reset on every success; under a filter, the unchanged lists are
                    // simply handed back.
                    wholeAdapter.setList(wholeList);
                    typeAdapter.setList(typeList);
                    tasteAdapter.setList(tasteList);

                    wholeAdapter.notifyDataSetChanged();
                    typeAdapter.notifyDataSetChanged();
                    tasteAdapter.notifyDataSetChanged();

                    // Load-more appends and advances the page; a refresh replaces the rows and
                    // sets the next page to 2, since page 1 has just been loaded.
                    if(isLoadMore){
                        curPage++;
                        localFoodInfoAdapter.loadMore(entity.getEntities());
                        mFoodList.addAll(entity.getEntities());
                    }else{
                        curPage = 2;
                        localFoodInfoAdapter.setItemList(entity.getEntities());
                        // mFoodList must track the adapter rows exactly, or onItemClick would open
                        // the wrong entry.
                        mFoodList.clear();
                        mFoodList.addAll(entity.getEntities());
                    }
                    localFoodInfoAdapter.notifyDataSetChanged();
                    // The no-more-data toast shows only when this page is empty and getLast
                    // returns the string "true"; a null entity gets the no-data toast instead.
                    if (entity.getEntities().size() == 0 && entity.getLast().equals("true")) {
                        BaseToast.makeShortToast(TraverApplication.getInstance(), mContext.getResources().getString(R.string.no_mor_data));
                    }
                } else {
                    BaseToast.makeShortToast(TraverApplication.getInstance(), mContext.getResources().getString(R.string.no_data));
                }
                // Pull gestures are enabled only here, after the first successful response.
                xListView.setPullRefreshEnable(true);
                xListView.setPullLoadEnable(true);
                stopLoad();
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // On failure, the pull states are stopped, the dialog is closed, and the list is
                // swapped for the error layout so that a tap can retry.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                stopLoad();
                stopProgressDialog();
                // isAdded guards getResources, which needs the fragment to be attached to an
                // activity.
                if (isAdded()) {
                    BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.check_user_network));
                }

                error_msg_layout.setVisibility(View.VISIBLE);
                xListView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(FoodEntity info, int position, View imageView) {
            // The entry is looked up by position in mFoodRollInfo rather than taken from the info
            // argument.
            FoodEntity food = mFoodRollInfo.get(position);
            Intent intent = new Intent(mContext, FoodDetailActivity.class);
            Bundle bundle = new Bundle();
            // FoodDetailActivity receives the entity under foodEntity and the section title under
            // plateName.
            bundle.putSerializable("foodEntity", food);
            bundle.putString("plateName", getResources().getString(R.string.foods_travel));
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // imageURL is relative, so a fixed server address is prepended; options supplies the
            // placeholder for loading, empty and failed images, plus memory and disk caching.
            ImageLoader.getInstance().displayImage("http://www.travel-host.example" + imageURL, imageView, options);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below 2 are not data rows; position 2 maps to mFoodList index 0, and position
        // 5 to index 3.
        if (position - 2 >= 0) {
            FoodInfoEntity food = mFoodList.get(position - 2);

            /* 将mobile号码编码放入WT中 */
            Map<String, String> customData = new HashMap<String, String>();
            // In the custom event data, WT.mobile carries the stored mobile number, WT.es the
            // top-level section, and WT.event the section name followed by the food name.
            customData.put("WT.mobile", mobileno);
            //WT.es放顶级导航
            customData.put("WT.es", "美食之旅");
            customData.put("WT.event", "美食之旅" + food.getName());
            try {
                // A rejected parameter is only printed, and navigation to the detail screen still
                // goes ahead.
                WebtrendsDataCollector.getInstance().onCustomEvent("/foodTravel", "", customData);
            } catch (IllegalWebtrendsParameterValueException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(mContext, LocalFoodDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("foodInfoEntity", food);
            bundle.putString("plateName", getResources().getString(R.string.foods_travel));
            intent.putExtras(bundle);
            // A second analytics record is sent through wt before the detail screen starts.
            wt.Send(getString(R.string.foods_travel), food.getName());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Retry restores the list, resets to page 1, and requests both the list (with the current
        // filters) and the banner again.
        case R.id.error_msg_layout:
            error_msg_layout.setVisibility(View.GONE);
            xListView.setVisibility(View.VISIBLE);
            this.startProgressDialog();
            curPage = 1;
            requestData(false, true,whole,type,taste);
            requestRollData(false,true);
            xListView.onLvRefresh2();
            break;
            
        // Each tab checks itself and unchecks the other two before opening its own popup.
        case R.id.asWhole:
            asWhole.setChecked(true);
            asType.setChecked(false);
            asTaste.setChecked(false);

            showWholeList();

            break;
        case R.id.asType:
            asType.setChecked(true);
            asWhole.setChecked(false);
            asTaste.setChecked(false);

            showTypeList();

            break;
        case R.id.asTaste:
            asTaste.setChecked(true);
            asWhole.setChecked(false);
            asType.setChecked(false);

            showTasteList();
            break;
        }
    }

    /**
     * Builds the popup content for the recommendation filter; the popup window itself is created
     * later, in showWholeList.
     */
    private void initWholeListView() {
        wholeRootView = View.inflate(getActivity(), R.layout.filter_layout, null);
        listView = (ListView) wholeRootView.findViewById(R.id.lv_Filter);
        
        listView.setAdapter(wholeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 is 全部 and clears the filter; any other position takes its option text
                // from wholeList as both the filter value and the tab label.
                wholePopupWindow.dismiss();
                wholeAdapter.setCurrentItem(position);
                if (position==0) {
                    whole=null;
                    asWhole.setText("全部");
                } else {
                    whole = wholeList.get(position);
                    asWhole.setText(whole);
                }

                // onRefresh resets to page 1 and requests with all three current filters, so the
                // filters combine.
                startProgressDialog();
                onRefresh();
            }
        });

        wholeTransparentView = wholeRootView.findViewById(R.id.view_occupy);
    }

    /**
     * Same structure as the recommendation filter; clearing this filter restores the tab label
     * 按类型.
     */
    private void initTypeListView() {
        typeRootView = View.inflate(getActivity(), R.layout.filter_layout, null);
        typeListView = (ListView) typeRootView.findViewById(R.id.lv_Filter);
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                typePopupWindow.dismiss();
                typeAdapter.setCurrentItem(position);
                if (position==0) {
                    type=null;
                    asType.setText("按类型");
                } else {
                    type = typeList.get(position);
                    asType.setText(type);
                }

                startProgressDialog();
                onRefresh();
            }
        });

        typeTransparentView = typeRootView.findViewById(R.id.view_occupy);
    }

    /**
     * Same structure again, for the taste filter; clearing it restores the tab label 按口味.
     */
    private void initTasteListView() {
        tasteRootView = View.inflate(getActivity(), R.layout.filter_layout, null);
        tasteListView = (ListView) tasteRootView.findViewById(R.id.lv_Filter);
        tasteListView.setAdapter(tasteAdapter);
        tasteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                tastePopupWindow.dismiss();
                tasteAdapter.setCurrentItem(position);
                if (position==0) {
                    taste=null;
                    asTaste.setText("按口味");
                } else {
                    taste = tasteList.get(position);
                    asTaste.setText(taste);
                }
                
                startProgressDialog();
                onRefresh();        
            }
        });

        tasteTransparentView = tasteRootView.findViewById(R.id.view_occupy);
    }

    /**
     * Sizes the ListView to its rows, shows the popup under llFilter, and dims the screen until
     * the popup is dismissed.
     */
    private void showWholeList() {
        // 设置ListView的高度，显示在filter底部
        int listViewHeight = ViewUtils.setListViewHeightBasedOnChildren(listView);
        // The height returned by ViewUtils.setListViewHeightBasedOnChildren is applied so the
        // popup wraps the list.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = listViewHeight;
        listView.setLayoutParams(params);

        //如果PopupWindow没有生成 要生成一个
        if (wholePopupWindow == null) {
            // Created once at full screen width; later calls reuse the same window.
            wholePopupWindow = new PopupWindow(wholeRootView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 使其聚集
        wholePopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        wholePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focus, a background drawable and outside touch together let a touch outside the popup
        // close it.
        wholePopupWindow.setOutsideTouchable(true);
        // 显示的位置为:rg_filter 的正下面

        wholePopupWindow.showAsDropDown(llFilter, 0, 0);
        // Dims the window to 0.7; the dismiss listener below sets the alpha back to 1 however the
        // popup closes.
        backgroundAlpha(0.7f);// 设置屏幕透明度

        // 设置添加屏幕的背景透明度
        wholePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);// 屏幕透明度恢复
            }
        });
        // 设置监听
        wholeTransparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the view_occupy area closes the popup, which in turn restores the alpha
                // through the dismiss listener.
                wholePopupWindow.dismiss();
            }
        });
    }
    
    /**
     * Mirrors showWholeList for the type popup.
     */
    private void showTypeList() {
        // 设置ListView的高度，显示在filter底部
        int listViewHeight = ViewUtils.setListViewHeightBasedOnChildren(typeListView);
        ViewGroup.LayoutParams params = typeListView.getLayoutParams();
        params.height = listViewHeight;
        typeListView.setLayoutParams(params);

        //如果PopupWindow没有生成 要生成一个
        if (typePopupWindow == null) {
            typePopupWindow = new PopupWindow(typeRootView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 使其聚集
        typePopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        typePopupWindow.setOutsideTouchable(true);
        // 显示的位置为:rg_filter 的正下面

        typePopupWindow.showAsDropDown(llFilter, 0, 0);
        backgroundAlpha(0.7f);// 设置屏幕透明度

        // 设置添加屏幕的背景透明度
        typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);// 屏幕透明度恢复
            }
        });
        // 设置监听
        typeTransparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePopupWindow.dismiss();
            }
        });
    }
     
    /**
     * Mirrors showWholeList for the taste popup.
     */
    private void showTasteList() {
        // 设置ListView的高度，显示在filter底部
        int listViewHeight = ViewUtils.setListViewHeightBasedOnChildren(tasteListView);
        ViewGroup.LayoutParams params = tasteListView.getLayoutParams();
        params.height = listViewHeight;
        tasteListView.setLayoutParams(params);

        //如果PopupWindow没有生成 要生成一个
        if (tastePopupWindow == null) {
            tastePopupWindow = new PopupWindow(tasteRootView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 使其聚集
        tastePopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        tastePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        tastePopupWindow.setOutsideTouchable(true);
        // 显示的位置为:rg_filter 的正下面

        tastePopupWindow.showAsDropDown(llFilter, 0, 0);
        backgroundAlpha(0.7f);// 设置屏幕透明度

        // 设置添加屏幕的背景透明度
        tastePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);// 屏幕透明度恢复
            }
        });
        // 设置监听
        tasteTransparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tastePopupWindow.dismiss();
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     * 
     * @param bgAlpha
     *            屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host activity's whole window, not just the list, so it needs
        // the fragment to be attached for getActivity.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }
}
