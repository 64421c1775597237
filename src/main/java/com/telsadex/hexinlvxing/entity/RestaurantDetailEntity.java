/*
 * Wraps a single RestaurantInfoEntity with an int state and a message. entity stays null until it
 * is assigned.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 对应一个餐厅详情
 * 
 */
public class RestaurantDetailEntity extends ImModel {
    private static final long serialVersionUID = 1086882733599580241L;
    public String             message;
    /**
     * 成功失败
     */
    public int                state;
    /**
     * 对应一个餐厅详情
     */
    public RestaurantInfoEntity entity;
}
