package com.telsadex.hexinlvxing.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.CollectStateEntity;
import com.telsadex.hexinlvxing.entity.CollectionEntity;
import com.telsadex.hexinlvxing.entity.PeopleEntity;
import com.telsadex.hexinlvxing.entity.YunNanPreviewEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

import java.util.List;

/**
 * 功能描述：用户相关逻辑
 */
public class UserAction {
	public final static String TAG = "UserAction";
	private static UserAction userAction = null;
	/**
	 * 请求参数层
	 */
	RequestParams params = null;

	/**
	 * 获取Action类
	 */
	public static UserAction getInstance() {
		if (null == userAction) {
			userAction = new UserAction();
		}
		return userAction;
	}

	/**
	 * 登陆操作
	 * 
	 * @param context
	 * @param userid
	 *            手机号
	 * @param years
	 *            密码
	 * @param mustRefresh
	 *            是否刷新
	 * @param handle
	 */
	public void Login(Context context, String userid, String years,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("mobileno", userid);
		params.add("password", years);		
		
		String dataField = "people";
		String key = "UserAction" + "check";
		String url = "https://www.travel-service.example/api/peopleApi/check";
		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, PeopleEntity.class);

	}

	/**
	 * token验证
	 * 
	 * @param context
	 * @param token
	 * @param appid
	 * @param sourceid
	 * @param mustRefresh
	 * @param handle
	 */
	public void TokenValidate(Context context, String token, String appid,
			String sourceid, boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("token", token);
		params.add("appid", appid);
		params.add("sourceid", sourceid);		

		String dataField = "people";
		String key = "UserAction" + "tokenValidate";
		String url = "https://www.travel-service.example/api/peopleApi/tokenValidate";
		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, PeopleEntity.class);
	}

	/**
	 * 用户注册
	 * 
	 * @param context
	 * @param userid
	 *            手机号
	 * @param years
	 *            密码
	 * @param mustRefresh
	 *            是否刷新
	 * @param handle
	 */
	public void Register(Context context, String userid, String years,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("mobileno", userid);
		params.add("password", years);		

		String dataField = "people";
		String key = "UserAction" + "register";
		String url = "https://www.travel-service.example/api/peopleApi/register";
		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, PeopleEntity.class);
	}

	/**
	 * 修改用户密码
	 * 
	 * @param context
	 * @param id
	 *            用户id
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 * @param mustRefresh
	 *            是否刷新
	 * @param handle
	 */
	public void UpdatePassword(Context context, String id, String oldPassword,
			String newPassword, boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("oldPassword", oldPassword);
		params.add("newPassword", newPassword);
		
		String key = "UserAction" + "updatePassword";
		String url = "https://www.travel-service.example/api/peopleApi/updatePassword";
		HttpService.getData4Post(context, url, mustRefresh, key, null, params,
				handle, null);
	}

	/**
	 * 修改头像
	 * 
	 * @param context
	 * @param id
	 * @param headImage
	 * @param mustRefresh
	 * @param handle
	 */
	public void UpdateHeadImage(Context context, String id, String headImage,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("headImage", headImage);		
		
		String dataField = "people";
		String key = "UserAction" + "updateHeadImage";
		String url = "http://www.travel-service.example/api/peopleApi/updateHeadImage";
		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, PeopleEntity.class);
	}

	/**
	 * 修改用户昵称
	 * 
	 * @param context
	 * @param id
	 * @param nickname
	 * @param mustRefresh
	 * @param handle
	 */
	public void Maintain_Nickname(Context context, String id, String nickname,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("nickname", nickname);		
		
		String dataField = "people";
		String key = "UserAction" + "maintain";
		String url = "http://www.travel-service.example/api/peopleApi/maintain";
		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, PeopleEntity.class);
	}

	/**
	 * 修改用户签名
	 * 
	 * @param context
	 * @param id
	 * @param signature
	 * @param mustRefresh
	 * @param handle
	 */
	public void Maintain_Signature(Context context, String id,
			String signature, boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("signature", signature);		
		
		String dataField = "people";
		String key = "UserAction" + "maintain";
		String url = "http://www.travel-service.example/api/peopleApi/maintain";
		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, PeopleEntity.class);
	}

	/**
	 * 修改用户生日
	 * 
	 * @param context
	 * @param id
	 * @param birthday
	 * @param mustRefresh
	 * @param handle
	 */
	public void Maintain_Birthday(Context context, String id, String birthday,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("birthday", birthday);		
		
		String dataField = "people";
		String key = "UserAction" + "maintain";
		String url = "http://www.travel-service.example/api/peopleApi/maintain";
		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, PeopleEntity.class);
	}

	/**
	 * 修改用户性别
	 * 
	 * @param context
	 * @param id
	 * @param gender
	 * @param mustRefresh
	 * @param handle
	 */
	public void Maintain_Gender(Context context, String id, String gender,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("gender", gender);
		
		String dataField = "people";
		String key = "UserAction" + "maintain";
		String url = "http://www.travel-service.example/api/peopleApi/maintain";
		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, PeopleEntity.class);
	}

	/**
	 * 修改用户住址
	 * 
	 * @param context
	 * @param id
	 * @param address
	 * @param mustRefresh
	 * @param handle
	 */
	public void Maintain_Address(Context context, String id, String address,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		params.add("address", address);		
		
		String dataField = "people";
		String key = "UserAction" + "maintain";
		String url = "http://www.travel-service.example/api/peopleApi/maintain";
		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, PeopleEntity.class);
	}

	/**
	 * 退出
	 * 
	 * @param context
	 * @param id
	 * @param mustRefresh
	 * @param handle
	 */
	public void CheckOut(Context context, String id, boolean mustRefresh,
			AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);		
		
		String dataField = "people";
		String key = "UserAction" + "checkOut";
		String url = "http://www.travel-service.example/api/peopleApi/checkOut";
		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, PeopleEntity.class);
	}

	/**
	 * 收藏
	 * 
	 * @param context
	 * @param pId
	 * @param tId
	 * @param type
	 * @param name
	 * @param description
	 * @param plateName
	 * @param image
	 * @param url
	 * @param mustRefresh
	 * @param handle
	 */
	public void AddCollect(Context context, String pId, String tId,
			String type, String name, String description, String plateName,
			String image, String url, boolean mustRefresh, AsyncHandler handle) {
		if (TextUtils.isEmpty(description))
			description = "";
		params = new RequestParams();
		params.add("pId", pId);
		params.add("tId", tId);
		params.add("type", type);
		params.add("name", name);
		params.add("description", description);
		params.add("plateName", plateName);
		params.add("image", image);
		params.add("url", url);		
		
		String key = "UserAction" + "addCollect";
		String userUrl = "http://www.travel-service.example/api/peopleApi/addCollect";
		HttpService.getData4Post(context, userUrl, mustRefresh, key, null,
				params, handle, CollectStateEntity.class);
	}

	/**
	 * 删除收藏
	 * 
	 * @param context
	 * @param pId
	 * @param tId
	 * @param type
	 * @param plateName
	 * @param mustRefresh
	 * @param handle
	 */
	public void DeleteCollect(Context context, String pId, String tId,
			String type, String plateName, boolean mustRefresh,
			AsyncHandler handle) {
		params = new RequestParams();
		params.add("pId", pId);
		params.add("tId", tId);
		params.add("type", type);
		params.add("plateName", plateName);
		
		Log.d("paramss", pId);
		Log.d("paramss", tId);
		Log.d("paramss", type);
		Log.d("paramss", plateName);
		String key = "UserAction" + "deleteCollect";
		String userUrl = "http://www.travel-service.example/api/peopleApi/deleteCollect";
		HttpService.getData4Post(context, userUrl, mustRefresh, key, null,
				params, handle, null);
	}

	/**
	 * 云南站预览
	 * 
	 * @param context
	 * @param handle
	 */
	public void yunNanPreview(Context context, AsyncHandler handle) {
		params = new RequestParams();		
		String key = TAG + "/api/yunnanexpApi/expresses";
		String userUrl = "http://www.travel-service.example/api/yunnanexpApi/expresses";
		HttpService.getData4Post(context, userUrl, true, key, null, params,
				handle, YunNanPreviewEntity.class);
	}

	/**
	 * 收藏列表 type参数说明："view", // 风景 "food", // 美食 "perform", //
	 * 演艺 "culture", // 特产/文化 "journey"// 攻略 "shop",// 购物
	 * 
	 * @param context
	 * @param pId
	 * @param type
	 * @param mustRefresh
	 *            是否刷新
	 * @param isSave
	 * @param handle
	 */
	public void CollectList(Context context, String pId, int type,
			boolean mustRefresh,boolean isSave, AsyncHandler handle) {
		params = new RequestParams();
		params.add("pId", pId);

		String dataField = "collect";
		String key = "UserAction" + "collectList";
		String userUrl = "http://www.travel-service.example/api/peopleApi/collectList";
		switch (type) {

		case 1:// 景点
			params.add("type", "view");
			break;

		case 2:// 美食
			params.add("type", "food");
			break;

		case 3:// 演艺
			params.add("type", "perform");	
			break;

		case 4:// 特产/文化
			params.add("type", "culture");	
			break;

		case 5:// 攻略
			params.add("type", "journey");	
			break;

		case 6:// 购物
			params.add("type", "shop");	
			break;

		}
		HttpService.getData4Post(context, userUrl, mustRefresh,isSave, key,
				dataField, params, handle,
				new TypeToken<List<CollectionEntity>>() {
				}.getType());
	}

	/**
	 * 查询是否已被收藏
	 * 
	 * @param context
	 * @param pId
	 * @param tId
	 * @param mustRefresh
	 * @param handle
	 */
	public void checkCollectState(Context context, String pId, String tId,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("pId", pId);
		params.add("tId", tId);
		
		String key = "UserAction" + "checkCollectState";
		String userUrl = "http://www.travel-service.example/api/peopleApi/checkCollectState";
		HttpService.getData4Post(context, userUrl, mustRefresh, key, null,
				params, handle, CollectStateEntity.class);
	}

	/**
	 * 增加积分
	 * 
	 * @param context
	 * @param id
	 * @param score
	 * @param mustRefresh
	 * @param handle
	 */
	public void AddScore(Context context, String id, String score,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();		
		params.add("id", id);
		params.add("score", score);		

		String dataField = "people";
		String key = "UserAction" + "addScore";
		String userUrl = "http://www.travel-service.example/api/peopleApi/addScore";
		HttpService.getData4Post(context, userUrl, mustRefresh, key, dataField,
				params, handle, PeopleEntity.class);
	}
}
