package com.telsadex.hexinlvxing.entity;

/**
 * Description: 美食详情返回体。
 */
public class FoodDetailEntity extends ImModel {
    private static final long serialVersionUID = -1970869322179255399L;
    public int state;
    public String message;
    /**
     * Holds the detail itself; state and message report whether it arrived.
     */
    public FoodInfoEntity entity;


}
