/*
 * Mutable holder for one hot-search term: an id and a display name, both stored exactly as given.
 */
package com.telsadex.Jsondata;

/**
 * 热门搜索词 (旧版)
 */
public class HotSearch {
    private String id;

    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
