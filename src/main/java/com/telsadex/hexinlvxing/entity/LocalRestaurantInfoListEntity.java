/*
 * Holds a list of RestaurantInfoEntity items, type, recommendation, distance and feature option
 * lists, a last flag, and private state and message fields.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

public class LocalRestaurantInfoListEntity extends ImModel
{

	private static final long serialVersionUID = 1772122905586575654L;
	
	public List<RestaurantInfoEntity> entities;
	public List<String> typeParams;
	public List<String> recommParams;
	public List<String> distanceParams;
    public List<String> featureParams;
    public boolean last;
    private int state;
    private String message;
}
