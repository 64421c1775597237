package com.telsadex.hexinlvxing.entity;

/**
 * All fields are Strings, including playTime and visitorSum, so parse them before doing any
 * arithmetic.
 */
public class ViewDataEntity extends ImModel {
	private static final long serialVersionUID = 7259187496434968610L;
	/*
	 * 编号
	 */
	public String number;

	/*
	 * 城市
	 */
	public String city;
	/*
	 * province
	 */
	public String province;
	/*
	 * playTime
	 */
	public String playTime;
	/*
	 * visitorSum
	 */
	public String visitorSum;
	/*
	 * trafficIndex
	 */
	public String trafficIndex;

	/*
	 * detailUrl
	 */
	public String detailUrl;
}
