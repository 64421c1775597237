package com.telsadex.hexinlvxing.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host setting: Android's own TabHost.TabSpec, to go with {@link RealTabHost}. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
