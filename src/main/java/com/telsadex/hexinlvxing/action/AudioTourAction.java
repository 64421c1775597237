/*
 * Builds POST requests for the audio-tour endpoints. Each public method packs its arguments into a
 * new RequestParams and stores it in the shared params field. It then hands the URL, the cache
 * flag, a name built from TAG, an optional field name, the result class and the caller's
 * AsyncHandler to HttpService.getData4Post. Results reach the caller through that handler, not as
 * return values.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.AudioTourTitleListBean;
import com.telsadex.hexinlvxing.entity.AudiotourBean;
import com.telsadex.hexinlvxing.entity.AudiotourListEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

public class AudioTourAction {
	public static final String TAG = "AudioTourAction";
	private static AudioTourAction audioAction = null;
	RequestParams params = null;

	private AudioTourAction() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers share one params field.
	 */
	public static AudioTourAction getInstance() {
		if (audioAction == null) {
			audioAction = new AudioTourAction();
		}
		return audioAction;
	}

	public void getAudioTourList(Context context, int p, int l,String s,String c,boolean isUseCache,AsyncHandler handle) {
		params = new RequestParams();
		params.add("p", Integer.toString(p));
		params.add("l", Integer.toString(l));
		params.add("s", s);
		params.add("c", c);
		HttpService.getData4Post(context,"http://www.tourapp.example/api/audioTourApi/list",
				isUseCache, TAG + "list", "entities", params, handle,
				AudiotourListEntity.class);
	}
	/**
	 * Unlike getAudioTourList, this passes null instead of a field name and maps the response to
	 * AudioTourTitleListBean. The lat, lon, area, star and type strings go through exactly as
	 * given.
	 */
	public void getAudioTourTitleList(Context context, int p, int l,String lat,String lon,String area,String star,String type,boolean isUseCache,AsyncHandler handle) {
		params = new RequestParams();
		params.add("p", Integer.toString(p));
		params.add("l", Integer.toString(l));
		params.add("lat", lat);
		params.add("lon", lon);
		params.add("area", area);
		params.add("star", star);
		params.add("type", type);
		HttpService.getData4Post(context,"http://www.tourapp.example/api/audioTourApi/getTitleList",
				isUseCache, TAG + "getTitleList",null, params, handle,
				AudioTourTitleListBean.class);
	}
	public void getAudioTourDetail(Context context, String audioTourId,boolean isUseCache,AsyncHandler handle) {
		params = new RequestParams();
		params.add("audioTourId", audioTourId);
		HttpService.getData4Post(context,"http://www.tourapp.example/api/audioTourApi/getDetail",
				isUseCache, TAG + "getDetail", "audioTour", params, handle,
				AudiotourBean.class);
	}
}
