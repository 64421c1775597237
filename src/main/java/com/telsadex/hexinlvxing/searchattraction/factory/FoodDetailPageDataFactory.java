/*
 * Supplies the list data for a food detail page: it posts the foodId from the calling activity's
 * intent as a form body, reads the JSON reply into FoodDetailEntity and turns its entity into a
 * single FoodDetailItemData, or a no-match item when the entity is absent. Construction also wires
 * the activity's title bar, sizing it through Theme and making the back area finish the activity.
 * readItems later writes the food's name into that title.
 */
package com.telsadex.hexinlvxing.searchattraction.factory;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.android.json.stream.JsonObjectWriter;
import com.telsadex.hexinlvxing.NoMatchPackageListItemData;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.FoodDetailEntity;
import com.telsadex.hexinlvxing.entity.FoodInfoEntity;
import com.telsadex.hexinlvxing.searchattraction.item.FoodDetailItemData;
import com.telsadex.hexinlvxing.ui.Theme;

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
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.loader.ViewDrawableLoader;
import elmero.uiframe.proto.UniformErrorException;

public class FoodDetailPageDataFactory extends AbstractJsonListDataFactory
		implements OnClickListener
{

	/**
	 * Created in init and handed to each FoodDetailItemData for loading its images.
	 */
	protected IViewDrawableLoader mImgLoader;
	/**
	 * Looked up in initTitle and filled in readItems, so init must run before any items are read.
	 */
	public  TextView tvTitle;

	
	public FoodDetailPageDataFactory(Activity activity)
	{
		super(activity);
		// Both constructors end with init, so every instance has its image loader and title views.
		init();
	}
	
	
	public FoodDetailPageDataFactory(Activity activity, Collection<?> arg1)
	{
		super(activity, arg1);
		init();
	}
	
	protected void init()
	{
	    mImgLoader = new ViewDrawableLoader(mCallerActivity);
		initTitle();
	}
	
	private void initTitle(){
		// The activity's content view must already contain these IDs; sizes go through Theme.pix,
		// for example pix(90) for the bar height and pix(50) by pix(40) for the back icon.
		RelativeLayout rel_back_title = (RelativeLayout)mCallerActivity.findViewById(R.id.rel_back_title);
		RelativeLayout back = (RelativeLayout)mCallerActivity.findViewById(R.id.ibt_rel_back);
		ImageView ImgBack = (ImageView)mCallerActivity.findViewById(R.id.ibt_back);
		tvTitle = (TextView)mCallerActivity.findViewById(R.id.ibt_title);
		Theme.setTextSize(tvTitle, Theme.size40);
		Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
		Theme.setViewSize(rel_back_title, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
		// Only the surrounding back layout gets the listener, which is why onClick matches
		// ibt_rel_back.
		back.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.ibt_rel_back:
			// Back finishes the activity; clicks on any other view are ignored.
			mCallerActivity.finish();
			break;
		default:
			break;
		}
	}
	

	@Override
	public HttpEntity getRequestEntity(String url, int curpageno)
	{
		// Stays null if form encoding fails, and the method then returns null.
		HttpEntity requestHttpEntity = null;
		try
		{
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			Intent intent = mCallerActivity.getIntent();
			// Read from the extras under the key "foodId", so whoever starts this page must put it
			// there.
			String foodId = intent.getExtras().getString(("foodId"));
			Log.d("jsjsjs", "fooddetail:"+foodId);
			// For example foodId 42 becomes the form body foodId=42.
			pairList.add(new BasicNameValuePair("foodId", foodId));
			requestHttpEntity = new UrlEncodedFormEntity(pairList);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return requestHttpEntity;
	}

	@Override
	public List<AbstractListItemData> readItems(JsonObjectReader reader)
			throws UniformErrorException, IOException, Exception
	{
		FoodDetailEntity listBean = new FoodDetailEntity();
		// The whole reply is read into FoodDetailEntity, but only its entity field feeds the list.
		reader.readObject(listBean);
		JsonObjectWriter.writeObjectAsString(listBean);
		FoodInfoEntity entity = listBean.entity;
		List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
		// A null entity leaves the list empty, which the size check below turns into one
		// NoMatchPackageListItemData.
		if (entity != null)
		{
			tvTitle.setText(entity.getName());
			datalist.add(new FoodDetailItemData(mImgLoader, mCallerActivity, entity));
		}
		if (datalist.size() == 0)
		{
			datalist.add(new NoMatchPackageListItemData(mCallerActivity));
		}

		return datalist;
	}

	@Override
	public ListDownToBottomHintItem createBottomHint()
	{
		// This page creates no bottom hint item.
		return null;
	}

}
