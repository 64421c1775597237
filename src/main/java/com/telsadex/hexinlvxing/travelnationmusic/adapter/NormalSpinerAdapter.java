/*
 * Binds String items through AbstractSpinerAdapter, adding nothing beyond passing the context up.
 */
package com.telsadex.hexinlvxing.travelnationmusic.adapter;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
    public NormalSpinerAdapter(Context context) {
        super(context);
    }
}
