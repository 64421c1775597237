/*
 * Wraps the travel-notes endpoints: a paged list, two view-count increments and three praise calls
 * (add, remove, check). Every method builds a new RequestParams into the shared params field,
 * derives a key from TAG plus an operation name and posts through HttpService.getData4Post.
 * Results are delivered to the caller's AsyncHandler. Methods that pass an explicit save flag use
 * the longer overload. The praise methods use the shorter one, with a null dataField and
 * CollectStateEntity as the result type.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.CollectStateEntity;
import com.telsadex.hexinlvxing.entity.TravelNoteEntity;
import com.telsadex.hexinlvxing.entity.TravelNotesListEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

/**
 * 
 * 游记列表相关逻辑
 * 
 * 
 */
public class TravelNotesAction {
	private final static String TAG = TravelNotesAction.class.getName();

	/**
	 * Null until getInstance first runs, then reused for every later call.
	 */
	private static TravelNotesAction travelNotesAction = null;
	/**
	 * 请求参数层
	 */
	RequestParams params = null;

	private TravelNotesAction() {
	}

	/**
	 * 获取Action类
	 */
	public static TravelNotesAction getInstance() {
		if (null == travelNotesAction) {
			travelNotesAction = new TravelNotesAction();
		}
		return travelNotesAction;
	}

	/**
	 * 获取游记列表
	 * 
	 * @param context
	 * @param page
	 * @param pageSize
	 * @param sort
	 * @param city
	 * @param nt
	 * @param mustRefresh
	 * @param handle
	 */
	public void getTravelNotesList(Context context, int page, int pageSize,
			String sort, String city, int nt, boolean mustRefresh,
			AsyncHandler handle) {
		// Only the first page is flagged for saving: page 1 passes true, while page 2 or later
		// passes false.
		boolean issave = false;
		if (page == 1) {
			issave = true;
		}

		params = new RequestParams();
		params.add("p", Integer.toString(page));
		params.add("l", Integer.toString(pageSize));
		params.add("s", sort);
		params.add("c", city);
		// nt is an int here but a String in addScanCount; both are sent as text.
		params.add("nt", Integer.toString(nt));
		
		String dataField = "entities";
		// Appending nt gives each nt value its own key. With nt 3 the key is
		// "com.telsadex.hexinlvxing.action.TravelNotesActiontravelNotesList3", since TAG is the
		// fully qualified class name.
		String key = TAG + "travelNotesList" + nt;
		String url = "http://www.travel-service.example/api/travelNotesApi/travelNotesList";

		HttpService.getData4Post(context, url, mustRefresh, issave, key,
				dataField, params, handle, TravelNotesListEntity.class);
	}

	/**
	 * 增加浏览量
	 * 
	 * @param context
	 * @param id
	 * @param mustRefresh
	 * @param handle
	 */
	public void addCount(Context context, String id, boolean mustRefresh,
			AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);		
				
		// The data field name differs per endpoint: "travelNotes" here, "itineraryTravelNotes" in
		// addScanCount and "entities" for the list.
		String dataField = "travelNotes";
		String key = TAG + "addCount";
		String url = "http://www.travel-service.example/api/travelNotesApi/addCount";

		// The save flag is fixed at true here, unlike the list, where it depends on the page
		// number.
		HttpService.getData4Post(context, url, mustRefresh, true, key,
				dataField, params, handle, TravelNoteEntity.class);
	}

	/**
	 * 攻略-点击即增加浏览量
	 * 
	 * @param context
	 * @param id
	 * @param nt
	 * @param mustRefresh
	 * @param handle
	 */
	public void addScanCount(Context context, String id, String nt,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("nt", nt);		
		
		String dataField = "itineraryTravelNotes";
		String key = TAG + "addScanCount";
		// This call posts to the itinerary API's addCount rather than the travel-notes one, yet
		// still maps the result to TravelNoteEntity.
		String url = "http://www.travel-service.example/api/itineraryApi/addCount";

		HttpService.getData4Post(context, url, mustRefresh, true, key,
				dataField, params, handle, TravelNoteEntity.class);
	}

	/**
	 * 功能描述：点赞
	 * @param context
	 * @param id
	 * @param pId
	 * @param mustRefresh
	 * @param handle           
	 */
	public void AddPraise(Context context, String id, String pId,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		
		params.add("id", id);
		params.add("pId", pId);		
		
		String key = TAG + "addPraise";
		String url = "http://www.travel-service.example/api/travelNotesApi/addPraise";

		// A null dataField is passed, and the result type is CollectStateEntity, the same one
		// SubPraise and CheckPraise use.
		HttpService.getData4Post(context, url, mustRefresh, key, null, params,
				handle, CollectStateEntity.class);
	}

	/**
	 * 功能描述：取消点赞
	 * @param context
	 * @param id
	 * @param pId
	 * @param mustRefresh
	 * @param handle
	 */
	public void SubPraise(Context context, String id, String pId,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		
		params.add("id", id);
		params.add("pId", pId);		
		
		String key = TAG + "subPraise";
		String url = "http://www.travel-service.example/api/travelNotesApi/subPraise";

		HttpService.getData4Post(context, url, mustRefresh, key, null, params,
				handle, CollectStateEntity.class);
	}

	/**
	 * 查看是否已被点赞
	 * 
	 * @param context
	 * @param id
	 * @param pId
	 * @param mustRefresh
	 * @param handle
	 */
	public void CheckPraise(Context context, String id, String pId,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("pId", pId);		
		
		String key = TAG + "checkPraise";
		String url = "http://www.travel-service.example/api/travelNotesApi/checkPraise";

		HttpService.getData4Post(context, url, mustRefresh, key, null, params,
				handle, CollectStateEntity.class);
	}

}
