/*
 * Fetches recommendation comments page by page. getReComment posts the page, page size, s and c to
 * the getReComment endpoint through the shorter getData4Post overload, with no field name. The
 * response maps to ReCommentEntity and goes to the caller's AsyncHandler.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.ReCommentEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

public class RecommentAction {
	private static final String TAG = "RecommentAction";
	private static RecommentAction recomAction = null;
	RequestParams params = null;

	private RecommentAction() {
	}

	/**
	 * Returns the single instance, creating it on first use.
	 */
	public static RecommentAction getInstance() {
		if (recomAction == null) {
			recomAction = new RecommentAction();
		}
		return recomAction;
	}

	public void getReComment(Context context, int p, int l,String s,String c,
			boolean isUseCache, AsyncHandler handle) {
		params = new RequestParams();
		params.add("p", Integer.toString(p));
		params.add("l", Integer.toString(l));
		params.add("s", s);
		params.add("c", c);
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/recommentApi/getReComment",
				isUseCache, TAG + "getReComment", null, params, handle,
				ReCommentEntity.class);

	}
}
