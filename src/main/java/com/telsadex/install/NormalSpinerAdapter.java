/*
 * Binds AbstractSpinerAdapter to String items and only passes the context to its constructor.
 */
package com.telsadex.install;

import android.content.Context;

import com.telsadex.hexinlvxing.travelnationmusic.adapter.AbstractSpinerAdapter;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}
