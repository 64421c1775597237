/*
 * Requests the hot-search list page by page. getHotSearchList sends the page, page size, s and
 * range and uses the getData4Post overload with an extra boolean. It asks for the "entities" field
 * as HotSearchListEntity, and results go to the caller's AsyncHandler.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.HotSearchListEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

public class HotSearchAction {
	private static final String TAG = HotSearchAction.class.getName();
	private static HotSearchAction hotSearchAction=null;
	RequestParams params = null;
	private HotSearchAction(){}
	public static HotSearchAction getInstance(){
		if(hotSearchAction==null){
			hotSearchAction = new HotSearchAction();
		}
		return hotSearchAction;
	}
	
	public void getHotSearchList(Context context,int p,int l,String s,int range,boolean isUseCache,AsyncHandler handle){
		// True only when p is 1, so a request for page 3 passes false.
		boolean issave = false;
		if(p==1){
			issave = true;
		}
		params = new RequestParams();
		params.add("p", Integer.toString(p));
		params.add("l", Integer.toString(l));
		params.add("s", s);
		params.add("range", Integer.toString(range));
		HttpService.getData4Post(context,"http://www.tourapp.example/api/hotSearchApi/hotSearchList", isUseCache,issave,TAG+"hotSearchList", "entities", params, handle, HotSearchListEntity.class);
	}

}
