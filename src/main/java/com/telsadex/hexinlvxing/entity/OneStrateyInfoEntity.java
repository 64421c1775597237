/*
 * First-level entry with a url, name and type that holds its TwoStrateyInfoEntity second-level
 * entries in twoEntities.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

public class OneStrateyInfoEntity extends ImModel{

	private static final long serialVersionUID = -4792835276258838016L;
	
	public String oneLevelUrl;
	
	public String oneLevelname;
	
	public String type;
	
	public List<TwoStrateyInfoEntity> twoEntities;
}
