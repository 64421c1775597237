/*
 * Fragment that shows a city's local recommendations. It fills fixed slots with server data: a
 * banner carousel, four special picks, three attractions, three restaurants, two shows and two
 * travel notes. onCreateView builds and sizes every slot in initUI, then calls
 * requestLocalPersonData. That order is needed because the async callback writes straight into the
 * view arrays. The success callback also stores each list in a field, and onClick reads those
 * fields to open the matching detail screen. Choosing a city in SwitchCityActivity returns through
 * onActivityResult, which saves the id and requests the data again from the network, as
 * pull-to-refresh does.
 */
package com.telsadex.hexinlvxing.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.FoodAction;
import com.telsadex.hexinlvxing.action.RecommendAction;
import com.telsadex.hexinlvxing.action.TravelNotesAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.DetailActivity;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.base.MainActivity;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.entity.FoodEntity;
import com.telsadex.hexinlvxing.entity.LocalbannerEntity;
import com.telsadex.hexinlvxing.entity.LocalsRecommEntity;
import com.telsadex.hexinlvxing.entity.RestaurantEntity;
import com.telsadex.hexinlvxing.entity.RestaurantListEntity;
import com.telsadex.hexinlvxing.entity.ShowEntity;
import com.telsadex.hexinlvxing.entity.ShowListEntity;
import com.telsadex.hexinlvxing.entity.SpecialRecommEntity;
import com.telsadex.hexinlvxing.entity.TravelNoteEntity;
import com.telsadex.hexinlvxing.entity.TravelNotesListEntity;
import com.telsadex.hexinlvxing.entity.ViewEntity;
import com.telsadex.hexinlvxing.entity.ViewListEntity;
import com.telsadex.hexinlvxing.foods.FoodsListAdapter;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.FoodGuideActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.HotSearchActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.LocalAttactionActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.LocalFoodActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.PerformanceGuideActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.PlayGuideActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.RecommendGuideActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.ShowActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.SwitchCityActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.TravelLogActivity;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.ui.LocalPersonPullableScrollView;
import com.telsadex.hexinlvxing.ui.PullToRefreshLoadLayout;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.cycleviewpager.BannerView;
import com.telsadex.hexinlvxing.ui.cycleviewpager.ImageCycleView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check on fragment classes. Instances are created and attached by code
 * outside this class.
 */
@SuppressLint("ValidFragment")
public class LocalPersonFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Tag string kept for logging under this class's name.
	 */
	private static final String TAG = "LocalPersonFragment";
	private Context mContext;
	private TextView ibt_value_localperson;
	private RelativeLayout ibt_layout_localperson,search_layout,ibt_rlayout_localperson;
	private LinearLayout recomment;
	private LinearLayout performance_layout;
	private RelativeLayout local_today_recommend_detail,local_attaction_detail,local_food_detail,
									 local_performace_detail,local_travelnote_detail;
	private Button local_btn_attaction,local_btn_food,local_btn_performance,local_btn_travel;
	/**
	 * The length of each slot array fixes how many list items can appear. The binding loops in
	 * requestLocalPersonData stop at the last index: three attractions, three restaurants, two
	 * shows, two travel notes and four special picks.
	 */
	private ImageView iv_attaction[] = new ImageView[3]; 
	private TextView iv_attactionName[]=new TextView[3];
	private TextView iv_attactionResume[]=new TextView[3];
	private ImageView iv_food[] = new ImageView[3]; 
	private TextView iv_foodName[]=new TextView[3];
	private TextView iv_foodResume[]=new TextView[3];
	private ImageView[] iv_performance = new ImageView[2];
	private TextView[] iv_performanceName = new TextView[2];
	private TextView[] iv_performanceResume = new TextView[2];
	private TextView[] iv_performanceTime = new TextView[2];
	private RatingBar[] iv_performanceStar = new RatingBar[2];
	private LinearLayout titleLayout;
	private LinearLayout local_performace1,local_performace2;

	private FrameLayout local_ll_travel1,local_ll_travel2;
	private LinearLayout travelNote_layout;
	private ImageView[] iv_travelNoteBigImg = new ImageView[2];
	private TextView[] iv_travelName = new TextView[2];
	private TextView[] tv_travalDate = new TextView[2];
	private TextView[] tv_travalDuration = new TextView[2];
	private TextView[] tv_travalScan = new TextView[2];
	private CircleImageView[] tv_travalImg = new CircleImageView[2];
	private TextView[] tv_travalPassenName = new TextView[2];
	
	/**
	 * Display name of the last city chosen in SwitchCityActivity, shown in ibt_value_localperson.
	 */
	private String chooseCity;
	/**
	 * City id sent with every data request. onCreateView sets it, onActivityResult replaces it,
	 * and pull-to-refresh reuses it.
	 */
	private String switchedCityId = null;
	/**
	 * Request code that onActivityResult matches to recognise the city-switch result.
	 */
	private static final int SWITCHCITY = 1;

	private LinearLayout[] ll_recomment = new LinearLayout[4];
	private TextView[] tv1_recomment = new TextView[4];
	private TextView[] tv2_recomment = new TextView[4];
	private ImageView[] civ_recomment = new ImageView[4];
	
	/**
	 * Carousel inside the inflated banner layout. The success callback gives it the banner list
	 * and mAdCycleViewListener.
	 */
	private BannerView mBannerView;
	private ImageCycleView mImageCycleView;
	/**
	 * Last successful response. The lists below are copied out of it so that onClick can find the
	 * item behind a tapped slot.
	 */
	private LocalsRecommEntity localsRecommEntity;
	private ViewListEntity viewListEntity;
	/**
	 * Attraction list from the last response. Slot n of the attraction views shows element n, and
	 * a tap on slot n reads the same element.
	 */
	private List<ViewEntity> viewEntities;
	private ShowListEntity showListEntity;
	/**
	 * Show list from the last response, read by the two performance slot taps.
	 */
	private List<ShowEntity> showEntities;
	private RestaurantListEntity restaurantListEntity;
	/**
	 * Restaurant list from the last response, read by the three food slot taps.
	 */
	private List<RestaurantEntity> restaurantEntities;
	private TravelNotesListEntity travelNotesListEntity;
	/**
	 * Travel-note list. It is set only after travelNotesAction is assigned in the same callback,
	 * so a tap that passes the non-null check always has an action to call.
	 */
	private List<TravelNoteEntity> travelNoteEntities;
	/**
	 * Special-recommendation list, read by the four recomment_n taps.
	 */
	private List<SpecialRecommEntity> specialRecommEntities;
	/**
	 * Banner list. onImageClick indexes it by the carousel position.
	 */
	private List<LocalbannerEntity> localbannerEntities;
	private RecommendAction recommendAction;
	/**
	 * Travel-note action, used in onClick to report an extra view of a note.
	 */
	private TravelNotesAction travelNotesAction;
	
	private int page=1;
	private int pagesize=5;
	private String cityId;
	
	/**
	 * Image options for banner pictures, built in initUI. They show loading02 while loading, on an
	 * empty URI and on failure, and cache in memory and on disk.
	 */
	private DisplayImageOptions options;
	
	/**
	 * Pull-to-refresh container. Both request callbacks call refreshFinish(0) on it so the refresh
	 * gesture ends whether the request succeeds or fails.
	 */
	private PullToRefreshLoadLayout refreshLoadLayout;
	private LocalPersonPullableScrollView refreshScrollView;

	private FoodsListAdapter adapter;
	private List<FoodEntity> mFoodRollInfo = new ArrayList<FoodEntity>();
	private FoodAction foodAction1;
	private View rollView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stores the hosting activity as the context. initUI later casts it to Activity to read
		// the screen size, so this must run first.
		mContext = getActivity();
		foodAction1 = FoodAction.getInstance();
		cityId = UserPreference.getSettingString(mContext, UserPreference.loc_cityId);
		// wt is a field initializer near the end of the class. It is already set when the fragment
		// is constructed, so it exists here.
		wt.Create(getActivity());
		View view=inflater.inflate(R.layout.fragment_local_person, container,false);
		// The request below uses this id; it is read from the stored city choice, falling back to
		// cityId when no choice has been stored.
		switchedCityId = UserPreference.getSettingString(mContext, UserPreference.switchedCityId);
		if (TextUtils.isEmpty(switchedCityId)) {
			switchedCityId = cityId;
		}
		// Views must be found before the request, because the callback writes to the arrays that
		// initUI fills.
		initUI(view);
		// The first load passes false for ifForceNet. Pull-to-refresh and a city switch pass true.
		requestLocalPersonData(switchedCityId,false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	/**
	 * Requests the local recommendations for the given city id and binds the result into the fixed
	 * slots. ifForceNet is passed straight to RecommendAction.getLocalsRecomm. Success and failure
	 * both arrive through the anonymous AsyncHandler.
	 */
	private void requestLocalPersonData(String switchCityId, boolean ifForceNet) {
		// The action is a shared instance fetched on every call. Repeated refreshes reuse the same
		// object.
		recommendAction = RecommendAction.getInstance();
		recommendAction.getLocalsRecomm(mContext,switchCityId,null,null,ifForceNet,new AsyncHandler() {
			@Override  
			public void onSuccess(Object obj) {
				// The result is cast without a type check. A null result skips all binding but
				// still ends the refresh below.
				localsRecommEntity=(LocalsRecommEntity) obj;
				if(localsRecommEntity!=null){
					if(localsRecommEntity.getLocalBannersList()!=null){
							localbannerEntities=localsRecommEntity.getLocalBannersList();
							// mAdCycleViewListener handles taps and image loading for each banner.
							// It looks banners up in localbannerEntities, which is set on the line
							// above.
							mBannerView.setImageResources(
									localsRecommEntity.getLocalBannersList(),
									mAdCycleViewListener);
						}
					
					if(localsRecommEntity.getSpecialRecommsList()!=null){
							specialRecommEntities=localsRecommEntity.getSpecialRecommsList();
							// Resets all four pick slots first, with the placeholder text and a
							// null image URI. Slots left over from an earlier, longer response do
							// not keep old content.
							for (int j = 0; j < 4; j++) {
								tv1_recomment[j].setText("暂无数据");
								tv2_recomment[j].setText("暂无数据");
								ImageLoader.getInstance().displayImage(
								null, civ_recomment[j],new ImageLoaderOption().getOption(R.drawable.loading04));
							}
							
							// Fills slots from index 0 and breaks after index 3, so a list of
							// seven items shows only its first four. The image path is kept as the
							// view's tag and appended to the fixed image host prefix.
							for (int i = 0; i < localsRecommEntity.getSpecialRecommsList().size(); i++) {							
								tv1_recomment[i].setText(localsRecommEntity.getSpecialRecommsList().get(i).getName());
								tv2_recomment[i].setText(localsRecommEntity.getSpecialRecommsList().get(i).getIntro());
								String path=localsRecommEntity.getSpecialRecommsList().get(i).getThumImage();
								civ_recomment[i].setTag(path);
								ImageLoader.getInstance().displayImage("http://www.travelimages.example"+path,
										civ_recomment[i],
										new ImageLoaderOption().getOption(R.drawable.loading04));
								if (i == 3) {
									break;
								}
							}
							
							// Sets the placeholder text again on the slots after the last item.
							// Example: with 2 items, case 2 resets slots 2 and 3. With 4 or more,
							// default leaves all four as bound.
							int resultLength = localsRecommEntity.getSpecialRecommsList().size();
							switch (resultLength) {
							case 0:
								for (int m = 0; m < 4; m++) {
									tv1_recomment[m].setText("暂无数据");	
									tv2_recomment[m].setText("暂无数据");
								}
								break;
							case 1:
								for (int m = 1; m < 4; m++) {
									tv1_recomment[m].setText("暂无数据");	
									tv2_recomment[m].setText("暂无数据");
								}
								break;
							case 2:
								for (int m = 2; m < 4; m++) {
									tv1_recomment[m].setText("暂无数据");	
									tv2_recomment[m].setText("暂无数据");
								}
								break;
							case 3:
								for (int m = 3; m < 4; m++) {
									tv1_recomment[m].setText("暂无数据");
									tv2_recomment[m].setText("暂无数据");
								}
								break;
							default:
								break;
							}
						}
					if(localsRecommEntity.getLocalViewsList()!=null){
							viewEntities=localsRecommEntity.getLocalViewsList();
							
							// Binds attractions into up to three slots. The loop breaks after
							// index 2, so lists longer than three show their first three.
							for (int i = 0; i < localsRecommEntity.getLocalViewsList().size(); i++) {
								iv_attactionName[i].setText(localsRecommEntity.getLocalViewsList().get(i).getName());
								iv_attactionResume[i].setText(localsRecommEntity.getLocalViewsList().get(i).getResume());
								String path=localsRecommEntity.getLocalViewsList().get(i).getViewLogo();
								iv_attaction[i].setTag(path);
								ImageLoader.getInstance().displayImage("http://www.travelimages.example"+path,
										iv_attaction[i],
										new ImageLoaderOption().getOption(R.drawable.loading04));
								if (i == 2) {
									break;
								}
							}
							// Only the text of unused attraction slots is reset to the
							// placeholder. Example: 1 item resets slots 1 and 2. Their images keep
							// whatever they last showed, since no image reset runs for this
							// section.
							int resultLength = localsRecommEntity.getLocalViewsList().size();
							switch (resultLength) {
							case 0:
								for (int m = 0; m < 3; m++) {
									iv_attactionName[m].setText("暂无数据");	
									iv_attactionResume[m].setText("暂无数据");							
								}
								break;
							case 1:
								for (int m = 1; m < 3; m++) {
									iv_attactionName[m].setText("暂无数据");	
									iv_attactionResume[m].setText("暂无数据");		
								}
								break;
							case 2:
								for (int m = 2; m < 3; m++) {
									iv_attactionName[m].setText("暂无数据");	
									iv_attactionResume[m].setText("暂无数据");
								}
								break;

							default:
								break;
							}
						}
					if(localsRecommEntity.getLocalRestaurantsList()!=null){
							restaurantEntities=localsRecommEntity.getLocalRestaurantsList();
							// Binds restaurants the same way as attractions: name, resume and logo
							// for up to three slots, with the logo path as the view's tag.
							for (int i = 0; i < localsRecommEntity.getLocalRestaurantsList().size(); i++) {
								iv_foodName[i].setText(localsRecommEntity.getLocalRestaurantsList().get(i).getRestName());
								iv_foodResume[i].setText(localsRecommEntity.getLocalRestaurantsList().get(i).getResume());
								String path=localsRecommEntity.getLocalRestaurantsList().get(i).getRestLogo();
								iv_food[i].setTag(path);
								ImageLoader.getInstance().displayImage("http://www.travelimages.example"+path,
										iv_food[i],
										new ImageLoaderOption().getOption(R.drawable.loading04));
								if (i == 2) {
									break;
								}
							}
							// Same trailing reset as the attraction block. Example: 2 restaurants
							// reset only slot 2's text.
							int resultLength = localsRecommEntity.getLocalRestaurantsList().size();
							switch (resultLength) {
							case 0:
								for (int m = 0; m < 3; m++) {
									iv_foodName[m].setText("暂无数据");	
									iv_foodResume[m].setText("暂无数据");		
								}
								break;
							case 1:
								for (int m = 1; m < 3; m++) {
									iv_foodName[m].setText("暂无数据");	
									iv_foodResume[m].setText("暂无数据");		
								}
								break;
							case 2:
								for (int m = 2; m < 3; m++) {
									iv_foodName[m].setText("暂无数据");	
									iv_foodResume[m].setText("暂无数据");		
								}
								break;
							default:
								break;
							}
						}
					if(localsRecommEntity.getLocalShowsList()!=null){
							showEntities=localsRecommEntity.getLocalShowsList();
							// Both show slots are made visible first, so a previous hide is undone
							// before the new count is applied.
							performance_layout.setVisibility(View.VISIBLE);
							local_performace1.setVisibility(View.VISIBLE);
							local_performace2.setVisibility(View.VISIBLE);
							if (localsRecommEntity.getLocalShowsList().size()>0) {
								// One show hides the second slot. Zero shows hide the whole
								// section in the else branch. Two or more keep both slots, and the
								// loop stops after index 1.
								if (localsRecommEntity.getLocalShowsList().size()==1) {
									local_performace2.setVisibility(View.GONE);
								}
								for (int i = 0; i < localsRecommEntity.getLocalShowsList().size(); i++) {
									iv_performanceName[i].setText(localsRecommEntity.getLocalShowsList().get(i).getName());
									iv_performanceResume[i].setText(localsRecommEntity.getLocalShowsList().get(i).getIntro());
									iv_performanceTime[i].setText(localsRecommEntity.getLocalShowsList().get(i).getShowTime());
									// The rating bar takes the show's grade directly as its
									// rating.
									iv_performanceStar[i].setRating(localsRecommEntity.getLocalShowsList().get(i).getGrade());
									String path=localsRecommEntity.getLocalShowsList().get(i).getThumImage();
									iv_performance[i].setTag(path);
									ImageLoader.getInstance().displayImage("http://www.travelimages.example"+path,
											iv_performance[i],
											new ImageLoaderOption().getOption(R.drawable.loading04));
									if (i == 1) {
										break;
									}
								}
							} else {
								performance_layout.setVisibility(View.GONE);
							}
						} else {
							// A null show list hides the section just as an empty list does.
							performance_layout.setVisibility(View.GONE);
						}
					
					travelNotesAction = TravelNotesAction.getInstance();
					if (localsRecommEntity.getLocalTravelNotesList()!=null) {
						travelNoteEntities=localsRecommEntity.getLocalTravelNotesList();
						travelNote_layout.setVisibility(View.VISIBLE);
						
						// Fills up to two travel-note slots. Each slot gets a title image, name,
						// trip date, trip days, a view count followed by its label, an avatar (the
						// user drawable as fallback) and the author name after "by ".
						for (int i = 0; i < localsRecommEntity.getLocalTravelNotesList().size(); i++) {
							TravelNoteEntity travalNoteEntity = localsRecommEntity.getLocalTravelNotesList().get(i);
							ImageLoader.getInstance().displayImage(
									"http://www.travelimages.example"+travalNoteEntity.getTitleImage(), iv_travelNoteBigImg[i],new ImageLoaderOption().getOption(R.drawable.loading04));
							iv_travelName[i].setText(travalNoteEntity.getName());
							tv_travalDate[i].setText(travalNoteEntity.getTripDate());
							tv_travalDuration[i].setText(travalNoteEntity.getTripDays());
							tv_travalScan[i].setText(travalNoteEntity.getCount()+" 次浏览");
							ImageLoader.getInstance().displayImage("http://www.travelimages.example"+travalNoteEntity.getUserImage(),
									tv_travalImg[i],new ImageLoaderOption().getOption(R.drawable.user));
							tv_travalPassenName[i].setText("by "+travalNoteEntity.getUserName());
							if (i == 1) {
								break;
							}
						} 	
					} else {
						travelNote_layout.setVisibility(View.GONE);
					}
				}

				// Ends the refresh gesture whether or not any data was bound. refreshLoadLayout is
				// checked because it is assigned in initUI.
				if(refreshLoadLayout!=null)
					refreshLoadLayout.refreshFinish(0);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				if (refreshLoadLayout != null) {
					refreshLoadLayout.refreshFinish(0);
				}

				// getResources needs the fragment to be attached to an activity, so the network
				// toast is shown only while it is.
				if (LocalPersonFragment.this.isAdded()) {
					BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
				}
				// Looks for a cached string under this key. The key is the action class name
				// followed by the method name.
				String key = "RecommendAction" +"getLocalsRecomm";
				String datas = ACache.get(TraverApplication.getInstance()).getAsString(key);
				
				// With nothing cached, the text of every pick, attraction and restaurant slot
				// shows the placeholder. With cached data present, the views keep whatever they
				// already show. Show and travel-note slots are never changed here.
				if (datas == null) {
					for (int m = 0; m < 4; m++) {
						tv1_recomment[m].setText("暂无数据");	
						tv2_recomment[m].setText("暂无数据");
					}
					for (int n= 0; n < 3; n++) {
						iv_attactionName[n].setText("暂无数据");	
						iv_attactionResume[n].setText("暂无数据");							
					}
					for (int p = 0; p < 3; p++) {
						iv_foodName[p].setText("暂无数据");	
						iv_foodResume[p].setText("暂无数据");		
					}
				}
			}
		});
	}
	
	/**
	 * Finds, sizes and wires every view used by the request callbacks and onClick. It also
	 * inflates the banner layout and adds it to local_ll. It runs once per onCreateView, before
	 * any request.
	 */
	private void initUI(View view){
		/**
		 * 滚动图
		 */
		LinearLayout local_ll = ((LinearLayout)view.findViewById(R.id.local_ll));
		// The banner layout is inflated without a parent and then added to local_ll below, so it
		// appears in that container.
		rollView = LayoutInflater.from(mContext)
                .inflate(R.layout.local_banner_layout, null);
		LinearLayout ll_banner = (LinearLayout)rollView.findViewById(R.id.ll_banner);
		mBannerView = (BannerView) rollView.findViewById(R.id.local_banner);
		
		// Needs mContext to be an Activity; the cast fails otherwise.
		WindowManager wm = ((Activity) mContext).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width  = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        // The banner height is half the screen width, whatever the orientation. Example: a screen
        // 1080 pixels wide gives a banner 540 pixels tall.
        Theme.setViewSize(mBannerView, ViewGroup.LayoutParams.MATCH_PARENT, width/2);
		local_ll.addView(rollView);
		
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading02)
		.showImageForEmptyUri(R.drawable.loading02)
		.showImageOnFail(R.drawable.loading02)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true).build();
		
		/**
		 * 本地推荐
		 */
		
		recomment = (LinearLayout)view.findViewById(R.id.recommend);

		ll_recomment[0] = (LinearLayout)view.findViewById(R.id.recomment_1);
		ll_recomment[1] = (LinearLayout)view.findViewById(R.id.recomment_2);
		ll_recomment[2] = (LinearLayout)view.findViewById(R.id.recomment_3);			
		ll_recomment[3] = (LinearLayout)view.findViewById(R.id.recomment_4);
		// The four pick tiles get different sizes. Tile 0 is the tallest. Tile 1 fills the width
		// at a small height. Tiles 2 and 3 share the same smaller height.
		Theme.setViewSize(ll_recomment[0], Theme.pix(0), Theme.pix(370));
		Theme.setViewSize(ll_recomment[1], ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(148));
		Theme.setViewSize(ll_recomment[2], Theme.pix(0), Theme.pix(222));
		Theme.setViewSize(ll_recomment[3], Theme.pix(0), Theme.pix(222));

		tv1_recomment[0] = (TextView)view.findViewById(R.id.recomment_1_tv1);
		tv1_recomment[1] = (TextView)view.findViewById(R.id.recomment_2_tv1);
		tv1_recomment[2] = (TextView)view.findViewById(R.id.recomment_3_tv1);
		tv1_recomment[3] = (TextView)view.findViewById(R.id.recomment_4_tv1);
		Theme.setViewTopMargin(tv1_recomment[0], Theme.pix(40));	
		Theme.setTextSize(tv1_recomment[0], Theme.pix(30));			
		Theme.setViewLeftMargin(tv1_recomment[1], Theme.pix(20));	
		Theme.setTextSize(tv1_recomment[1], Theme.pix(30));			
		Theme.setViewTopMargin(tv1_recomment[2], Theme.pix(10));	
		Theme.setTextSize(tv1_recomment[2], Theme.pix(30));			
		Theme.setViewTopMargin(tv1_recomment[3], Theme.pix(10));	
		Theme.setTextSize(tv1_recomment[3], Theme.pix(30));			
		
		tv2_recomment[0] = (TextView)view.findViewById(R.id.recomment_1_tv2);		
		tv2_recomment[1] = (TextView)view.findViewById(R.id.recomment_2_tv2);
		tv2_recomment[2] = (TextView)view.findViewById(R.id.recomment_3_tv2);
		tv2_recomment[3] = (TextView)view.findViewById(R.id.recomment_4_tv2);
		Theme.setViewTopMargin(tv2_recomment[0], Theme.pix(10));	
		Theme.setTextSize(tv2_recomment[0], Theme.pix(24));			
		Theme.setViewMargin(tv2_recomment[1], Theme.pix(20), 0, 0, 0);	
		Theme.setTextSize(tv2_recomment[1], Theme.pix(24));			
		Theme.setTextSize(tv2_recomment[2], Theme.pix(24));			
		Theme.setTextSize(tv2_recomment[3], Theme.pix(24));			
		
		civ_recomment[0] = (ImageView)view.findViewById(R.id.recomment_1_civ);
		civ_recomment[1] = (ImageView)view.findViewById(R.id.recomment_2_civ);
		civ_recomment[2] = (ImageView)view.findViewById(R.id.recomment_3_civ);
		civ_recomment[3] = (ImageView)view.findViewById(R.id.recomment_4_civ);
		// Each pick tile uses this fragment as its click listener. onClick matches the tile's id
		// to recomment_1 through recomment_4.
		ll_recomment[0].setOnClickListener(this);
		ll_recomment[1].setOnClickListener(this);
		ll_recomment[2].setOnClickListener(this);
		ll_recomment[3].setOnClickListener(this);
		
		// Each pick image starts on the loading04 drawable until the request binds a real image.
		civ_recomment[0].setImageResource(R.drawable.loading04);		
		Theme.setViewSize(civ_recomment[0], Theme.pix(196), Theme.pix(196));	
		Theme.setViewTopMargin(civ_recomment[0], Theme.pix(40));	
		Theme.setViewBottomMargin(civ_recomment[0], Theme.pix(30));	
		
		civ_recomment[1].setImageResource(R.drawable.loading04);	
		Theme.setViewSize(civ_recomment[1], Theme.pix(108), Theme.pix(108));		
		Theme.setViewLeftMargin(civ_recomment[1], Theme.pix(40));	
		
		civ_recomment[2].setImageResource(R.drawable.loading04);	
		Theme.setViewSize(civ_recomment[2], Theme.pix(108), Theme.pix(108));			
		
		civ_recomment[3].setImageResource(R.drawable.loading04);	
		Theme.setViewSize(civ_recomment[3], Theme.pix(108), Theme.pix(108));
		
		titleLayout = (LinearLayout)view.findViewById(R.id.titleLayout);	
		Theme.setViewSize(titleLayout, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));	
		
		// Header views handled in onClick: this layout opens MainActivity, the search layout opens
		// HotSearchActivity, and the city layout starts the city switch.
		ibt_rlayout_localperson = (RelativeLayout)view.findViewById(R.id.ibt_rlayout_localperson);
		ibt_rlayout_localperson.setOnClickListener(this);
		
		search_layout = (RelativeLayout)view.findViewById(R.id.search_layout);
		search_layout.setOnClickListener(this);

		ibt_layout_localperson = (RelativeLayout)view.findViewById(R.id.ibt_layout_localperson);
		ibt_layout_localperson.setOnClickListener(this);
		// The four section buttons open the full attraction, food, show and travel-log screens.
		local_btn_attaction = (Button)view.findViewById(R.id.local_btn_attaction);
		local_btn_attaction.setOnClickListener(this);
		local_btn_food = (Button)view.findViewById(R.id.local_btn_food);
		local_btn_food.setOnClickListener(this);
		local_btn_performance = (Button)view.findViewById(R.id.local_btn_performance);
		local_btn_performance.setOnClickListener(this);
		local_btn_travel = (Button)view.findViewById(R.id.local_btn_travel);
		local_btn_travel.setOnClickListener(this);
		
		// The "detail" headers of the sections open the guide screens for each section.
		local_today_recommend_detail = (RelativeLayout)view.findViewById(R.id.local_today_recommend_detail);
		local_today_recommend_detail.setOnClickListener(this);
		
		local_attaction_detail=(RelativeLayout)view.findViewById(R.id.local_attaction_detail);
		local_attaction_detail.setOnClickListener(this);
		local_food_detail=(RelativeLayout)view.findViewById(R.id.local_food_detail);
		local_food_detail.setOnClickListener(this);
		local_performace_detail=(RelativeLayout)view.findViewById(R.id.local_performace_detail);
		local_performace_detail.setOnClickListener(this);
		local_travelnote_detail=(RelativeLayout)view.findViewById(R.id.local_travelnote_detail);
		local_travelnote_detail.setOnClickListener(this);
		ibt_value_localperson=(TextView)view.findViewById(R.id.ibt_value_localperson);
		
		// Only the attraction images are clickable. The name and resume text views have no
		// listener.
		iv_attaction[0] = (ImageView)view.findViewById(R.id.local_iv_attaction1);
		iv_attaction[0].setOnClickListener(this);
		iv_attaction[1] = (ImageView)view.findViewById(R.id.local_iv_attaction2);
		iv_attaction[1].setOnClickListener(this);
		iv_attaction[2] = (ImageView)view.findViewById(R.id.local_iv_attaction3);
		iv_attaction[2].setOnClickListener(this);
		
		iv_attactionName[0]=(TextView)view.findViewById(R.id.tv_attaction1);
		iv_attactionName[1]=(TextView)view.findViewById(R.id.tv_attaction2);
		iv_attactionName[2]=(TextView)view.findViewById(R.id.tv_attaction3);
		
		iv_attactionResume[0] = (TextView)view.findViewById(R.id.detail_attaction1);
		iv_attactionResume[1] = (TextView)view.findViewById(R.id.detail_attaction2);
		iv_attactionResume[2] = (TextView)view.findViewById(R.id.detail_attaction3);
		
		iv_food[0] = (ImageView)view.findViewById(R.id.local_iv_food1);
		iv_food[0].setOnClickListener(this);
		iv_food[1] = (ImageView)view.findViewById(R.id.local_iv_food2);
		iv_food[1].setOnClickListener(this);
		iv_food[2] = (ImageView)view.findViewById(R.id.local_iv_food3);
		iv_food[2].setOnClickListener(this);
		
		iv_foodName[0]=(TextView)view.findViewById(R.id.tv_food1);
		iv_foodName[1]=(TextView)view.findViewById(R.id.tv_food2);
		iv_foodName[2]=(TextView)view.findViewById(R.id.tv_food3);
		
		iv_foodResume[0]=(TextView)view.findViewById(R.id.detail_food1);
		iv_foodResume[1]=(TextView)view.findViewById(R.id.detail_food2);
		iv_foodResume[2]=(TextView)view.findViewById(R.id.detail_food3);
		
		// Whole show rows are clickable rather than their images. The callback also hides these
		// rows by count.
		local_performace1=(LinearLayout)view.findViewById(R.id.local_performace1);
		local_performace1.setOnClickListener(this);
		local_performace2=(LinearLayout)view.findViewById(R.id.local_performace2);
		local_performace2.setOnClickListener(this);
		
		performance_layout = (LinearLayout)view.findViewById(R.id.performance_layout);
		
		iv_performance[0]=(ImageView)view.findViewById(R.id.local_iv_performace1);
		iv_performance[1]=(ImageView)view.findViewById(R.id.local_iv_performace2);

		Theme.setViewSize(iv_performance[0], Theme.pix(220), Theme.pix(220));	
		Theme.setViewSize(iv_performance[1], Theme.pix(220), Theme.pix(220));	

		iv_performanceName[0]=(TextView) view.findViewById(R.id.local_name_performace1);
		iv_performanceName[1]=(TextView) view.findViewById(R.id.local_name_performace2);
		
		iv_performanceResume[0]=(TextView) view.findViewById(R.id.local_detail_performace1);
		iv_performanceResume[1]=(TextView) view.findViewById(R.id.local_detail_performace2);
		
		iv_performanceTime[0]=(TextView) view.findViewById(R.id.local_time_performace1);
		iv_performanceTime[1]=(TextView) view.findViewById(R.id.local_time_performace2);
		
		iv_performanceStar[0] = (RatingBar) view.findViewById(R.id.star_ratingbar1);
		iv_performanceStar[1] = (RatingBar) view.findViewById(R.id.star_ratingbar2);
		
		// Whole travel-note frames are clickable. A tap opens the note and increases its shown
		// view count.
		local_ll_travel1 = (FrameLayout) view.findViewById(R.id.local_ll_travel1);
		local_ll_travel1.setOnClickListener(this);
		local_ll_travel2 = (FrameLayout) view.findViewById(R.id.local_ll_travel2);
		local_ll_travel2.setOnClickListener(this);
		travelNote_layout = (LinearLayout) view.findViewById(R.id.travelNote_layout);
		iv_travelNoteBigImg[0] = (ImageView) view.findViewById(R.id.iv_travel1);
		iv_travelNoteBigImg[1] = (ImageView) view.findViewById(R.id.iv_travel2);
		iv_travelName[0] = (TextView) view.findViewById(R.id.tv_travel1);
		iv_travelName[1] = (TextView) view.findViewById(R.id.tv_travel2);
		tv_travalDate[0] = (TextView) view.findViewById(R.id.mTvTravelTime);
		tv_travalDate[1] = (TextView) view.findViewById(R.id.mTvTravelTime1);
		tv_travalDuration[0] = (TextView) view.findViewById(R.id.mTvTravelDuration);
		tv_travalDuration[1] = (TextView) view.findViewById(R.id.mTvTravelDuration1);
		tv_travalScan[0] = (TextView) view.findViewById(R.id.mTvScanTimes1);
		tv_travalScan[1] = (TextView) view.findViewById(R.id.mTvScanTimes2);
		tv_travalImg[0] = (CircleImageView)view.findViewById(R.id.mCiPassenImg1);
		tv_travalImg[1] = (CircleImageView)view.findViewById(R.id.mPassenImg2);
		tv_travalPassenName[0] = (TextView) view.findViewById(R.id.mTvPassenName1);
		tv_travalPassenName[1] = (TextView) view.findViewById(R.id.mTvPassenName2);
		
		refreshLoadLayout = (PullToRefreshLoadLayout) view.findViewById(R.id.refresh_view);
		// Pull-down refresh repeats the request for the current city with ifForceNet set to true.
		// onLoadMore does nothing, so pulling up loads no more items.
		refreshLoadLayout.setOnRefreshListener(new PullToRefreshLoadLayout.OnRefreshListener(){
			@Override
			public void onRefresh(PullToRefreshLoadLayout pullToRefreshLayout) {
				requestLocalPersonData(switchedCityId,true);
			}

			@Override
			public void onLoadMore(PullToRefreshLoadLayout pullToRefreshLayout) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id. Each detail case checks that its list is non-null and holds
		// enough items. A tap before data arrives, or on a slot showing the placeholder, does
		// nothing.
		switch (v.getId()) {
		case R.id.ibt_rlayout_localperson://进入首页
			Intent intent = new Intent(mContext,MainActivity.class);
			startActivity(intent);
			break;
			
		case R.id.search_layout://热搜
			Intent intent1 = new Intent(mContext,HotSearchActivity.class);
			// The "range" extra is set to 1 for HotSearchActivity.
			intent1.putExtra("range", 1);
			startActivity(intent1);
			break;	
			
		case R.id.ibt_layout_localperson://选城市
			Intent intent2 = new Intent(getActivity(),SwitchCityActivity.class);
			// The result comes back in onActivityResult under SWITCHCITY.
			startActivityForResult(intent2, SWITCHCITY);
			break;	
		case R.id.local_btn_attaction://景点
			Intent i=new Intent();
			i.setClass(mContext, LocalAttactionActivity.class);
			// Each navigation first sends a tracking event through wt. The category is the
			// native_people string and the label is either the section name or the tapped item's
			// name.
			wt.Send(getResources().getString(R.string.native_people), getResources().getString(R.string.spots));
			startActivity(i);
			break;

		case R.id.local_btn_food://特色小吃		
			Intent i1=new Intent(mContext, LocalFoodActivity.class);
			wt.Send(getResources().getString(R.string.native_people), getResources().getString(R.string.foods));
			startActivity(i1);
			break;

		case R.id.local_btn_performance://上演排片
			Intent i2=new Intent(getActivity(), ShowActivity.class);
			wt.Send(getResources().getString(R.string.native_people), getResources().getString(R.string.show));
			startActivity(i2);
			break;

		case R.id.local_btn_travel://旅游故事
			Intent i3=new Intent(getActivity(), TravelLogActivity.class);
			// Starts TravelLogActivity with the extra "nt" set to 2. The travel-note detail header
			// below sends 3 instead.
			i3.putExtra("nt", 2);
			wt.Send(getResources().getString(R.string.native_people), getResources().getString(R.string.travel_notes));
			startActivity(i3);
			break;

			
		case R.id.local_today_recommend_detail:
			Intent recommendGuideIntent=new Intent(mContext,RecommendGuideActivity.class);
			startActivity(recommendGuideIntent);
			break;
		case R.id.recomment_1://本地推荐1
			// Index 0 of specialRecommEntities matches tile recomment_1, as bound in the success
			// callback. The size check keeps the get call in range.
			if (specialRecommEntities != null && specialRecommEntities.size() >= 1) {
				SpecialRecommEntity specialRecommEntity=specialRecommEntities.get(0);
				DetailWebViewActivity.actionStartActivity(mContext, specialRecommEntity.getId(), specialRecommEntity.getName(),
						specialRecommEntity.getDetailUrl(), null, null, null, null, 4);
				wt.Send(getResources().getString(R.string.native_people), specialRecommEntity.getName());
			}
			break;
		case R.id.recomment_2:
			if (specialRecommEntities != null && specialRecommEntities.size() >= 2) {
				SpecialRecommEntity specialRecommEntity2=specialRecommEntities.get(1);
				DetailWebViewActivity.actionStartActivity(mContext, specialRecommEntity2.getId(), specialRecommEntity2.getName(), 
						specialRecommEntity2.getDetailUrl(), null, null, null, null, 4);
				wt.Send(getResources().getString(R.string.native_people), specialRecommEntity2.getName());
			}
			break;
		case R.id.recomment_3:
			if (specialRecommEntities != null && specialRecommEntities.size() >= 3) {
				SpecialRecommEntity specialRecommEntity3=specialRecommEntities.get(2);
				DetailWebViewActivity.actionStartActivity(mContext, specialRecommEntity3.getId(), specialRecommEntity3.getName(), 
						specialRecommEntity3.getDetailUrl(), null, null, null, null, 4);
				wt.Send(getResources().getString(R.string.native_people), specialRecommEntity3.getName());
			}
			break;
		case R.id.recomment_4:
			if (specialRecommEntities != null && specialRecommEntities.size() >= 4) {
				SpecialRecommEntity specialRecommEntity4=specialRecommEntities.get(3);
				DetailWebViewActivity.actionStartActivity(mContext, specialRecommEntity4.getId(), specialRecommEntity4.getName(), 
						specialRecommEntity4.getDetailUrl(), null, null, null, null, 4);
				wt.Send(getResources().getString(R.string.native_people), specialRecommEntity4.getName());
			}
			break;
			
		case R.id.local_attaction_detail://跟本地人玩
			Intent playGuideIntent=new Intent(mContext,PlayGuideActivity.class);
			wt.Send(getResources().getString(R.string.native_people), getResources().getString(R.string.native_people_play_with_you));
			startActivity(playGuideIntent);
			break;
		case R.id.local_iv_attaction1://景点1
			if (viewEntities != null && viewEntities.size() >= 1) {
				ViewEntity viewEntity=viewEntities.get(0);
				// Builds a DetailEntity from the attraction's location, images, share URL, grades,
				// resume and image. The type tag is "view" and the label is the attraction string.
				// DetailActivity then opens with it.
				DetailEntity detaiEntity = new DetailEntity(viewEntity.getId(),
						viewEntity.getLat(), viewEntity.getLon(),
						viewEntity.getName(), viewEntity.getImageList(),
						viewEntity.getShareUrl4BDD(), viewEntity.getGrade(), viewEntity
								.getGradeMap(), viewEntity.getResume(), viewEntity
								.getViewImage(), getResources().getString(R.string.attraction)
								, "view");
				wt.Send(getResources().getString(R.string.native_people), viewEntity.getName());
				DetailActivity.actionStartActivity(mContext, detaiEntity);
			}
			break;
		case R.id.local_iv_attaction2://景点2
			if (viewEntities != null && viewEntities.size() >= 2) {
				ViewEntity viewEntity=viewEntities.get(1);
					DetailEntity detaiEntity = new DetailEntity(viewEntity.getId(),
							viewEntity.getLat(), viewEntity.getLon(),
							viewEntity.getName(), viewEntity.getImageList(),
							viewEntity.getShareUrl4BDD(), viewEntity.getGrade(), viewEntity
									.getGradeMap(), viewEntity.getResume(), viewEntity
									.getViewImage(), getResources().getString(R.string.attraction), "view");
					wt.Send(getResources().getString(R.string.native_people), viewEntity.getName());
					DetailActivity.actionStartActivity(mContext, detaiEntity);
			}
			break;
		case R.id.local_iv_attaction3://景点3
			if (viewEntities != null && viewEntities.size() >= 3) {
				ViewEntity viewEntity=viewEntities.get(2);
					DetailEntity detaiEntity = new DetailEntity(viewEntity.getId(),
							viewEntity.getLat(), viewEntity.getLon(),
							viewEntity.getName(), viewEntity.getImageList(),
							viewEntity.getShareUrl4BDD(), viewEntity.getGrade(), viewEntity
									.getGradeMap(), viewEntity.getResume(), viewEntity
									.getViewImage(), getResources().getString(R.string.attraction), "view");
					wt.Send(getResources().getString(R.string.native_people), viewEntity.getName());
					DetailActivity.actionStartActivity(mContext, detaiEntity);
			}
			break;
		
		case R.id.local_food_detail://跟本地人吃
			Intent foodGuideIntent=new Intent(mContext,FoodGuideActivity.class);
			wt.Send(getResources().getString(R.string.native_people), getResources().getString(R.string.native_people_eat_with_you));
			startActivity(foodGuideIntent);
			break;
		case R.id.local_iv_food1://特色美食1
			if (restaurantEntities != null && restaurantEntities.size() >= 1) {
				RestaurantEntity restaurantEntity = restaurantEntities.get(0);
				wt.Send(getResources().getString(R.string.native_people), restaurantEntity.getRestName());		
				// Opens the restaurant in the web detail screen with its share URL, the type tag
				// "food" and its image and resume. The tracking event is sent before the screen
				// starts.
				DetailWebViewActivity.actionStartActivity(mContext, restaurantEntity.getReId(),restaurantEntity.getRestName(), restaurantEntity.getShareUrl(), 
						"food", restaurantEntity.getRestImage(), "本地人美食", restaurantEntity.getResume(), 1);
			}
			break;
		case R.id.local_iv_food2://美食2
			if (restaurantEntities != null && restaurantEntities.size() >= 2) {
				RestaurantEntity restaurantEntity=restaurantEntities.get(1);

				wt.Send(getResources().getString(R.string.native_people), restaurantEntity.getRestName());		
				DetailWebViewActivity.actionStartActivity(mContext, restaurantEntity.getReId(),restaurantEntity.getRestName(), restaurantEntity.getShareUrl(), 
						"food", restaurantEntity.getRestImage(), "本地人美食", restaurantEntity.getResume(), 1);
			}
			break;
		case R.id.local_iv_food3://特色美食3
			if (restaurantEntities != null && restaurantEntities.size() >= 3) {
				RestaurantEntity restaurantEntity=restaurantEntities.get(2);
				wt.Send(getResources().getString(R.string.native_people), restaurantEntity.getRestName());
				DetailWebViewActivity.actionStartActivity(mContext, restaurantEntity.getReId(),restaurantEntity.getRestName(), 
						restaurantEntity.getShareUrl(), "food", restaurantEntity.getRestImage(), "本地人美食", restaurantEntity.getResume(), 1);
			}
			break;
			
		case R.id.local_performace_detail://亲自推荐
			Intent performanceGuideIntent=new Intent(mContext,PerformanceGuideActivity.class);
			wt.Send(getResources().getString(R.string.native_people), getResources().getString(R.string.native_people_recomment));
			startActivity(performanceGuideIntent);
			break;
		case R.id.local_performace1://上演排片1
			if (showEntities != null && showEntities.size() >= 1) {
				ShowEntity showEntity = showEntities.get(0);
				// Shows use the same DetailEntity layout as attractions, but take the intro and
				// title image, the BDRYQ label and the type tag "show".
				DetailEntity detaiEntity = new DetailEntity(showEntity.getId(),
						showEntity.getLat(), showEntity.getLon(),
						showEntity.getName(), showEntity.getImageList(),
						showEntity.getShareUrl(), showEntity.getGrade(), showEntity
								.getGradeMap(), showEntity.getIntro(), showEntity
								.getTitleImage(), getResources().getString(R.string.BDRYQ), "show");
				wt.Send(getResources().getString(R.string.native_people), showEntity.getName());
				DetailActivity.actionStartActivity(mContext, detaiEntity);
				// The slide animation is applied right after the detail activity starts, so it
				// affects that transition.
				getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			}
			break;
		case R.id.local_performace2://上演排片2
			if (showEntities != null && showEntities.size() >= 2) {
				ShowEntity showEntity = showEntities.get(1);
				DetailEntity detaiEntity = new DetailEntity(showEntity.getId(),
							showEntity.getLat(), showEntity.getLon(),
							showEntity.getName(), showEntity.getImageList(),
							showEntity.getShareUrl(), showEntity.getGrade(), showEntity
									.getGradeMap(), showEntity.getIntro(), showEntity
									.getTitleImage(), getResources().getString(R.string.BDRYQ), "show");
					wt.Send(getResources().getString(R.string.native_people), showEntity.getName());
					DetailActivity.actionStartActivity(mContext, detaiEntity);
					getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			}
			break;
			
		case R.id.local_travelnote_detail://精选游记
			Intent travelNotesIntent=new Intent(mContext,TravelLogActivity.class);
			travelNotesIntent.putExtra("nt", 3);
			wt.Send(getResources().getString(R.string.native_people), getResources().getString(R.string.boutique_travel));
			startActivity(travelNotesIntent);
			break;
			
		case R.id.local_ll_travel1://精选游记1
			if (travelNoteEntities != null && travelNoteEntities.size() >= 1) {
				TravelNoteEntity travalNoteEntity = travelNoteEntities.get(0);
				DetailWebViewActivity.actionStartActivity(mContext, travalNoteEntity.getId(),
						travalNoteEntity.getName(), travalNoteEntity.getShareUrl(), "journey",
						travalNoteEntity.getTitleImage(),"本地人游记", travalNoteEntity.getIntro(), 2);
				wt.Send(getResources().getString(R.string.native_people), travalNoteEntity.getName());
				// Increases the count stored on the entity, for example from 41 to 42, and shows
				// "42次浏览" at once. addCount then reports the view to the server. asyncHandler
				// ignores its result, so the local number stays even if that call fails.
				int times = travalNoteEntity.getCount();
				times+=1;
				travalNoteEntity.setCount(times);
				tv_travalScan[0].setText(times+"次浏览");
				travelNotesAction.addCount(mContext, travalNoteEntity.getId(), true, asyncHandler);
			}
			break;

		case R.id.local_ll_travel2://精选游记2
			if (travelNoteEntities!=null && travelNoteEntities.size() >= 2) {
				TravelNoteEntity noteEntity = travelNoteEntities.get(1);
				DetailWebViewActivity.actionStartActivity(mContext, noteEntity.getId(), 
						noteEntity.getName(), noteEntity.getShareUrl(), "journey", 
						noteEntity.getTitleImage(),"本地人游记", noteEntity.getIntro(), 2);
				wt.Send(getResources().getString(R.string.native_people), noteEntity.getName());
				// Same local increment and server report as the first note, applied to index 1 and
				// the second count view.
				int times = noteEntity.getCount();
				times+=1;
				noteEntity.setCount(times);
				tv_travalScan[1].setText(times+"次浏览");
				travelNotesAction.addCount(mContext, noteEntity.getId(), true, asyncHandler);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) { 
		case SWITCHCITY:
			if (data != null) {
				Bundle bundle = data.getExtras();				
				// Reads the id and display name that SwitchCityActivity returned in the Intent
				// extras.
				switchedCityId = bundle.getString("choosedCityId");
				chooseCity=bundle.getString("choosedCity");
				
				// The header text changes only when a name came back. An empty name keeps the
				// previous label.
				if (!TextUtils.isEmpty(chooseCity)) {
					ibt_value_localperson.setText(chooseCity);
				}
				// The chosen id is stored under switchedCityId, which onCreateView reads first. A
				// recreated fragment therefore starts from this choice.
				UserPreference.setSettingString(mContext, UserPreference.switchedCityId, switchedCityId);
				// Reloads the page for the new city and skips any cached data.
				requestLocalPersonData(switchedCityId, true);
			}
			break;
		default:
			break;
		}  
	}
	
	/**
	 * Tracking helper. Its Create call runs in onCreateView, and every tracked tap then goes
	 * through Send.
	 */
	private WebTrendUtils wt=new WebTrendUtils();
	
	/**
	 * 图片轮播listener
	 */
	private BannerView.ImageCycleViewListener mAdCycleViewListener = new BannerView.ImageCycleViewListener() {

		@Override
		public void onImageClick(LocalbannerEntity info, int position, View imageView) {
			// Looks the banner up by its position in localbannerEntities, the list given to the
			// carousel, rather than using the info argument.
			LocalbannerEntity localbannerEntity = localbannerEntities.get(position);
			if (localbannerEntity != null) {
				// When openStyle is 1, the banner URL opens through ACTION_VIEW outside the app,
				// and no tracking event is sent. Any other value tracks the tap and opens the URL
				// in DetailWebViewActivity.
				if (localbannerEntity.openStyle == 1) {
					Uri uri = Uri.parse(localbannerEntity.detailUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
				}else{
					wt.Send(getResources().getString(R.string.native_people), localbannerEntity.name);
					DetailWebViewActivity.actionStartActivity(mContext, 
							localbannerEntity.id, localbannerEntity.name, localbannerEntity.detailUrl, 
							null, null, null, null, 4);
				}
			}
			
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Banner images are requested with the fixed image host prefix plus the given path,
			// using the options built in initUI.
			ImageLoader.getInstance().displayImage(
					"http://www.travelimages.example"+imageURL, imageView,options);
		}
	};
	/**
	 * Handler passed to travelNotesAction.addCount. Both of its methods are empty, so neither
	 * success nor failure of the count report changes the view.
	 */
	private AsyncHandler asyncHandler = new AsyncHandler() {
		@Override
		public void onSuccess(Object obj) {
			
		}
		@Override
		public void onFailure(int errorNo, String strMsg) {
		
		}
	};
}
