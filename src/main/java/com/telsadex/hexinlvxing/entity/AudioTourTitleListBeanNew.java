/*
 * Array-based form of a title page that also carries an int state and a message beside the three
 * filter lists and the final-page flag.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.Arrays;
import java.util.List;

public class AudioTourTitleListBeanNew extends ImModel {

	private static final long serialVersionUID = 6266492102088195985L;
	
	public int state;
	public String message;
	public List<String> areaParams;//区域名字相当于1级菜单，非全部时生成
	public List<String> starParams;//星级名字相当于2级菜单，非全部时生成
	public List<String> typeParams;//类型名字,相当于3级菜单，非全部时生成
	public AudioTourTitleBean[] audioTourTitleList;//节目标题列表
	public boolean last;
	
	@Override
	public String toString() {
		// Arrays.toString is needed because the title list is an array. The output leaves out
		// state, message and last.
		return "AudioTourTitleListBean [areaParams="
				+ areaParams + ", starParams=" + starParams + ", typeParams="
				+ typeParams + ", audioTourTitleList=" + Arrays.toString(audioTourTitleList)
				+ "]";
	}
	
}
