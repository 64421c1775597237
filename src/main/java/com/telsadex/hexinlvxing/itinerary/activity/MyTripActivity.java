/*
 * List screen for the user's trips, driven by BaseTitleBarListActivity from the content URL and
 * factory class name that getLaunchMyTripIntent packs into the intent. When the list reports an
 * error, showErrorMsg swaps in a full-screen empty view whose add-trip button routes back to
 * onClick, which opens a theme-tour page through LaunchUtil.
 */
package com.telsadex.hexinlvxing.itinerary.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseTitleBarListActivity;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;

import elmero.uiframe.baseactivity.FrameActivityGroup;
import elmero.uiframe.baseactivity.ITitleBar;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.util.LaunchUtil;

public class MyTripActivity extends BaseTitleBarListActivity  implements View.OnClickListener{
	
	/**
	 * Created in init during onCreate; onClick, which the empty view's button also reaches,
	 * depends on it.
	 */
	private LaunchUtil mLaunchUtil;

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        init();
    }
    
	private void init() {
		mLaunchUtil = new LaunchUtil(this);
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addTrip:
			// The bundle goes through ItineraryLanucher.launcheWhat with THEME_TOUR_LIST before
			// launchBrowser receives it.
			Bundle bundle = new Bundle();
			ItineraryLanucher.launcheWhat(ItineraryLanucher.THEME_TOUR_LIST, bundle);
			mLaunchUtil.launchBrowser("主题游推荐", "hexin://itinerary", bundle, true);
			break;
		default:
			break;
		}
	}
	
	class EmptyData extends AbstractListItemData{

		@Override
		@SuppressLint("InflateParams")
		public View getView(int Position, ViewGroup parent) {
			 // A fresh view is inflated on every getView call and updateView does nothing, so the
			 // empty view carries no per-row state.
			 View  emtyView = getLayoutInflater().inflate(R.layout.view_mytrip_empty, null);
			 emtyView.findViewById(R.id.addTrip).setOnClickListener(MyTripActivity.this);
			return emtyView;
		}

		@Override
		public void updateView(View view, int Position, ViewGroup parent) {
			
		}
		
	}
	
    public static Intent getLaunchMyTripIntent(Context context, String contenturl, String factoryclassname) {
        Intent intent = new Intent();
        // The caller class is recorded only when the launch comes from inside an activity group.
        if (context instanceof FrameActivityGroup || context instanceof ActivityGroup) {
            IntentUtil.setObjCaller(intent, MyTripActivity.class);
        }

        intent.setClass(context, MyTripActivity.class);

        // 启动页面的时候就是塞几个参数,塞几个参数过去默认走listActivity的动作
        IntentUtil.setContentUrl(intent, contenturl);
        IntentUtil.setContentFactoryClass(intent, factoryclassname);
        IntentUtil.setDataFrom(intent, 0);

        return intent;
    }
    @Override
    public void showErrorMsg(AbstractListItemData absView) {
        // The passed item is ignored: every error shows EmptyData at MATCH_PARENT in both
        // directions.
        super.showErrorMsg(new EmptyData(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected ITitleBar onCreateTitleBar() {
        return super.onCreateTitleBar();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
