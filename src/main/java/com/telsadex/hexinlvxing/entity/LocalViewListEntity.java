/*
 * Holds ViewInfoEntity items with distance, level and grade type option lists and a last flag.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.ArrayList;

public class LocalViewListEntity extends ImModel 
{

	private static final long serialVersionUID = 4881359189236241227L;
	
	public ArrayList<ViewInfoEntity> entities;
	public ArrayList<String> distanceParams;
	public ArrayList<String> levelParams;
	public ArrayList<String> gradeType;
	public boolean last;
	
	/**
	 * Joins every field into one line. A null list prints as "null", and a non-null list prints in
	 * ArrayList's bracket form using each element's toString.
	 */
	@Override
	public String toString() {
	    return "LocalViewListEntity [entities=" + entities + ", distanceParams=" + distanceParams + ", levelParams=" + levelParams
	            + ", gradeType=" + gradeType + ", last=" + last + "]";
	}
}
