package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.CheckCommentEntity;
import com.telsadex.hexinlvxing.entity.CommentEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

/**
 * Request builder for the comment endpoints; getInstance hands out one shared instance.
 */
public class CommentAction {
	private static final String TAG = "UserAction";
	private static CommentAction comAction = null;
	RequestParams params = null;

	private CommentAction() {
	}

	public static CommentAction getInstance() {
		if (comAction == null) {
			comAction = new CommentAction();
		}
		return comAction;
	}

	/**
	 * 用户评论
	 * 
	 * @param context
	 * @param r
	 *            评论内容
	 * @param g
	 *            等级
	 * @param pId
	 *            父节点id
	 * @param fun
	 *            第一个等级
	 * @param excited
	 *            第二个等级
	 * @param stange
	 *            第三个等级
	 * @param fresh
	 *            第四个等级
	 * @param antique
	 *            第五个等级
	 * @param notFun
	 *            第六个等级
	 * @param handle
	 */
	public void addComment(Context context, String r, int g, String pId,
			int fun, int excited, int stange, int fresh, int antique,
			int notFun, AsyncHandler handle) {
		params = new RequestParams();
		params.add("r", r);
		// Ratings go out as decimal strings, e.g. g = 4 is sent as "4". Key names are sent exactly
		// as written, "stange" included, so renaming one changes the request.
		params.add("g", Integer.toString(g));
		params.add("pId", pId);
		params.add("fun", Integer.toString(fun));
		params.add("excited", Integer.toString(excited));
		params.add("stange", Integer.toString(stange));
		params.add("fresh", Integer.toString(fresh));
		params.add("antique", Integer.toString(antique));
		params.add("notFun", Integer.toString(notFun));
		// Always passes true for caching, whatever the caller wants, and gives no result class.
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/commentApi/addComment",
				true, TAG + "addComment", null, params, handle, null);
	}

	/**
	 * 通过获取id获得评论数
	 * 
	 * @param context
	 * @param id
	 * @param isUseCache
	 * @param handle
	 */
	public void getComment(Context context, String id, boolean isUseCache,
			AsyncHandler handle) {
		params = new RequestParams();
		params.add("id", id);
		// The field name "comment" and CommentEntity are passed to HttpService along with the id.
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/commentApi/getComment",
				isUseCache, TAG + "getComment", "comment", params, handle,
				CommentEntity.class);
	}

	/**
	 * 检查是否已发表评论
	 * 
	 * @param context
	 * @param id
	 * @param pId
	 * @param isUseCache
	 * @param handle
	 */
	public void checkComment(Context context, String pId,String id,
			boolean isUseCache, AsyncHandler handle) {
		// The argument order is pId first, then id.
		params = new RequestParams();
		params.add("id", id);
		params.add("pId", pId);
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/commentApi/checkComment",
				isUseCache, TAG + "checkComment", null, params, handle,
				CheckCommentEntity.class);

	}

}
