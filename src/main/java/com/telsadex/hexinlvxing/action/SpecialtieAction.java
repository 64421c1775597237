/*
 * Builds and sends paged list requests for three catalogues (nations, cultures, arts) through
 * HttpService.getData4Post. The three methods differ only in endpoint path, key suffix and the
 * entity class the result is mapped to. Callers reach them through the lazily created single
 * instance. Each call replaces the shared params field with a fresh RequestParams, so the field
 * only refers to the latest request. Results reach the caller through the supplied AsyncHandler
 * rather than a return value.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.ArtListEntity;
import com.telsadex.hexinlvxing.entity.CultureListEntity;
import com.telsadex.hexinlvxing.entity.NationListEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

/**
 * 
 * 特产界面相关逻辑
 * 
 */
public class SpecialtieAction {
	private final static String TAG = "SpecialtieAction";

	/**
	 * Stays null until the first getInstance call creates the instance; later calls return that
	 * same object.
	 */
	private static SpecialtieAction specAction = null;

	/**
	 * 请求参数层
	 */
	RequestParams params = null;

	private SpecialtieAction() {
	}

	/**
	 * 获取Action类
	 */
	public static SpecialtieAction getInstance() {
		if (null == specAction) {
			specAction = new SpecialtieAction();
		}
		return specAction;
	}

	/**
	 * 民族列表
	 * 
	 * @param context
	 * @param page
	 * @param pageSize
	 * @param sort
	 * @param mustRefresh
	 * @param handle
	 */
	public void getNations(Context context, int page, int pageSize,
			String sort, boolean mustRefresh, AsyncHandler handle) {
		// A new object per call means a request already handed to HttpService keeps its own
		// parameters when a later call reassigns this field.
		params = new RequestParams();
		// Page and size are sent as decimal strings, so page 2 becomes "2".
		params.add("p", Integer.toString(page));
		params.add("l", Integer.toString(pageSize));
		params.add("s", sort);		

		// The key is the plain concatenation, here "SpecialtieActionnations"; getCultures and
		// getAtrs follow the same pattern.
		String key = "SpecialtieAction" + "nations";
		String url = "http://www.travel-service.example/api/specialtieApi/nations";
		String dataField = "entities";

		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, NationListEntity.class);
	}

	/**
	 * 文化列表
	 * 
	 * @param context
	 * @param page
	 * @param pageSize
	 * @param sort
	 * @param mustRefresh
	 * @param handle
	 */
	public void getCultures(Context context, int page, int pageSize,
			String sort, boolean mustRefresh, AsyncHandler handle) {

		params = new RequestParams();
		params.add("p", Integer.toString(page));
		params.add("l", Integer.toString(pageSize));
		params.add("s", sort);
		
		String key = "SpecialtieAction" + "cultures";
		String url = "http://www.travel-service.example/api/specialtieApi/cultures";
		String dataField = "entities";

		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, CultureListEntity.class);
	}

	/***
	 * 艺术列表
	 * 
	 * @param context
	 * @param page
	 * @param pageSize
	 * @param sort
	 * @param mustRefresh
	 * @param handle
	 */
	public void getAtrs(Context context, int page, int pageSize, String sort,
			boolean mustRefresh, AsyncHandler handle) {

		params = new RequestParams();
		params.add("p", Integer.toString(page));
		params.add("l", Integer.toString(pageSize));
		params.add("s", sort);
		
		String key = "SpecialtieAction" + "atrs";
		String url = "http://www.travel-service.example/api/specialtieApi/atrs";
		String dataField = "entities";

		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, ArtListEntity.class);
	}
}
