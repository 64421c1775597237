/*
 * A page of food items together with three arrays of filter options, read-only through getters.
 * Unlike LocalFoodInfoListEntity, the options are arrays and the last-page flag is a String.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 可筛选的美食列表 (foodApi/foodList 带 recomm, type, taste)
 */
public class FoodInfoListEntity extends ImModel {
    private static final long serialVersionUID = 6716351202665574132L;

    /** 美食 */
    private List<FoodInfoEntity> entities;

    /** 推荐筛选项 */
    private String[] recommParams;

    /** 类型筛选项 */
    private String[] typeParams;

    /** 口味筛选项 */
    private String[] tasteParams;

    /** "true" 表示最后一页 */
    private String last;

    public List<FoodInfoEntity> getEntities() {
        return entities;
    }

    /**
     * Returns the internal array itself, so writing into it changes this object's filter options.
     */
    public String[] getRecommParams() {
        return recommParams;
    }

    public String[] getTypeParams() {
        return typeParams;
    }

    public String[] getTasteParams() {
        return tasteParams;
    }

    /**
     * The flag is a String, not a boolean: test it with "true".equals(getLast()), which also copes
     * with null.
     */
    public String getLast() {
        return last;
    }
}
