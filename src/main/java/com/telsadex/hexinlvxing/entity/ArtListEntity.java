/*
 * One page of art items plus paging flags, exposed only through getters.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 艺苑名流分页列表
 */
public class ArtListEntity extends ImModel {
    private static final long serialVersionUID = -5575084646031688580L;

    /** 当前页内容 */
    private List<ArtEntity> content;

    /** 是否最后一页 */
    private boolean last;

    /** 总页数 */
    private int totalPages;

    public List<ArtEntity> getContent() {
        return content;
    }

    /**
     * This is named getLast rather than isLast, unlike FoodListEntity and RestaurantListEntity, so
     * callers must use this name.
     */
    public boolean getLast() {
        return last;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
