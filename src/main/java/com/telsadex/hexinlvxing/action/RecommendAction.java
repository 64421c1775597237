/*
 * Loads two kinds of city recommendations from the recommendApi endpoints. Each call posts the
 * city id and coordinates, and the result reaches the caller through its AsyncHandler.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.LocalsRecommEntity;
import com.telsadex.hexinlvxing.entity.ReCommendEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

public class RecommendAction {
	private static final String TAG = "RecommendAction";
	/**
	 * Created lazily by getInstance. Every call, including getReCommend, reuses this instance and
	 * overwrites its params field.
	 */
	private static RecommendAction recomAction = null;
	RequestParams params = null;

	private RecommendAction() {
	}

	public static RecommendAction getInstance() {
		if (recomAction == null) {
			recomAction = new RecommendAction();
		}
		return recomAction;
	}

	public void getLocalsRecomm(Context context, String cityId,String lat,String lon,
			boolean isUseCache, AsyncHandler handle) {
		params = new RequestParams();
		// The parameter named cityId is sent under the key "city".
		params.add("city", cityId);
		params.add("lat", lat);
		params.add("lon", lon);
		// Calls the overload with the extra boolean set to true every time, while getReCommend
		// uses the shorter form. The response maps to LocalsRecommEntity.
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/recommendApi/getLocalsRecomm",
				isUseCache, true, TAG + "getLocalsRecomm", null, params, handle,
				LocalsRecommEntity.class);

	}

	public void getReCommend(Context context, String cityId,String lat,String lon,
			boolean isUseCache, AsyncHandler handle) {
		params = new RequestParams();
		params.add("city", cityId);
		params.add("lat", lat);
		params.add("lon", lon);
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/recommendApi/getReCommend",
				isUseCache, TAG + "getReCommend", null, params, handle,
				ReCommendEntity.class);

	}
}
