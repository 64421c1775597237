/*
 * One page of local attraction results: ViewInfoEntity entries, string lists of distance, level,
 * grade and area filter options, and a last flag.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/***
 * Description:获取本地推荐的实体类，该操作主要用于主题游、精彩活动、玩乐本地
 */
public class LocalAttractionListEntity extends ImModel {

	private static final long serialVersionUID = 6800486824142900131L;
	

	/**entities	List	景点列表	景点的列表数据
     distanceParams	List	距离参数	目前距离只有："全部","300米以内","1000米以内","3000米以内","10000米以内","10000米以外"
     * levelParams	List	景点等级的帅选
     * gradeType	List	景区的等级项
     */
	public List<ViewInfoEntity> entities;
	public List<String> distanceParams;
	public List<String> levelParams;
	public List<String> gradeType;
	public List<String> areaParams;
	public boolean last;

	@Override
	public String toString() {
		// The output is labelled LocalViewListEntity and leaves out areaParams.
		return "LocalViewListEntity [entities=" + entities
				+ ", distanceParams=" + distanceParams + ", levelParams="
				+ levelParams + ", gradeType=" + gradeType + ", last=" + last
				+ "]";
	}
	
}
