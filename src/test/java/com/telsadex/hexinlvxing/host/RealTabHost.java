package com.telsadex.hexinlvxing.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: lets Android's own TabHost run in Robolectric (its default shadow never starts a tab's
 * activity), so the app's tab screens show their tabs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
