/*
 * A page of local restaurants with four arrays of filter options and a string last-page flag. It
 * is read-only through getters.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 可筛选的本地餐馆列表 (wtgApi/localRestaurantList)
 */
public class LocalRestaurantListEntity extends ImModel {
    private static final long serialVersionUID = -6500457344897673000L;

    /** 餐馆 */
    private List<RestaurantInfoEntity> entities;

    /** 推荐筛选项 */
    private String[] recommParams;

    /** 距离筛选项 */
    private String[] distanceParams;

    /** 类型筛选项 */
    private String[] typeParams;

    /** 特色筛选项 */
    private String[] featureParams;

    /** "true" 表示最后一页 */
    private String last;

    /**
     * Returns the stored list or null; the items are RestaurantInfoEntity, not RestaurantEntity.
     */
    public List<RestaurantInfoEntity> getEntities() {
        return entities;
    }

    public String[] getRecommParams() {
        return recommParams;
    }

    /**
     * Like the other option arrays, this is returned without copying, so changes made by a caller
     * persist.
     */
    public String[] getDistanceParams() {
        return distanceParams;
    }

    public String[] getTypeParams() {
        return typeParams;
    }

    public String[] getFeatureParams() {
        return featureParams;
    }

    /**
     * The last-page flag is a String; compare it with "true" rather than treating it as a boolean.
     */
    public String getLast() {
        return last;
    }
}
