/*
 * Builds the rows of a city guide page from a JSON response, using the city name and id that the
 * launching intent carries in choosedCity and choosedCityId. The request posts the id as the form
 * field area. The page title is set to the city name plus 攻略手册, and tapping the title bar finishes
 * the activity. readItems parses the response into a GetCityStrategyInfoEntity. Each known
 * first-level category becomes a title row followed by its second-level entries, packed three to a
 * row with a one- or two-entry row for the remainder. When nothing is produced, a single no-data
 * row is returned.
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
import com.telsadex.hexinlvxing.entity.GetCityStrategyInfoEntity;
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

/**
 * Extends the JSON list data factory, overriding the request body, the bottom hint and item
 * parsing.
 */
public class SearchCityGongluePageDataFactory extends AbstractJsonListDataFactory{
	 protected IViewDrawableLoader mImgLoader;
	 /**
	  * Field initializers run after the super constructor returns, so this reads the intent of
	  * mCallerActivity once. Every later lookup of choosedCity and choosedCityId reads its extras.
	  */
	 Intent intent = mCallerActivity.getIntent();
    public SearchCityGongluePageDataFactory(Activity act) {
        super(act);
        init();
    }
    public SearchCityGongluePageDataFactory(Activity act,
            Collection<?> initialData) {
        super(act, initialData);
        init();
    }

    /**
     * Both constructors call init, so the image loader handed to every row exists before any row
     * is built.
     */
    protected void init(){
    	mImgLoader=new ViewDrawableLoader(mCallerActivity);
    }
    
    @Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		
		// The title is set after the base activity setup has run.
		initTitle();
	}
    
    
	 @Override
		public HttpEntity getRequestEntity(String url, int curpageno) {
			HttpEntity requestHttpEntity = null;
			try {
				List<NameValuePair> pairList = new ArrayList<NameValuePair>();
				String  choosedCityId=intent.getExtras().getString("choosedCityId");
				pairList.add(new BasicNameValuePair("area",choosedCityId));
				
				requestHttpEntity = new UrlEncodedFormEntity(pairList);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return requestHttpEntity;

		}

		private void initTitle( ) {
			RelativeLayout ibt_rlayout = (RelativeLayout) mCallerActivity
					.findViewById(R.id.ibt_rlayout);
			final TextView ibt_title = (TextView) mCallerActivity
					.findViewById(R.id.ibt_title);
			String choosedCity=intent.getExtras().getString("choosedCity");
			// When choosedCity is missing, the title keeps its layout text.
			if(choosedCity!=null){
				ibt_title.setText(choosedCity+"攻略手册");
			}
			ibt_rlayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mCallerActivity.finish();
				}
			});

		}
	
	
	@Override
	public ListDownToBottomHintItem createBottomHint() {
		// Returns no bottom hint item.
		return null;
		
	}
	
	
	
	@Override
	public List<AbstractListItemData> readItems(JsonObjectReader reader)
			throws UniformErrorException, IOException, Exception {
		
		// The reader fills this entity in place. oneEntities holds the first-level categories and
		// may be null.
		GetCityStrategyInfoEntity listBean=new GetCityStrategyInfoEntity();	
		//这个listBean是JsonObject实体，包一切
		reader.readObject(listBean);
		// Written back to a string only for the debug log below.
		String str=JsonObjectWriter.writeObjectAsString(listBean);
		List<OneStrateyInfoEntity> entity = listBean.oneEntities;
		Log.d("statestate", "str:"+str); //str可以转json字符串
		Log.d("statestate", "state:"+listBean.state);
		Log.d("statestate", "message:"+listBean.message);
		if(listBean.oneEntities==null){
			Log.d("statestate", "entity null");
		}
		
		
		List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
		
		// Maps each known category name to its icon. A category not in this map is skipped
		// entirely, and none of its entries are shown.
		Map<String,Integer> map=new HashMap<String,Integer>();
		map.put("行前须知", R.drawable.m_gonglue_xingqianxuzhi_icon_2x);
		map.put("游玩指南", R.drawable.m_gonglue_youwanzhinan_icon_2x);
		map.put("行程推荐", R.drawable.m_gonglue_xingchengtuijian_icon_2x);
		map.put("景点", R.drawable.m_gonglue_view_icon_2x);
		map.put("美食", R.drawable.m_gonglue_food_icon_2x);
		map.put("娱乐", R.drawable.m_gonglue_yule_icon_2x);
		map.put("购物", R.drawable.m_gonglue_gouwu_icon_2x);
		
		if(entity!=null){
			// A spacer leads the list whenever entity is non-null, so the no-data row below
			// appears only when entity is null.
			datalist.add(new SearchGonglueSpaceItemData(mCallerActivity));
			for(int i=0;i<entity.size();i++){//i代表标题item 的个数 
				
				String oneLevelname=entity.get(i).oneLevelname;
				
				if(oneLevelname!=null&&!oneLevelname.equals("")&&map.get(entity.get(i).oneLevelname)!=null){
					
					// Read from the intent for each category. The city name prefixes the row
					// title, so 大理 plus 美食 gives 大理美食.
					String  choosedCity=intent.getExtras().getString("choosedCity");
					String  choosedCityId=intent.getExtras().getString("choosedCityId");
					
					//标题   第几个标题
					String title = choosedCity + entity.get(i).oneLevelname;
					//标题图片
					int id=map.get(entity.get(i).oneLevelname);
					datalist.add(new SearchCityGonglueTitleItemData(mImgLoader, mCallerActivity, entity.get(i),id,title,choosedCityId,"1"));
					//一个大标题下有多少item
					int number = entity.get(i).twoEntities.size();
					// j is the number of full rows already emitted plus one, so j*3-3 is the index
					// of the next unplaced entry.
					int j=1;
					
					//如果每个大标题的条目个数大于0
					while(number>0){
						// Rows of three are taken while more than three entries remain, and the
						// last one to three entries get a matching row. With 7 entries: a row for
						// 0 to 2, j becomes 2 with 4 left; a row for 3 to 5, j becomes 3 with 1
						// left; then a single row for index 6.
						if(number-3>0){
							datalist.add(new SearchCityGonglueSquareItemData(
									  mImgLoader, mCallerActivity, entity.get(i).twoEntities.get(j*3-3), 
									  entity.get(i).twoEntities.get(j*3-2), 
									  entity.get(i).twoEntities.get(j*3-1),title,choosedCityId,"1"));
							j++;
							number = number -3;
						}else if(number==1){
							datalist.add(new SearchGonglueOneSquareItemData(mImgLoader, mCallerActivity, 
										entity.get(i).twoEntities.get(j*3-3),title,choosedCityId,"1"));
							number = number - 1;
						}else if(number==2){
							datalist.add(new SearchGonglueTwoSquareItemData(mImgLoader, mCallerActivity, 
									entity.get(i).twoEntities.get(j*3-3), entity.get(i).twoEntities.get(j*3-2),title,choosedCityId,"1"));
							number = number - 2;
						}else if(number==3){
							datalist.add(new SearchCityGonglueSquareItemData(
							  mImgLoader, mCallerActivity, entity.get(i).twoEntities.get(j*3-3), 
							  entity.get(i).twoEntities.get(j*3-2), 
							  entity.get(i).twoEntities.get(j*3-1),title,choosedCityId,"1"));
							// No j++ is needed after the final group, because number reaches zero
							// and the loop ends.
							number = number - 3;
						}
					}
				}
			}
		}
		
		//如果没有攻略数据，显示暂无攻略
		if(datalist.size()==0){
			datalist.add(new SearchGonglueSquareNoItemData(mCallerActivity, "1"));
		}
		
		
		return datalist;
	}
 
}
