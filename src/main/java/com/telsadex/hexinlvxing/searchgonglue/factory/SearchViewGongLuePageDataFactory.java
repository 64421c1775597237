/*
 * Builds the list shown on a scenic spot's guide page. The framework asks getRequestEntity for the
 * POST body, which sends the viewId extra of the launching intent, and then passes the JSON reply
 * to readItems. readItems turns each recognised first-level category into a title row followed by
 * rows of up to three second-level squares. Every item gets page type "2", which sends taps to the
 * viewId-keyed itinerary lists in the item classes. onActivityCreate sets up the header from the
 * viewName extra of the same intent.
 */
package com.telsadex.hexinlvxing.searchgonglue.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.android.json.stream.JsonObjectWriter;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.GetViewStrategyInfoEntity;
import com.telsadex.hexinlvxing.entity.OneStrateyInfoEntity;
import com.telsadex.hexinlvxing.searchgonglue.item.SearchCityGonglueSquareItemData;
import com.telsadex.hexinlvxing.searchgonglue.item.SearchCityGonglueTitleItemData;
import com.telsadex.hexinlvxing.searchgonglue.item.SearchGonglueOneSquareItemData;
import com.telsadex.hexinlvxing.searchgonglue.item.SearchGonglueSpaceItemData;
import com.telsadex.hexinlvxing.searchgonglue.item.SearchGonglueSquareNoItemData;
import com.telsadex.hexinlvxing.searchgonglue.item.SearchGonglueTwoSquareItemData;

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
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.loader.ViewDrawableLoader;
import elmero.uiframe.proto.UniformErrorException;

public class SearchViewGongLuePageDataFactory extends AbstractJsonListDataFactory {
	protected IViewDrawableLoader mImgLoader;
	/**
	 * Field initializers run after the superclass constructor returns, so this reads the caller
	 * activity's intent once, at construction. Both initTitle and readItems take viewName and
	 * viewId from this field.
	 */
	Intent intent = mCallerActivity.getIntent();

	public SearchViewGongLuePageDataFactory(Activity ctx) {
		super(ctx);
		init();
	}

	/**
	 * Both constructors call this after super, so the loader exists before any row is built. Every
	 * row item is handed this same loader instance.
	 */
	protected void init() {
		mImgLoader = new ViewDrawableLoader(mCallerActivity);

	}

	public SearchViewGongLuePageDataFactory(Activity ctx, Collection<?> items) {
		super(ctx, items);
		init();
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		initTitle();
	}

	/**
	 * Assumes the launching intent carries extras. If viewName is absent, the layout's own title
	 * text stays in place. Tapping the header area closes the page.
	 */
	private void initTitle() {
		RelativeLayout ibt_rlayout = (RelativeLayout) mCallerActivity
				.findViewById(R.id.ibt_rlayout);
		TextView ibt_title = (TextView) mCallerActivity
				.findViewById(R.id.ibt_title);
		String viewName = intent.getExtras().getString("viewName");
		if (viewName != null) {
			ibt_title.setText(viewName + "攻略手册");
		}
		ibt_rlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallerActivity.finish();
			}
		});
	}
	@Override
	public HttpEntity getRequestEntity(String pageKey, int curpageno) {
		UrlEncodedFormEntity entity = null;
		try {
	
				List<NameValuePair> qparams = new ArrayList<NameValuePair>();
				Intent intent = mCallerActivity.getIntent();
				String viewId = intent.getExtras().getString("viewId");
				qparams.add(new BasicNameValuePair("viewId", viewId));
				entity = new UrlEncodedFormEntity(qparams);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	@Override
	public List<AbstractListItemData> readItems(JsonObjectReader reader)
			throws UniformErrorException, IOException, Exception {
		GetViewStrategyInfoEntity listBean = new GetViewStrategyInfoEntity();
		reader.readObject(listBean);
		String str = JsonObjectWriter.writeObjectAsString(listBean);
		Log.d("statestate", "str:" + str);
		Log.d("statestate", "state:" + listBean.state);
		Log.d("statestate", "message:" + listBean.message);
		if (listBean.oneEntities == null) {
			Log.d("statestate", "entity null");
		}
		ArrayList<OneStrateyInfoEntity> entity = (ArrayList<OneStrateyInfoEntity>) listBean.oneEntities;
		List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
		// Maps each recognised first-level category name to its icon drawable. A category whose
		// name is null, empty or not a key here is dropped, together with all of its sub-entries.
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("概况", R.drawable.v_gonglue_gaikuang_icon_2x);
		map.put("看点", R.drawable.v_gonglue_view_icon_2x);
		map.put("住宿", R.drawable.v_gonglue_zhusu_icon_2x);
		map.put("行程推荐", R.drawable.v_gonglue_xingchengtuijian_icon_2x);
		map.put("美食", R.drawable.v_gonglue_food_icon_2x);
		map.put("娱乐", R.drawable.v_gonglue_yele_icon_2x);
		map.put("购物", R.drawable.v_gonglue_gouwu_icon_2x);
		map.put("节庆", R.drawable.v_gonglue_jieqing_icon_2x);
		map.put("交通", R.drawable.v_gonglue_jiaotong_icon_2x);

		if (entity != null) {
			// A spacer leads the list whenever the category list is present. As a result, the
			// placeholder at the end is added only when oneEntities is null.
			datalist.add(new SearchGonglueSpaceItemData(mCallerActivity));
			for (int i = 0; i < entity.size(); i++) {
				String oneLevelname = entity.get(i).oneLevelname;
				if (oneLevelname != null && !oneLevelname.equals("")
						&& map.get(entity.get(i).oneLevelname) != null) {
					int id = map.get(entity.get(i).oneLevelname);
					String viewName = intent.getExtras()
							.getString("viewName");
					String viewId = intent.getExtras().getString("viewId");
					// This row title is handed to every square of the category and joins the view
					// name with the category name.
					String title = viewName + entity.get(i).oneLevelname;
					datalist.add(new SearchCityGonglueTitleItemData(mImgLoader,
							mCallerActivity, entity.get(i), id, viewName,
							viewId, "2"));
					int lenth = entity.get(i).twoEntities.size();
					// Sub-entries are laid out in rows of up to three squares
					for (int j = 1; lenth > 0; j++) {
						if (lenth - 3 > 0) {
							datalist.add(new SearchCityGonglueSquareItemData(
									mImgLoader, mCallerActivity, entity.get(i).twoEntities.get(j * 3 - 3), entity.get(i).twoEntities
											.get(j * 3 - 2), entity.get(i).twoEntities.get(j * 3 - 1), title, viewId, "2"));
							lenth = lenth - 3;
						} else if (lenth == 1) {
							datalist.add(new SearchGonglueOneSquareItemData(
									mImgLoader, mCallerActivity, entity.get(i).twoEntities.get(j * 3 - 3), title, viewId, "2"));
							lenth = lenth - 1;
						} else if (lenth == 2) {
							datalist.add(new SearchGonglueTwoSquareItemData(
									mImgLoader, mCallerActivity, entity.get(i).twoEntities.get(j * 3 - 3), entity.get(i).twoEntities
											.get(j * 3 - 2), title, viewId, "2"));
							lenth = lenth - 2;
						} else if(lenth == 3){
							datalist.add(new SearchCityGonglueSquareItemData(
									mImgLoader, mCallerActivity, entity.get(i).twoEntities.get(j * 3 - 3), entity.get(i).twoEntities
											.get(j * 3 - 2), entity.get(i).twoEntities.get(j * 3 - 1), title, viewId, "2"));
							lenth = lenth - 3;
						}

					}
				}
			}
		}
		// Shows a single no-result item, typed "2", so the returned list is never empty.
		if(datalist.size() == 0){
			datalist.add(new SearchGonglueSquareNoItemData(mCallerActivity, "2"));
		}
		return datalist;
	}

	@Override
	public ListDownToBottomHintItem createBottomHint() {
		return null;
	}
}
