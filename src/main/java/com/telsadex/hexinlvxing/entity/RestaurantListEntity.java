/*
 * One page of RestaurantEntity items with a last-page flag.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 餐馆分页列表 (wtgApi/restaurantList 的 entities)
 */
public class RestaurantListEntity extends ImModel {
    private static final long serialVersionUID = -4480868157116025946L;

    /** 当前页内容 */
    private List<RestaurantEntity> content;

    /** 是否最后一页 */
    private boolean last;

    public List<RestaurantEntity> getContent() {
        return content;
    }

    /**
     * Named isLast and defaults to false, which means more pages may follow.
     */
    public boolean isLast() {
        return last;
    }
}
