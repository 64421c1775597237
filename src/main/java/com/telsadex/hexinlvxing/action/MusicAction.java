/*
 * Fetches music lists through two getMusicList overloads that both post to the same list endpoint.
 * Results reach the caller through the AsyncHandler.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.MusicListEntity;
import com.telsadex.hexinlvxing.entity.NationMusicListEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

public class MusicAction {
	public static final String TAG = "MusicAction";
	private static MusicAction musicAction = null;
	RequestParams params = null;

	private MusicAction() {
	}

	public static MusicAction getInstance() {
		if (musicAction == null) {
			musicAction = new MusicAction();
		}
		return musicAction;
	}

	public void getMusicList(Context context, int p, int l,String s,String c,boolean isUseCache,AsyncHandler handle) {
		params = new RequestParams();
		params.add("p", Integer.toString(p));
		params.add("l", Integer.toString(l));
		params.add("s", s);
		// The parameter named c is posted under the key "area", not under "c" as in the other
		// actions.
		params.add("area", c);
		HttpService.getData4Post(context,"http://www.tourapp.example/api/musicApi/list",
				isUseCache, TAG + "list", "entities", params, handle,
				MusicListEntity.class);
	}
	/**
	 * Adds a "nation" parameter, passes null in place of "entities" and maps the response to
	 * NationMusicListEntity. It reuses the same TAG + "list" name as the overload above.
	 */
	public void getMusicList(Context context, int p, int l,String s,String c,String nationName,boolean isUseCache,AsyncHandler handle) {
		params = new RequestParams();
		params.add("p", Integer.toString(p));
		params.add("l", Integer.toString(l));
		params.add("s", s);
		params.add("area", c);
		params.add("nation", nationName);
		HttpService.getData4Post(context,"http://www.tourapp.example/api/musicApi/list",
				isUseCache, TAG + "list", null, params, handle,
				NationMusicListEntity.class);
	}
}
