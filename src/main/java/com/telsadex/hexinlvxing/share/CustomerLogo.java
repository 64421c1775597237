/*
 * Plain holder for one share-menu entry: its label text, drawable resource id and click listener.
 */
package com.telsadex.hexinlvxing.share;

import android.view.View;

/*分享平台的菜单*/
public class CustomerLogo {
    public String label;
    
    public int logo;
    
    public View.OnClickListener listener;

}
