/*
 * The same kind of data as FoodInfoListEntity, but held in public fields with List options and a
 * boolean last flag. Any code can assign these fields directly.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 本地美食列表页的数据 (foodApi/foodList), 由 JsonObjectReader 填充
 */
public class LocalFoodInfoListEntity extends ImModel {
    private static final long serialVersionUID = -552349401118515070L;

    /** 美食 */
    public List<FoodInfoEntity> entities;

    /** 推荐筛选项 */
    public List<String> recommParams;

    /** 类型筛选项 */
    public List<String> typeParams;

    /** 口味筛选项 */
    public List<String> tasteParams;

    /** 是否最后一页 */
    public boolean last;

    /**
     * Returns the public field itself, so the getter and direct field access always see the same
     * list.
     */
    public List<FoodInfoEntity> getEntities() {
        return entities;
    }

    public List<String> getRecommParams() {
        return recommParams;
    }

    public List<String> getTypeParams() {
        return typeParams;
    }

    /**
     * There is no getter for last; read the public field, which defaults to false.
     */
    public List<String> getTasteParams() {
        return tasteParams;
    }
}
