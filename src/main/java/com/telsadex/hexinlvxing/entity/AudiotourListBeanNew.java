/*
 * Groups a list of AudiotourBeanNew records with three lists of filter-option strings for area,
 * star level and type.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

public class AudiotourListBeanNew extends ImModel {

	private static final long serialVersionUID = 6266492102088195985L;

	public List<AudiotourBeanNew> audiotourList;//节目标题列表
	public List<String> areaParams;//区域名字相当于1级菜单，非全部时生成
	public List<String> starParams;//星级名字相当于2级菜单，非全部时生成
	public List<String> typeParams;//类型名字,相当于3级菜单，非全部时生成
}
