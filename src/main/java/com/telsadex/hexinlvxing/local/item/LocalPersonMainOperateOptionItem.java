package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.culture.CultureActivity;
import com.telsadex.hexinlvxing.culture.YunnanPreviewActivity;
import com.telsadex.hexinlvxing.entity.ViewListEntity;
import com.telsadex.hexinlvxing.localPeopleActivity.ShowActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.TravelLogActivity;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.List;

import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

public class LocalPersonMainOperateOptionItem extends AbstractListItemData implements View.OnClickListener {

	/**
	 * Caller activity; it is the inflater context, the source of string resources and the launcher
	 * for every navigation in onClick.
	 */
	Activity mActivity;
	ViewListEntity entity;
	private ViewPager vp_container;
	private ViewPagerAdapter adapter;
	/**
	 * Pages of the pager, where list index equals page position: initView adds operate_view at 0
	 * and operate_second_view at 1, matching the indices setPositionView expects.
	 */
	private List<View> viewLists = new ArrayList<View>();
	private View vp_container_view;
	private View operate_view,operate_second_view;
	private ImageView point_first_iv,point_second_iv;
	private WebTrendUtils wt = new WebTrendUtils();

	public LocalPersonMainOperateOptionItem(Activity mCallerActivity,
			ViewListEntity entity) {
		mActivity = mCallerActivity;
		this.entity = entity;
		// Create runs before initView and before any click, so wt is ready by the time onClick
		// calls Send.
		wt.Create(mActivity);
		initView();
	}

	@Override
	public View getView(int position, ViewGroup viewGroup) {
		updateView(vp_container_view, position, viewGroup);
		return vp_container_view;
	}
	/**
	 * Only pages 0 and 1 are handled, and any other position leaves both dots as they were. For
	 * example, swiping to the second page fires onPageSelected(1), which turns the first dot
	 * normal and the second selected.
	 */
	private void setPositionView(int position){
		if (position == 0) {
			point_first_iv.setImageResource(R.drawable.point_selected);
			point_second_iv.setImageResource(R.drawable.point_selected_normal);
		} else if(position == 1){
			point_first_iv.setImageResource(R.drawable.point_selected_normal);
			point_second_iv.setImageResource(R.drawable.point_selected);
		}
	}
	/**
	 * The pages are inflated on their own and kept in fields, because updateView later looks up
	 * the buttons inside them rather than inside the container.
	 */
	private void initView(){
		vp_container_view = LayoutInflater
				.from(mActivity)
				.inflate(R.layout.item_local_person_main_operate_container, null);
		vp_container = (ViewPager)vp_container_view.findViewById(R.id.vp_container);
		point_first_iv = (ImageView)vp_container_view.findViewById(R.id.point_first_iv);
		point_second_iv = (ImageView)vp_container_view.findViewById(R.id.point_second_iv);
		operate_view = LayoutInflater
				.from(mActivity)
				.inflate(R.layout.item_local_person_main_operate, null);
		operate_second_view = LayoutInflater
				.from(mActivity)
				.inflate(R.layout.item_local_person_main_operate_second, null);
		viewLists.add(operate_view);
		viewLists.add(operate_second_view);
		adapter = new ViewPagerAdapter();
		vp_container.setAdapter(adapter);
		// Only page selection matters here, since the dots follow whichever page is selected;
		// scroll progress and state changes are ignored.
		vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setPositionView(position);
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}

	/**
	 * Serves the prebuilt pages from viewLists; each page view is also its own key object, so
	 * isViewFromObject is a plain identity check.
	 */
	class ViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view ==object;
		}
		
		/**
		 * Adds the stored page to the pager at child index 0 and returns that same view as the
		 * key.
		 */
		@Override  
        public Object instantiateItem(View container, int position) {  
            ((ViewPager) container).addView(viewLists.get(position), 0);  
            return viewLists.get(position);  
        }  
		/**
		 * Removes the page from the pager but leaves it in viewLists, so a later instantiateItem
		 * can add the same view back.
		 */
		@Override  
        public void destroyItem(View container, int position, Object object) {  
            ((ViewPager) container).removeView(viewLists.get(position));  
        }  

		
	}
	@Override
	public void updateView(View view, int position, ViewGroup viewGroup) {
		Button local_btn_attaction = (Button)operate_view.findViewById(R.id.local_btn_attaction);
		Button local_btn_food = (Button)operate_view.findViewById(R.id.local_btn_food);
		Button local_btn_performance = (Button)operate_view.findViewById(R.id.local_btn_performance);
		Button local_btn_travel = (Button)operate_view.findViewById(R.id.local_btn_travel);
		
		Button local_btn_culture = (Button)operate_second_view.findViewById(R.id.local_btn_culture);
		Button yunnan_preview = (Button)operate_second_view.findViewById(R.id.yunnan_preview);
		
		local_btn_attaction.setOnClickListener(this);
		local_btn_food.setOnClickListener(this);
		local_btn_performance.setOnClickListener(this);
		local_btn_travel.setOnClickListener(this);
		local_btn_culture.setOnClickListener(this);
		yunnan_preview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped button's id; an id that matches no case does nothing.
		switch (v.getId()) {
		case R.id.local_btn_attaction:
			// The two browser entries pass an empty first argument, the custom-scheme URL, null
			// and false to LaunchUtil, and they send no analytics event.
			String url = "hexin://searchviewdetail";
			new LaunchUtil(mActivity).launchBrowser("", url,
					null, false);
			break;
		case R.id.local_btn_food:
			String url1 = "hexin://localrestaurantfood";
    		LaunchUtil launch2 = new LaunchUtil(mActivity);
    		launch2.launchBrowser("", url1, null, false) ;
			break;
		case R.id.local_btn_performance:
			wt.Send(mActivity.getResources().getString(R.string.native_people), mActivity.getResources().getString(R.string.show));
			mActivity.startActivity(new Intent(mActivity, ShowActivity.class));
			break;
		case R.id.local_btn_travel:
			wt.Send(mActivity.getResources().getString(R.string.native_people), mActivity.getResources().getString(R.string.travel_notes));
			Intent intent = new Intent(mActivity, TravelLogActivity.class);
			// Extra "nt" is 2 for this entry; the travel-note row in
			// LocalPersonNormalOperateOptionItem passes 3 to the same activity.
			intent.putExtra("nt", 2);
			mActivity.startActivity(intent);

			break;

		case R.id.local_btn_culture:
			mActivity.startActivity(new Intent(mActivity, CultureActivity.class));
			// Placed right after startActivity, so the right-in/left-out animation applies to this
			// launch; the analytics event is sent after navigation starts.
			mActivity.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			wt.Send(mActivity.getString(R.string.home_title), mActivity.getString(R.string.culture_travel));
			break;
		// Unlike the culture entry, this button starts its activity with the same animation but
		// sends no analytics event.
		case R.id.yunnan_preview:
			mActivity.startActivity(new Intent(mActivity, YunnanPreviewActivity.class));
			mActivity.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			
			break;

		default:
			break;
		}

	}

}
