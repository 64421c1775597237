/*
 * A read-only wrapper around one hot-search keyword.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 热门搜索词
 */
public class HotSearchEntity extends ImModel {
    private static final long serialVersionUID = 2893092838362953130L;

    /** 搜索词 */
    private String name;

    public String getName() {
        return name;
    }
}
