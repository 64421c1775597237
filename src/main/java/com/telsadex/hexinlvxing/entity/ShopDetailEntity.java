/*
 * Wraps a single ShopInfoEntity with an int state and a message, laid out the same way as
 * RestaurantDetailEntity.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 店铺详情实体 对应一个店铺
 * 
 */
public class ShopDetailEntity extends ImModel {
	private static final long serialVersionUID = 8056844136889715178L;
	public String message;
	/**
	 * 成功失败
	 */
	public int state;
	/**
	 * 对应一个店铺
	 */
	public ShopInfoEntity entity;
}
