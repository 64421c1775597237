/*
 * Carries two string lists of menu options, area names for the first level and nation names for
 * the second. Bean getters and setters read and replace the list references directly.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.ArrayList;

/***
 * Description:去城市国家信息
 */
public class CityNationEntity extends ImModel {

	private static final long serialVersionUID = -2692379245158858794L;

	/**
	 *"areaParams": [//1级菜单
	 *                 "全部",
	 *                 "中国大陆",
	 *                 "港澳台",
	 *                 "海外"
	 *             ],
	 *             "nationParams": [//二级菜单选项
	 *                 "全欧洲",
	 *                 "法国",
	 *                 "德国",
	 *                 "瑞士",
	 *             ]
	 */
	public ArrayList<String>areaParams;
	public ArrayList<String>nationParams;
	/**
	 * Returns the stored list itself, not a copy, so changing the returned list changes this
	 * entity.
	 */
	public ArrayList<String> getAreaParams() {
		return areaParams;
	}
	public void setAreaParams(ArrayList<String> areaParams) {
		this.areaParams = areaParams;
	}
	public ArrayList<String> getNationParams() {
		return nationParams;
	}
	/**
	 * Replaces the reference. Later changes to the passed list show through this entity.
	 */
	public void setNationParams(ArrayList<String> nationParams) {
		this.nationParams = nationParams;
	}
	@Override
	public String toString() {
		// Prints both lists through ArrayList.toString, or "null" for a list that was never set.
		return "CityNationEntity [areaParams=" + areaParams + ", nationParams="
				+ nationParams + "]";
	}
	
	
}
