/*
 * Identifies one search hit by city id and name, spot id and name, and a type. toString prints all
 * five fields, and null ones appear as "null".
 */
package com.telsadex.hexinlvxing.entity;

public class ObjectInfoEntity extends ImModel{

	@Override
	public String toString() {
		return "ObjectInfoEntity [cityId=" + cityId + ", cityName=" + cityName
				+ ", viewId=" + viewId + ", viewName=" + viewName + ", type="
				+ type + "]";
	}

	private static final long serialVersionUID = 5164070769718715362L;

	public String cityId;
	
	public String cityName;
	
	public String viewId;
	
	public String viewName;
	
	public String type;
}
