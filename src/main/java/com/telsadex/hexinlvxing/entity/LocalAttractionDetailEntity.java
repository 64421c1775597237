/*
 * Response wrapper holding an int state, a message and a single ViewInfoEntity payload.
 */
package com.telsadex.hexinlvxing.entity;

/***
 * Description:实体类
 */
public class LocalAttractionDetailEntity extends ImModel {

	private static final long serialVersionUID = -7385880204793402002L;

	public int state;//1表示请求成功，大于1的表示失败，同时显示message信息
	public String message;//状态值正常时不存在，当状态值大于1时显示该信息，方便用户理解；
	public ViewInfoEntity entity;
	
}
