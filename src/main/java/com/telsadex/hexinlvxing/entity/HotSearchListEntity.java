/*
 * A read-only list of hot-search keywords.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 热门搜索词列表 (hotSearchApi/hotSearchList)
 */
public class HotSearchListEntity extends ImModel {
    private static final long serialVersionUID = -7804908028477716314L;

    /** 搜索词 */
    private List<HotSearchEntity> content;

    /**
     * May be null if the field was never filled, so check before iterating.
     */
    public List<HotSearchEntity> getContent() {
        return content;
    }
}
