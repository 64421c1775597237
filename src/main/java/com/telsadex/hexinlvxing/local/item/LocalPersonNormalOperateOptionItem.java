/*
 * Shows one tappable row whose title and destination both depend on a type code fixed at
 * construction. updateView sets the title for the type, and onClick uses the same type to log an
 * analytics event and open the matching guide activity. The user's mobile number is read from
 * UserPreference once in the constructor and goes into the custom Webtrends event for the
 * recommendation type only.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.localPeopleActivity.FoodGuideActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.PerformanceGuideActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.PlayGuideActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.RecommendGuideActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.TravelLogActivity;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.HashMap;
import java.util.Map;

import elmero.uiframe.item.AbstractListItemData;

public class LocalPersonNormalOperateOptionItem extends AbstractListItemData
		implements View.OnClickListener {

	/**
	 * Type codes, compared with == in both updateView and onClick; a type outside 1 to 5 leaves
	 * the title as the layout sets it and makes a tap do nothing.
	 */
	public static int TYPE_TODAY_RECOMM = 1;
	public static int TYPE_LOCAL_VIEW = 2;
	public static int TYPE_LOCAL_FOOD = 3;
	public static int TYPE_LOCAL_SHOW = 4;
	public static int TYPE_TRAVEL_NOTE = 5;

	Activity mActivity;
	private int type;
	private WebTrendUtils wt = new WebTrendUtils();

	/**
	 * Read once at construction, so a later change to the stored number is not seen by this item.
	 */
	private String mobileno;
	public LocalPersonNormalOperateOptionItem(Activity mCallerActivity, int cur_type) {
		mobileno = UserPreference.getEncrpSettingString(mCallerActivity,
        		UserPreference.user_mobileno);
		mActivity = mCallerActivity;
		type = cur_type;
		wt.Create(mActivity);
	}

	@Override
	public View getView(int position, ViewGroup viewGroup) {
		View v = mActivity.getLayoutInflater().inflate(
				R.layout.item_local_person_normal_operate, viewGroup, false);
		updateView(v, position, viewGroup);
		return v;
	}

	@Override
	public void updateView(View view, int position, ViewGroup viewGroup) {
		RelativeLayout local_today_recommend_detail = (RelativeLayout) view
				.findViewById(R.id.local_today_recommend_detail);
		TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
		local_today_recommend_detail.setOnClickListener(this);
		if (type == TYPE_TODAY_RECOMM) {
			title_tv.setText("和心推荐");
		} else if (type == TYPE_LOCAL_VIEW) {
			title_tv.setText("本地人带你玩");
		} else if (type == TYPE_LOCAL_FOOD) {
			title_tv.setText("本地人带你吃");
		} else if (type == TYPE_LOCAL_SHOW) {
			title_tv.setText("本地人推荐演出");
		} else if (type == TYPE_TRAVEL_NOTE) {
			title_tv.setText("精品游记");
		}

	}

	@Override
	public void onClick(View v) {
		// Only the row container is listened to, so every tap arrives through the
		// local_today_recommend_detail case.
		switch (v.getId()) {
		case R.id.local_today_recommend_detail:
			if (type == TYPE_TODAY_RECOMM) {
				// The recommendation type reports straight to WebtrendsDataCollector with a custom
				// map that includes the mobile number, while the other types go through wt.Send. A
				// parameter exception is only printed, and the activity still starts.
				try {
					Map<String, String> customData = new HashMap<String, String>();
					customData.put("WT.mobile", mobileno);
					customData.put("WT.es", "本地人");
					customData.put("WT.event", "首页推荐 更多");
					WebtrendsDataCollector.getInstance()
							.onCustomEvent("/local", "", customData);
				} catch (IllegalWebtrendsParameterValueException e1) {
					e1.printStackTrace();
				}
				mActivity.startActivity(new Intent(mActivity,
						RecommendGuideActivity.class));
			} else if (type == TYPE_LOCAL_VIEW) {
				wt.Send(mActivity.getResources().getString(R.string.native_people), mActivity.getResources().getString(R.string.native_people_play_with_you));
				mActivity.startActivity(new Intent(mActivity,
					PlayGuideActivity.class));
			} else if (type == TYPE_LOCAL_FOOD) {
				wt.Send(mActivity.getResources().getString(R.string.native_people), mActivity.getResources().getString(R.string.native_people_eat_with_you));
				mActivity.startActivity(new Intent(mActivity,
					FoodGuideActivity.class));
			} else if (type == TYPE_LOCAL_SHOW) {
				wt.Send(mActivity.getResources().getString(R.string.native_people), mActivity.getResources().getString(R.string.native_people_recomment));
				mActivity.startActivity(new Intent(mActivity,
					PerformanceGuideActivity.class));
			} else if (type == TYPE_TRAVEL_NOTE) {
				wt.Send(mActivity.getResources().getString(R.string.native_people), mActivity.getResources().getString(R.string.boutique_travel));
				Intent intent = new Intent(mActivity, TravelLogActivity.class);
				// Extra "nt" is 3 here, while the travel button in
				// LocalPersonMainOperateOptionItem passes 2.
				intent.putExtra("nt", 3);
				mActivity.startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

}
