/*
 * Builds form parameters for the scenic-spot list, nearby-spot list and praise endpoints. Each
 * request is handed to HttpService.getData4Post with a cache key, a data key and the entity class
 * the reply is parsed into. One shared instance comes from getInstance. Every request method
 * overwrites the single params field before posting, so that field holds only the latest call's
 * parameters. Results arrive asynchronously through the supplied AsyncHandler.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.CollectStateEntity;
import com.telsadex.hexinlvxing.entity.LocalViewListEntity;
import com.telsadex.hexinlvxing.entity.ViewListEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

public class WtgAction {
	public static final String TAG = "WtgAction";
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static WtgAction wtgAction = null;

	RequestParams params = null;

	private WtgAction() {
	}

	public static WtgAction getInstance() {
		if (wtgAction == null) {
			wtgAction = new WtgAction();
		}
		return wtgAction;
	}

	public void getViewList(Context context, int page, int pageSize,
			String sort, String cityId, String lat, String lon, int nt,boolean mustRefresh,
			AsyncHandler handle) {

		// Only the first page is flagged for saving; for page 2 and later isSave stays false.
		boolean isSave = false;
		if (page == 1) {
			isSave = true;
		}
		params = new RequestParams();
		// p and l carry the page number and page size as decimal strings, for example page 2 with
		// 20 items sends p=2 and l=20.
		params.add("p", Integer.toString(page));
		params.add("l", Integer.toString(pageSize));
		params.add("s", sort);
		params.add("c", cityId);
		params.add("lat", lat);
		params.add("lon", lon);
		params.add("nt", Integer.toString(nt));
		
		String dataKey = "entities";
		// nt is appended so each value gets its own key, for example nt 3 gives
		// "WtgActionviewList3".
		String key = "WtgActionviewList"+nt;
		String url = "http://www.travel-api.example/api/wtgApi/viewList";
		// Uses the overload that takes isSave; the praise methods below call the one without it.
		HttpService.getData4Post(context, url, mustRefresh, isSave, key, dataKey, params, handle, ViewListEntity.class);
	}
	public void getLocalViewList(Context context, int page, int pageSize,
			String cityId, String lat, String lon, String distance,String level,String grade,boolean mustRefresh,
			AsyncHandler handle) {

		boolean isSave = false;
		if (page == 1) {
			isSave = true;
		}
		params = new RequestParams();
		params.add("p", Integer.toString(page));
		params.add("l", Integer.toString(pageSize));
		params.add("c", cityId);
		params.add("lat", lat);
		params.add("lon", lon);
		params.add("distance", distance);
		params.add("level", level);
		params.add("grade", grade);
		Log.d("lastlastlast", ""+page);
		Log.d("lastlastlast", ""+pageSize);
		Log.d("lastlastlast", ""+cityId);
		Log.d("lastlastlast", ""+lat);
		Log.d("lastlastlast", ""+lon);
		Log.d("lastlastlast", ""+distance);
		Log.d("lastlastlast", ""+level);
		Log.d("lastlastlast", ""+grade);
		
		// Passed as null here, whereas getViewList passes "entities".
		String dataKey = null;
		String key = "WtgActionlocalViewList";
		String url = "http://www.travel-api.example/api/wtgApi/localViewList";
		HttpService.getData4Post(context, url, mustRefresh, isSave, key, dataKey, params, handle, LocalViewListEntity.class);
	}
	
	
	/**
	 * Sends the same id and pId pair as SubPraise and AddPraise. The three differ only in endpoint
	 * and key, and all parse into CollectStateEntity.
	 */
	public void checkPraise(Context context, String id, String pId,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("pId", pId);

		String dataKey = null;
		String key = "WtgActioncheckPraise";
		String url = "http://www.travel-api.example/api/wtgApi/checkPraise";
		HttpService.getData4Post(context, url, mustRefresh, key, dataKey, params, handle,CollectStateEntity.class);

	}
	public void SubPraise(Context context, String id, String pId,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("pId", pId);

		String dataKey = null;
		String key = "WtgActionsubPraise";
		String url = "http://www.travel-api.example/api/wtgApi/subPraise";
		HttpService.getData4Post(context, url, mustRefresh, key, dataKey, params, handle,CollectStateEntity.class);

	}

	public void AddPraise(Context context, String id, String pId,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("pId", pId);

		String dataKey = null;
		String key = "WtgActionaddPraise";
		String url = "http://www.travel-api.example/api/wtgApi/addPraise";
		HttpService.getData4Post(context, url, mustRefresh, key, dataKey, params, handle,CollectStateEntity.class);

	}
}
