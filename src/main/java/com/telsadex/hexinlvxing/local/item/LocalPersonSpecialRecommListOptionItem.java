/*
 * Shows up to four special recommendations in fixed slots and opens the detail page of whichever
 * slot is tapped. getView inflates a row, and updateView sizes its slots, texts and images with
 * Theme.pix. It then fills slot i+1 from array element i with a network thumbnail, the name and
 * the intro. onClick maps the tapped slot back to the same index, sends a WebTrendUtils event and
 * a Webtrends custom event, and then starts DetailWebViewActivity with that entry's id, name and
 * detail URL. The array passed to the constructor is shared by both methods and is not copied.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.entity.LocalRecommEntity;
import com.telsadex.hexinlvxing.loader.ViewDrawableLoader;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.HashMap;
import java.util.Map;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class LocalPersonSpecialRecommListOptionItem extends
		AbstractListItemData implements View.OnClickListener {

	Activity mActivity;
	/**
	 * Element i feeds slot i+1 in updateView, and onClick reads back the same index for the tapped
	 * slot.
	 */
	LocalRecommEntity.SpecialRecommEntity[] specialRecommsList;
	IViewDrawableLoader mImgLoader;
	String mobileno;
	private WebTrendUtils wt = new WebTrendUtils();

	public LocalPersonSpecialRecommListOptionItem(Activity mCallerActivity,
			LocalRecommEntity.SpecialRecommEntity[] specialRecommsList, String mobileno) {
		mActivity = mCallerActivity;
		this.specialRecommsList = specialRecommsList;
		// Each item builds its own image loader from the caller activity, and every thumbnail in
		// the loop uses it.
		mImgLoader = new ViewDrawableLoader(mCallerActivity);
		this.mobileno = mobileno;
		wt.Create(mActivity);
	}

	@Override
	public View getView(int position, ViewGroup viewGroup) {
		View v = mActivity.getLayoutInflater().inflate(
				R.layout.item_local_person_today_recommend, viewGroup, false);
		updateView(v, position, viewGroup);
		return v;
	}

	@Override
	public void updateView(View view, int position, ViewGroup viewGroup) {
		LinearLayout recomment_1 = (LinearLayout) view
				.findViewById(R.id.recomment_1);
		LinearLayout recomment_2 = (LinearLayout) view
				.findViewById(R.id.recomment_2);
		LinearLayout recomment_3 = (LinearLayout) view
				.findViewById(R.id.recomment_3);
		LinearLayout recomment_4 = (LinearLayout) view
				.findViewById(R.id.recomment_4);

		Theme.setViewSize(recomment_1, Theme.pix(0), Theme.pix(370));
		Theme.setViewSize(recomment_2, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(148));
		Theme.setViewSize(recomment_3, Theme.pix(0), Theme.pix(222));
		Theme.setViewSize(recomment_4, Theme.pix(0), Theme.pix(222));

		// Views are gathered into parallel four-element arrays so the fill loop can reach slot i's
		// top text, bottom text and image by the same index.
		TextView[] recomment_tv_top = new TextView[4];
		TextView recomment_1_tv1 = (TextView) view
				.findViewById(R.id.recomment_1_tv1);
		TextView recomment_2_tv1 = (TextView) view
				.findViewById(R.id.recomment_2_tv1);
		TextView recomment_3_tv1 = (TextView) view
				.findViewById(R.id.recomment_3_tv1);
		TextView recomment_4_tv1 = (TextView) view
				.findViewById(R.id.recomment_4_tv1);
		recomment_tv_top[0] = recomment_1_tv1;
		recomment_tv_top[1] = recomment_2_tv1;
		recomment_tv_top[2] = recomment_3_tv1;
		recomment_tv_top[3] = recomment_4_tv1;
		// Top texts use size 30 and bottom texts size 24; the first slot's top text gets the
		// larger top margin of 40, matching its larger image.
		Theme.setViewTopMargin(recomment_1_tv1, Theme.pix(40));
		Theme.setTextSize(recomment_1_tv1, Theme.pix(30));
		Theme.setViewLeftMargin(recomment_2_tv1, Theme.pix(20));
		Theme.setTextSize(recomment_2_tv1, Theme.pix(30));
		Theme.setViewTopMargin(recomment_3_tv1, Theme.pix(10));
		Theme.setTextSize(recomment_3_tv1, Theme.pix(30));
		Theme.setViewTopMargin(recomment_4_tv1, Theme.pix(10));
		Theme.setTextSize(recomment_4_tv1, Theme.pix(30));

		TextView[] recomment_tv_bottom = new TextView[4];
		TextView recomment_1_tv2 = (TextView) view
				.findViewById(R.id.recomment_1_tv2);
		TextView recomment_2_tv2 = (TextView) view
				.findViewById(R.id.recomment_2_tv2);
		TextView recomment_3_tv2 = (TextView) view
				.findViewById(R.id.recomment_3_tv2);
		TextView recomment_4_tv2 = (TextView) view
				.findViewById(R.id.recomment_4_tv2);
		recomment_tv_bottom[0] = recomment_1_tv2;
		recomment_tv_bottom[1] = recomment_2_tv2;
		recomment_tv_bottom[2] = recomment_3_tv2;
		recomment_tv_bottom[3] = recomment_4_tv2;

		Theme.setViewTopMargin(recomment_1_tv2, Theme.pix(10));
		Theme.setTextSize(recomment_1_tv2, Theme.pix(24));
		Theme.setViewMargin(recomment_2_tv2, Theme.pix(20), 0, 0, 0);
		Theme.setTextSize(recomment_2_tv2, Theme.pix(24));
		Theme.setTextSize(recomment_3_tv2, Theme.pix(24));
		Theme.setTextSize(recomment_4_tv2, Theme.pix(24));

		ImageView recomment_1_civ = (ImageView) view
				.findViewById(R.id.recomment_1_civ);
		ImageView recomment_2_civ = (ImageView) view
				.findViewById(R.id.recomment_2_civ);
		ImageView recomment_3_civ = (ImageView) view
				.findViewById(R.id.recomment_3_civ);
		ImageView recomment_4_civ = (ImageView) view
				.findViewById(R.id.recomment_4_civ);
		ImageView[] recomment_iv = new ImageView[4];
		recomment_iv[0] = recomment_1_civ;
		recomment_iv[1] = recomment_2_civ;
		recomment_iv[2] = recomment_3_civ;
		recomment_iv[3] = recomment_4_civ;

		// All four slots share this item as listener, and onClick tells them apart by slot id.
		recomment_1.setOnClickListener(this);
		recomment_2.setOnClickListener(this);
		recomment_3.setOnClickListener(this);
		recomment_4.setOnClickListener(this);

		// The first slot's image is 196 square with top and bottom margins, while the other three
		// are 108 square.
		Theme.setViewSize(recomment_1_civ, Theme.pix(196), Theme.pix(196));
		Theme.setViewTopMargin(recomment_1_civ, Theme.pix(40));
		Theme.setViewBottomMargin(recomment_1_civ, Theme.pix(30));
		Theme.setViewSize(recomment_2_civ, Theme.pix(108), Theme.pix(108));
		Theme.setViewLeftMargin(recomment_2_civ, Theme.pix(40));
		Theme.setViewSize(recomment_3_civ, Theme.pix(108), Theme.pix(108));
		Theme.setViewSize(recomment_4_civ, Theme.pix(108), Theme.pix(108));

		// Each thumbnail URL is the fixed host string followed by the entry's thumImage, with
		// loading02 shown until the image arrives. For example, a thumImage of "/x.jpg" gives that
		// host plus "/x.jpg".
		for (int i = 0; i < specialRecommsList.length; i++) {
			Utils.displayNetworkImage(recomment_iv[i], mImgLoader,
					R.drawable.loading02, "http://www.travel-portal.example"
							+ specialRecommsList[i].thumImage, null);
			recomment_tv_top[i].setText(specialRecommsList[i].name);
			recomment_tv_bottom[i].setText(specialRecommsList[i].intro);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.recomment_1:
			if (specialRecommsList != null && specialRecommsList.length >= 1) {
				LocalRecommEntity.SpecialRecommEntity specialRecommEntity = specialRecommsList[0];
				// Two events are recorded per tap: a WebTrendUtils event keyed by the entry name,
				// then a Webtrends custom event whose event text is the fixed prefix plus that
				// name.
				wt.Send(mActivity.getResources().getString(R.string.native_people), specialRecommEntity.name);
				try {
					Map<String, String> customData = new HashMap<String, String>();
					customData.put("WT.mobile", mobileno);
					customData.put("WT.es", "本地人");
					customData.put("WT.event", "首页推荐 " + specialRecommEntity.name);
					WebtrendsDataCollector.getInstance()
							.onCustomEvent("/local", "", customData);
				} catch (IllegalWebtrendsParameterValueException e1) {
					e1.printStackTrace();
				}
				// Passes the entry's id, name and detail URL, four nulls and the constant 5; the
				// other three slots make the same call with their own entry.
				DetailWebViewActivity.actionStartActivity(mActivity,
						specialRecommEntity.id, specialRecommEntity.name,
						specialRecommEntity.detailUrl, null, null, null, null,
						5);
			}
			break;
		case R.id.recomment_2:
			// Same flow as slot 1 but reads element 1 and needs at least two entries.
			if (specialRecommsList != null && specialRecommsList.length >= 2) {
				LocalRecommEntity.SpecialRecommEntity specialRecommEntity = specialRecommsList[1];
				wt.Send(mActivity.getResources().getString(R.string.native_people), specialRecommEntity.name);
				try {
					Map<String, String> customData = new HashMap<String, String>();
					customData.put("WT.mobile", mobileno);
					customData.put("WT.es", "本地人");
					customData.put("WT.event", "首页推荐 " + specialRecommEntity.name);
					WebtrendsDataCollector.getInstance()
							.onCustomEvent("/local", "", customData);
				} catch (IllegalWebtrendsParameterValueException e1) {
					e1.printStackTrace();
				}
				DetailWebViewActivity.actionStartActivity(mActivity,
						specialRecommEntity.id, specialRecommEntity.name,
						specialRecommEntity.detailUrl, null, null, null, null,
						5);
			}
			break;
		case R.id.recomment_3:
			// Same flow, reading element 2 and requiring at least three entries.
			if (specialRecommsList != null && specialRecommsList.length >= 3) {
				LocalRecommEntity.SpecialRecommEntity specialRecommEntity = specialRecommsList[2];
				wt.Send(mActivity.getResources().getString(R.string.native_people), specialRecommEntity.name);
				try {
					Map<String, String> customData = new HashMap<String, String>();
					customData.put("WT.mobile", mobileno);
					customData.put("WT.es", "本地人");
					customData.put("WT.event", "首页推荐 " + specialRecommEntity.name);
					WebtrendsDataCollector.getInstance()
							.onCustomEvent("/local", "", customData);
				} catch (IllegalWebtrendsParameterValueException e1) {
					e1.printStackTrace();
				}
				DetailWebViewActivity.actionStartActivity(mActivity,
						specialRecommEntity.id, specialRecommEntity.name,
						specialRecommEntity.detailUrl, null, null, null, null,
						5);
			}
			break;
		case R.id.recomment_4:
			// Same flow, reading element 3 and requiring all four entries.
			if (specialRecommsList != null && specialRecommsList.length >= 4) {
				LocalRecommEntity.SpecialRecommEntity specialRecommEntity = specialRecommsList[3];
				wt.Send(mActivity.getResources().getString(R.string.native_people), specialRecommEntity.name);
				try {
					Map<String, String> customData = new HashMap<String, String>();
					customData.put("WT.mobile", mobileno);
					customData.put("WT.es", "本地人");
					customData.put("WT.event", "首页推荐 " + specialRecommEntity.name);
					WebtrendsDataCollector.getInstance()
							.onCustomEvent("/local", "", customData);
				} catch (IllegalWebtrendsParameterValueException e1) {
					e1.printStackTrace();
				}
				DetailWebViewActivity.actionStartActivity(mActivity,
						specialRecommEntity.id, specialRecommEntity.name,
						specialRecommEntity.detailUrl, null, null, null, null,
						5);
			}
			break;

		default:
			break;
		}
	}

}
