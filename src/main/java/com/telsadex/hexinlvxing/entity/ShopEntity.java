/*
 * Holds a list of ShopInfoEntity items with type and area option lists and a last flag. toString
 * prints all four fields.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

public class ShopEntity extends ImModel{

	@Override
	public String toString() {
		return "ShopEntity [entities=" + entities + ", typeParams="
				+ typeParams + ", areaParams=" + areaParams + ", last=" + last
				+ "]";
	}

	private static final long serialVersionUID = 6881132097494819422L;
	public List<ShopInfoEntity> entities;
	public List<String> typeParams;
	public List<String> areaParams;
	public boolean last;
}
