/*
 * Common response header of int state, message text and a last flag. Subclasses such as
 * ItineraryTourEntity add their own payload to it.
 */
package com.telsadex.hexinlvxing.entity;

/*****
 * Description: 第三期精简化变革的基本接口信息；
 */
public class BaseResponseEntity extends ImModel {
    
	private static final long serialVersionUID = -574626532741949900L;
	/**
     * 状态值，1表示请求成功，其他大于1的表示失败，用于显示失败原因
     */
    public int state;
    /**
     * 返回信息：非空表示有特殊消息需要显示给用户
     */
    public String message;
    /**
     * 是否是最后一个
     */
    public boolean last;

}
