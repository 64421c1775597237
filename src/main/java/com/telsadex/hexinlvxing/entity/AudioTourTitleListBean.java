/*
 * One page of a title listing: the title beans, three lists of filter-option strings and a flag
 * for the final page. toString joins every field and hands each list and bean to its own toString.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.ArrayList;

public class AudioTourTitleListBean extends ImModel {

	private static final long serialVersionUID = 6266492102088195985L;

	/**
	 *     "audioTourTitleList": [

            ],
            "areaParams": [
                "全部"
            ],
            "starParams": [
                "全部"
            ],
            "typeParams": [
                "全部"
            ],
            "last": true

	 */

	public boolean last;//是否是最后一页,如果为true则无下一页
	public ArrayList<String> areaParams;//区域名字相当于1级菜单，非全部时生成
	public ArrayList<String> starParams;//星级名字相当于2级菜单，非全部时生成
	public ArrayList<String> typeParams;//类型名字,相当于3级菜单，非全部时生成
	public ArrayList<AudioTourTitleBean> audioTourTitleList;//节目标题列表
	
	@Override
	public String toString() {
		// ArrayList.toString prints each element through its own toString, so every
		// AudioTourTitleBean shows up in its bracketed form inside this output.
		return "AudioTourTitleListBean [last=" + last + ", areaParams="
				+ areaParams + ", starParams=" + starParams + ", typeParams="
				+ typeParams + ", audioTourTitleList=" + audioTourTitleList
				+ "]";
	}
	
}
