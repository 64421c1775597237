/*
 * Shows a two-page pager whose tab labels and sliding cursor bar follow the selected page, with a
 * city picker in the header. onCreateView builds both child pages, wires the tab TextViews and the
 * page listener, then fills the city list and restores the last saved city. Picking a city in the
 * drop-down runs onItemClick, which updates the header through setHero, reports the choice through
 * wt, and passes the index to the first page's changeCity. currIndex is shared by the
 * page-selected and page-scrolled code, and both header clicks act only while the host
 * MainActivity2 reports position 1.
 */
package com.telsadex.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.adapter.MyFragmentPagerAdapter;
import com.telsadex.hexinlvxing.MainActivity2;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.AbstractSpinerAdapter;
import com.telsadex.install.CommonUtil;
import com.telsadex.hexinlvxing.ui.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游随便看（云南美图与旅游指南切换）
 */
public class TravelwithyouFm extends Fragment implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener {

	/**
	 * Entries serve both as picker labels and as the values matched against the saved "cityName".
	 * Index 0 is also that preference's default, and positions in this array are the ones passed
	 * to changeCity.
	 */
	private static final String[] city = new String[]{
    	"云南","昆明","大理","丽江","版纳","德宏","怒江", "临沧","保山","红河",
    	"文山","玉溪","楚雄","昭通","曲靖","迪庆","普洱"
	};

	private SharedPreferences Sp;
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentsList;// Tab页面列表
	private TextView[] tv = new TextView[2];
	private View barText;
	private ActionBar actionBar;
	/**
	 * Index of the highlighted tab. onPageSelected uses it to un-highlight the old tab, and
	 * onPageScrolled uses it to compute the cursor's margin.
	 */
	private int currIndex = 0;// 当前页卡编号
	
	Resources resources;

	private WebTrendUtils wt = new WebTrendUtils();
	
	private RelativeLayout ibt_layout;
    private RelativeLayout ibt_rlayout;
    private TextView ibt_title;
	private TextView ibt_value;
	private SpinerPopWindow mSpinerPopWindow;
	private List<String> cityList = new ArrayList<String>();
	private int curPos = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);// 要使Fragment自己的选项菜单可用，要告知系统，否则选项菜单不捕捉传递给它的菜单事件
		// wt is set up here because setHero, called from onCreateView, already sends through it.
		wt.Create(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_travelwithyou, null);
		
		mPager = (ViewPager) view.findViewById(R.id.vPager);
		// barText must be found before InitTextBar, which resizes it.
		barText=view.findViewById(R.id.cursor);
		InitTextBar(view);
		fragmentsList = new ArrayList<Fragment>();

		// Page 0 is TravelNationMusicFm and page 1 is TravelDirectFm. fragment2 is kept in a field
		// because onItemClick calls changeCity on it.
		fragment2 = new TravelNationMusicFm();
		fragment1 = new TravelDirectFm();
		fragmentsList.add(fragment2);
		fragmentsList.add(fragment1);

		int i;
		for (i = 0; i < tv.length; i++) {
			// Relies on the second tab's view id being exactly one above at_attention in R, so
			// tv[0] and tv[1] line up with pages 0 and 1.
			tv[i] = (TextView) view.findViewById(R.id.at_attention+i);
			tv[i].setOnClickListener(new MyOnClickListener(i));
		}
		resources=getResources();
		// The pages are nested inside this fragment, so they are managed by its child fragment
		// manager rather than the activity's.
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);
		// initViews fills cityList and finds ibt_value; it must run before the restore loop below,
		// since setHero reads both.
		initViews(view);
		initListeners();
		Sp=getActivity().getSharedPreferences(
				"location", Activity.MODE_PRIVATE);
		String cityName= Sp.getString("cityName", "云南");
		// Restores the saved city. With no saved value the default matches index 0, and a name not
		// in the array leaves the header text as inflated.
		for(i=0;i<city.length;i++)
		{
			if(cityName.equals(city[i]))
			{
				setHero(i);
			}
		}
		return view;

	}

	/**
	 * 文字导航条动画设置(改变宽度)
	 * @param view
	 */
	private void InitTextBar(View view) {
		WindowManager manager=getActivity().getWindow().getWindowManager();
		Display display=manager.getDefaultDisplay();
		DisplayMetrics outMetrics=new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Two tabs share the screen, so the cursor is half the screen width, e.g. 540 px on a 1080
		// px screen.
		int tabLineLength=CommonUtil.getScreenWidth(getActivity())/2;
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) barText.getLayoutParams();
		lp.width=tabLineLength;
		barText.setLayoutParams(lp);
	}

	public void initViews(View view) {
		ibt_rlayout = (RelativeLayout) view.findViewById(R.id.ibt_rlayout);
        ibt_title = (TextView) view.findViewById(R.id.ibt_title);
        ibt_value = (TextView) view.findViewById(R.id.ibt_value);
        ibt_layout = (RelativeLayout) view.findViewById(R.id.ibt_layout);
        cityList.clear();
        
        for(int i=0;i<city.length;i++){ 
            cityList.add(city[i]);
        }
      // The picker gets the same city names as cityList, and setItemListener(this) sends
      // selections back to onItemClick.
      mSpinerPopWindow = new SpinerPopWindow(this.getActivity());        
        mSpinerPopWindow.setBackgroundDrawable(getResources().getDrawable(
            android.R.color.transparent));
        mSpinerPopWindow.refreshData(cityList, 0);
        mSpinerPopWindow.setItemListener(this);
	}
	  
	private void initListeners() {
		ibt_rlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The cast assumes the host is MainActivity2; the back action runs only while it
            	// reports position 1.
            	MainActivity2 ma = (MainActivity2)getActivity(); 
            	if(ma.getCurPos() == 1 ) 
            		getActivity().onBackPressed();
            }
		 
        });
        ibt_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	MainActivity2 ma = (MainActivity2)getActivity(); 
            	// Same host check: the picker opens only while MainActivity2 reports position 1.
            	if(ma.getCurPos() == 1 ) 
            		showSpinWindow();
            }
        });
	}

	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		// Gives the popup the value label's width so it drops down aligned beneath it.
		mSpinerPopWindow.setWidth(ibt_value.getWidth());
		 mSpinerPopWindow.showAsDropDown(ibt_value);
	}

	/**
	 * ViewPager的滑动事件监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 监听页面切换的事件
		 */
		@Override
		public void onPageSelected(int pager) {
				// Resets the old tab before highlighting the new one. currIndex is updated last
				// because the reset needs its old value.
				tv[currIndex].setTextColor(resources.getColor(R.color.black));
				tv[currIndex].setBackgroundColor(resources.getColor(R.color.white));
				
				tv[pager].setTextColor(resources.getColor(R.color.tab_color2));
				tv[pager].setBackgroundResource(R.color.white);
			currIndex = pager;

		}

		@Override
		public void onPageScrolled(int arg0, float positionOffset,
				int positionOffsetPixels) {

			// leftMargin is counted in cursor widths w, so page n rests at n*w.
			LinearLayout.LayoutParams ll=(LinearLayout.LayoutParams) barText.getLayoutParams();
			// Dragging toward the next page, arg0 equals the current page and the margin grows
			// from currIndex*w, e.g. currIndex 0, w 540, offset 0.5 gives 270.
			if (currIndex == arg0) {
				ll.leftMargin=(int) (currIndex*barText.getWidth()+barText.getWidth()*positionOffset);
				
			}
			else if (currIndex > arg0) {
				// Dragging back, arg0 is the page to the left and the margin shrinks from
				// currIndex*w, e.g. currIndex 1, w 540, offset 0.25 gives 540 - 0.75*540 = 135.
				ll.leftMargin=(int) (currIndex*barText.getWidth()-(1-positionOffset)*barText.getWidth());
			}
			barText.setLayoutParams(ll);

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}


	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
	}
	
	TravelDirectFm fragment1;
	TravelNationMusicFm fragment2;
	 @Override
	    public void onItemClick(int pos) {
	        // Updates the header first, then tells the first page the same index.
	        setHero(pos);
	        fragment2.changeCity(pos);
	    }
	 
	 private void setHero(int pos){
		 if(0 <= pos && pos <= cityList.size()){
			 String value = cityList.get(pos);
			 curPos = pos;
			 ibt_value.setText(value);
			 // Sends on every call, including the restore in onCreateView, not only when the user
			 // picks a city.
			 wt.Send(this.getString(R.string.CSXZ), value);
		 }
	 }
	 
	 private int getPos(){
		 return curPos;
	 }

	 //点击监听
	@Override
	public void onClick(View v) {
	}

	public  class 	MyOnClickListener implements View.OnClickListener
	{
		private int index=0;
		public MyOnClickListener(int position)
		{
			index=position;
		}
		@Override
		public void onClick(View v) {
			// Only moves the pager; the resulting onPageSelected restyles the tabs.
			mPager.setCurrentItem(index);	
		}
		
	}
}
