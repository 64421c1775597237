/*
 * Second-level entry holding a url, name, type and a oneStrateyId String. Instances sit in
 * OneStrateyInfoEntity.twoEntities.
 */
package com.telsadex.hexinlvxing.entity;

public class TwoStrateyInfoEntity extends ImModel{

	private static final long serialVersionUID = -5527933053813079706L;

	public String oneStrateyId;
	
	public String twoLevelUrl;
	
	public String twoLevelname;
	
	public String type;
}
