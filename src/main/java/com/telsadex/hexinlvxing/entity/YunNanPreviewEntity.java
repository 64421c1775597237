/*
 * Holds only the page address of an express item, read through getInfoUrl; there is no setter.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 云南快讯 (yunnanexpApi/expresses)
 */
public class YunNanPreviewEntity extends ImModel {
    private static final long serialVersionUID = 8954876392202795062L;

    /** 快讯页面地址 */
    private String infoUrl;

    public String getInfoUrl() {
        return infoUrl;
    }
}
