/*
 * Runs keyword searches: Search posts a paged query, while RecommSearch posts only the keyword k.
 * Each builds a new RequestParams and hands it to HttpService.getData4Post along with the caller's
 * AsyncHandler.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.RecommSearchEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

public class SearchAction {
	private static final String TAG = SearchAction.class.getName();
	private static SearchAction searchAction = null;
	RequestParams params = null;

	private SearchAction() {
	}

	public static SearchAction getInstance() {
		if (searchAction == null) {
			searchAction = new SearchAction();
		}
		return searchAction;
	}

	public void Search(Context context, int p, int l, String s, String k,
			boolean isUseCache, AsyncHandler handle) {
		// The extra boolean is true only for page 1 and goes to the longer getData4Post overload.
		boolean issave = false;
		if (p == 1) {
			issave = true;
		}
		params = new RequestParams();
		params.add("p", Integer.toString(p));
		params.add("l", Integer.toString(l));
		params.add("s", s);
		params.add("k", k);
		// No result class is given here, whereas RecommSearch asks for RecommSearchEntity.
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/searchApi/search", isUseCache,
				issave, TAG + "search", null, params, handle, null);
	}

	public void RecommSearch(Context context, String k, boolean isUseCache,
			AsyncHandler handle) {
		params = new RequestParams();
		params.add("k", k);
		HttpService.getData4Post(context,
				"http://www.tourapp.example/api/searchApi/recommsearch",
				isUseCache, TAG + "recommsearch", null, params, handle,
				RecommSearchEntity.class);
	}

}
