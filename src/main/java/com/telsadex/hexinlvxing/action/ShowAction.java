/*
 * Fetches show listings. getShowList posts the paging values, s, c, the coordinates and nt, and
 * uses the getData4Post overload with an extra boolean that is true only for page 1. It asks for
 * the "entities" field as ShowListEntity, which reaches the caller via its AsyncHandler.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.ShowListEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

public class ShowAction {
	private static final String TAG = ShowAction.class.getName();
	private static ShowAction showAction=null;
	RequestParams params = null;
	private ShowAction(){}
	public static ShowAction getInstance(){
		if(showAction==null){
			showAction = new ShowAction();
		}
		return showAction;
	}
	/**
	 * 推荐演出剧目个数
	 * @param context
	 * @param p
	 * @param l
	 * @param s 
	 * @param c
	 * @param lat 当前纬度
	 * @param lon 当前经度
	 * @param nt 0国内 1国外
	 * @param isUseCache
	 * @param handle
	 */
	public void getShowList(Context context,int p,int l,String s,String c,String lat,String lon,int nt,boolean isUseCache,AsyncHandler handle){
		// p = 1 gives true, and every other page gives false.
		boolean issave = false;
		if(p==1){
			issave = true;
		}
		params = new RequestParams();
		params.add("p", Integer.toString(p));
		params.add("l", Integer.toString(l));
		params.add("s", s);
		params.add("c", c);
		params.add("lat", lat);
		params.add("lon", lon);
		params.add("nt", Integer.toString(nt));
		// nt is appended to the name, so nt = 0 and nt = 1 produce TAG + "showList0" and TAG +
		// "showList1".
		HttpService.getData4Post(context,"http://www.tourapp.example/api/showApi/showList", isUseCache,issave,TAG+"showList"+nt, "entities", params, handle, ShowListEntity.class);
	}

}
