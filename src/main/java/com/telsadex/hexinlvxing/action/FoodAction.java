/*
 * Wraps the food, restaurant, praise and eat-count endpoints. Every method builds a new
 * RequestParams in the shared params field and calls HttpService.getData4Post with the endpoint
 * URL, the caller's cache flag, a name built from TAG, an optional field name, a result class and
 * the AsyncHandler that receives the outcome. The paged list methods use the overload with an
 * extra boolean, which is true only when the requested page is 1. The praise and eat-count calls
 * use the shorter overload, and all but GetEatCount pass null as the result class.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.EatCountEntity;
import com.telsadex.hexinlvxing.entity.FoodInfoListEntity;
import com.telsadex.hexinlvxing.entity.FoodListEntity;
import com.telsadex.hexinlvxing.entity.LocalRestaurantListEntity;
import com.telsadex.hexinlvxing.entity.RestaurantListEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

public class FoodAction {
	private static final String TAG = UserAction.class.getName();
	/**
	 * Single instance, created on the first getInstance call and returned on every later one.
	 */
	private static FoodAction userAction = null;
	RequestParams params = null;

	public static FoodAction getInstance() {
		if (userAction == null) {
			userAction = new FoodAction();
		}
		return userAction;
	}

	public void FoodList(Context context, int p, int l, String c, String s,
			String lat, String lon, boolean isUseCache, AsyncHandler handle) {
		// issave is true only for the first page: p = 1 gives true, and p = 2 or higher gives
		// false. The value is passed to getData4Post next to isUseCache.
		boolean issave = false;
		if (p == 1) {
			issave = true;
		}
		params = new RequestParams();
		params.add("p", String.valueOf(p));
		params.add("l", String.valueOf(l));
		params.add("s", s);
		params.add("c", c);
		params.add("lat", lat);
		params.add("lon", lon);
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/foodApi/foodList", isUseCache,
				issave, TAG + "foodList", "entities", params, handle,
				FoodListEntity.class);
	}

	/**
	 * Posts to the same foodList URL as FoodList but adds the recomm, type and taste filters and
	 * leaves out s. It passes null instead of "entities" and parses the response into
	 * FoodInfoListEntity.
	 */
	public void FoodInfoList(Context context, int p, int l, String c,
			String lat, String lon, String recomm, String type, String taste,
			boolean isUseCache, AsyncHandler handle) {
		boolean issave = false;
		if (p == 1) {
			issave = true;
		}
		params = new RequestParams();
		params.add("p", String.valueOf(p));
		params.add("l", String.valueOf(l));
		params.add("c", c);
		params.add("lat", lat);
		params.add("lon", lon);
		params.add("recomm", recomm);
		params.add("type", type);
		params.add("taste", taste);
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/foodApi/foodList", isUseCache,
				issave, TAG + "foodList", null, params, handle,
				FoodInfoListEntity.class);
	}

	/**
	 * Queries the localRestaurantList endpoint with distance, type and feature filters on top of
	 * paging and position. As in the other list calls, page 1 sets the extra boolean.
	 */
	public void LocalRestaurantList(Context context, int p, int l, String c,
			String lat, String lon, String recomm, String distance,
			String type, String feature, boolean isUseCache, AsyncHandler handle) {
		boolean issave = false;
		if (p == 1) {
			issave = true;
		}
		params = new RequestParams();
		params.add("p", String.valueOf(p));
		params.add("l", String.valueOf(l));
		params.add("c", c);
		params.add("lat", lat);
		params.add("lon", lon);
		params.add("recomm", recomm);
		params.add("distance", distance);
		params.add("type", type);
		params.add("feature", feature);
		HttpService
				.getData4Post(
						context,
						"http://www.tourapp.example/api/wtgApi/localRestaurantList",
						isUseCache, issave, TAG + "foodList", null, params,
						handle, LocalRestaurantListEntity.class);
	}

	/**
	 * 获取推荐美食列表
	 * 
	 * @param context
	 * @param page
	 * @param l
	 * @param s
	 *            0 评论时间 1距离
	 * @param c
	 * @param isRecommend
	 *            0美食推荐 1自定义推荐
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @param nt
	 *            0国内 1国外
	 * @param isUseCache
	 * @param handle
	 */
	public void getRestaurantList(Context context, int page, int l, String s,
			String c, int isRecommend, String lat, String lon, int nt,
			boolean isUseCache, AsyncHandler handle) {
		boolean issave = false;
		if (page == 1) {
			issave = true;
		}
		// String.valueOf of an int is never null, so the check below comes down to this: 0 sends
		// "0" and any other value sends "1". For example, isRecommend = 2 is sent as "1".
		String sisRecommend = String.valueOf(isRecommend);
		params = new RequestParams();
		params.add("p", String.valueOf(page));
		params.add("l", String.valueOf(l));
		params.add("s", s);
		params.add("c", c);
		params.add("isRecommend", sisRecommend == null
				|| "0".equals(sisRecommend) ? "0" : "1");
		params.add("lat", lat);
		params.add("lon", lon);
		params.add("nt", String.valueOf(nt));
		// Appending nt gives each nt value its own name: nt = 0 yields TAG + "restaurantList0" and
		// nt = 1 yields TAG + "restaurantList1".
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/wtgApi/restaurantList",
				isUseCache, issave, TAG + "restaurantList" + nt, "entities",
				params, handle, RestaurantListEntity.class);
	}

	/**
	 * 添加点赞
	 * 
	 * @param context
	 * @param id
	 * @param pId
	 * @param isUseCache
	 * @param handle
	 */
	public void AddPraise(Context context, String id, String pId,
			boolean isUseCache, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("pId", pId);
		// No result class is given for this response. SubPraise and CheckPraise follow the same
		// id/pId pattern with their own URLs.
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/wtgApi/addPraise", isUseCache,
				TAG + "addPraise", null, params, handle, null);
	}

	/**
	 * 取消点赞
	 * 
	 * @param context
	 * @param id
	 * @param pId
	 * @param isUseCache
	 * @param handle
	 */
	public void SubPraise(Context context, String id, String pId,
			boolean isUseCache, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("pId", pId);
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/wtgApi/subPraise", isUseCache,
				TAG + "subPraise", null, params, handle, null);
	}

	/**
	 * 检查是否已赞
	 * 
	 * @param context
	 * @param id
	 * @param pId
	 * @param isUseCache
	 * @param handle
	 */
	public void CheckPraise(Context context, String id, String pId,
			boolean isUseCache, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("pId", pId);
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/wtgApi/checkPraise",
				isUseCache, TAG + "checkPraise", null, params, handle, null);
	}

	/**
	 * 随便去转转
	 * 
	 * @param context
	 * @param p
	 * @param l
	 * @param s
	 * @param isUseCache
	 * @param handle
	 */
	public void FoodRolle(Context context, int p, int l, String s,
			boolean isUseCache, AsyncHandler handle) {
		boolean issave = false;
		if (p == 1) {
			issave = true;
		}
		// Only p and l are sent to the rolle endpoint, and the response is parsed as
		// FoodListEntity, as in FoodList.
		params = new RequestParams();
		params.add("p", String.valueOf(p));
		params.add("l", String.valueOf(l));
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/foodApi/rolle", isUseCache,
				issave, TAG + "rolle", "entities", params, handle,
				FoodListEntity.class);
	}

	public void AddEatCount(Context context, int t, String id, String pId,
			boolean isUseCache, AsyncHandler handle) {
		params = new RequestParams();
		// t is sent as its decimal string, together with the item id and the parent pId.
		params.add("t", String.valueOf(t));
		params.add("id", id);
		params.add("pId", pId);
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/foodApi/addEatCount",
				isUseCache, TAG + "addEatCount", null, params, handle, null);
	}

	public void GetEatCount(Context context, String id, String pId,
			boolean isUseCache, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("pId", pId);
		// Sends the same id and pId pair as AddEatCount but asks for the count back as an
		// EatCountEntity.
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/foodApi/getEatCount",
				isUseCache, TAG + "getEatCount", null, params, handle,
				EatCountEntity.class);
	}
}
