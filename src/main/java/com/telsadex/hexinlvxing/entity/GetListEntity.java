/*
 * Serializable holder of AudiotourBean programmes with three string lists of filter values. It
 * uses the older AudiotourBean element type rather than AudiotourBeanNew.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 获取节目数、节目信息的实体类
 * 
 */
public class GetListEntity extends ImModel {

	private static final long serialVersionUID = -808334448882914229L;
	/**
	 * 节目信息列表
	 */
	public List<AudiotourBean> audiotourList;
	/**
	 * 列表中有的全部区域，（标准schooled语言）
	 */
	public List<String> areaParams;
	/**
	 * 列表中有的全部星级
	 */
	public List<String> starParams;
	/**
	 * 列表中有的全部类型
	 */
	public List<String> typeParams;

}
