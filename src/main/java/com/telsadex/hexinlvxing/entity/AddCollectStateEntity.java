/*
 * Two public strings carry a request's status code and the message to show the user.
 */
package com.telsadex.hexinlvxing.entity;

public class AddCollectStateEntity {
	/**
	 * {"state": 0,//状态值，1表示请求成功，其他大于1的表示失败 
	 * "message": "2"//返回信息：非空表示有特殊消息需要显示给用户
	 * }
	 */
	public String state;
	public String message;
}
