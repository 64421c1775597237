/*
 * Builds the paged VR list request with coordinate, area, star and type filters and posts it
 * through HttpService.getData4Post. The VrEntity result is handed to the caller's AsyncHandler,
 * and callers reach the method through a lazily created single instance.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.VrEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

/**
 * 
 * VR相关逻辑
 * 
 * 
 */
public class VrAction {
	public final static String TAG = "VrAction";

	private static VrAction vrAction = null;
	/**
	 * 请求参数层
	 */
	private RequestParams params = null;

	private VrAction() {
	}

	/**
	 * 获取Action类
	 */
	public static VrAction getInstance() {
		if (null == vrAction) {
			vrAction = new VrAction();
		}
		return vrAction;
	}

	/**
	 * 功能描述：VR列表
	 * @param context
	 * @param page
	 * @param pageSize
	 * @param latitude
	 * @param longitude
	 * @param area
	 * @param star
	 * @param type
	 * @param mustRefresh
	 * @param handle
	 */
	public void getVrList(Context context, int page, int pageSize,
			String latitude, String longitude, String area, String star, String type,
			boolean mustRefresh, AsyncHandler handle) {
		// Only page 1 is flagged for saving; later pages pass false.
		boolean isSave = false;
		if (page == 1) {
			isSave = true;
		}
		params = new RequestParams();
		params.add("p", Integer.toString(page));
		params.add("l", Integer.toString(pageSize));
		// Latitude and longitude are passed on as the caller's strings, without parsing or range
		// checks.
		params.add("lat", latitude);
		params.add("lon", longitude);		
		params.add("area", area);
		params.add("star", star);
		params.add("type", type);
		
		// No data field is named, unlike the list calls in the other actions that use "entities";
		// the key evaluates to "VrActiongetlist".
		String dataField = null;
		String key = TAG + "getlist";
		String url = "http://www.travel-service.example/api/VrApi/getlist";

		HttpService.getData4Post(context, url, mustRefresh, isSave, key,
				dataField, params, handle, VrEntity.class);
	}

}
