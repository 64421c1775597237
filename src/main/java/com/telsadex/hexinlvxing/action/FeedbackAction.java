/*
 * Sends user feedback: AddFeedback puts the mobile number and content into a new RequestParams and
 * posts them through HttpService.getData4Post. It names the field "entity", asks for
 * FeedbackEntity as the result type, and the outcome goes to the caller's AsyncHandler.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.FeedbackEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

public class FeedbackAction {
	/**
	 * Holds the full class name, so the name passed below is the package-qualified class name with
	 * "addFeedback" appended.
	 */
	private static final String TAG = FeedbackAction.class.getName();
	private static FeedbackAction feedbackAction = null;
	RequestParams params = null;

	private FeedbackAction() {
	}

	public static FeedbackAction getInstance() {
		if (feedbackAction == null) {
			feedbackAction = new FeedbackAction();
		}
		return feedbackAction;
	}

	public void AddFeedback(Context context, String mobileno, String content,
			boolean isUseCache, AsyncHandler handle) {
		params = new RequestParams();
		params.add("mobileno", mobileno);
		params.add("content", content);
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/feedbackApi/addFeedback",
				isUseCache, TAG + "addFeedback", "entity", params, handle,
				FeedbackEntity.class);
	}

}
