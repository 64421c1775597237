/*
 * Wraps a paged food list used for a carousel.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 美食轮播数据 (foodApi/rolle), 由 JsonObjectReader 填充
 */
public class LocalFoodRollEntity extends ImModel {
    private static final long serialVersionUID = -5562763872377933385L;

    /** 轮播的美食 */
    public FoodListEntity entities;

    /**
     * Returns a FoodListEntity, so paging data and content come from that object's getters.
     */
    public FoodListEntity getEntities() {
        return entities;
    }
}
