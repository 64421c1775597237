package com.telsadex.hexinlvxing.entity;

import android.content.Context;

/**
 * 对应js调用的参数列表
 * 
 * 
 */
public class TravelJsCallEntity {
    /**
     * 景点id
     */
    public String viewid;

    /**
     * 餐馆id
     */
    public String foodid;

    /**
     * 店铺id
     */
    public String shopid;
    /**
     * 页面id
     */
    public String pageid;

    /**
     * 设置webview 高度
     */
    public String height;

    /**
     * js调用的方法
     */
    public void todo(Context context) {

    }
}
