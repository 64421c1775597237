package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * @className：AudiotourBean
 */
public class AudiotourBean extends ImModel {

	private static final long serialVersionUID = -6224370209112426583L;

	/**
	 * "id": "34", //节目id
	 * "name": "灵岩寺",//景点名称
	 * "city":"km",//所属城市，（标准school语言）
	 * "thumbnail": "www....jpg",//缩略图
	 * "midImage": "www.....jpg",//中图
	 * "bigImageup": "www.....jpg",//大图，导览时第一屏
	 * "bigImagedown": "www.....jpg",//同上，当返回
	 * "usefulinfoUrl": "www...html" //游玩贴士的超链接地址
	 * "mp3Url": "www..mp3",//节目的mp3存放路径
	 * "mp3duration": "200" //节目的时长，单位为秒
	 * "startIntro": "www.jpg"//节目的开场介绍语音
	 * "samllSpotsList": [...],//子景点列表
	 */
	public String id;
	public String name;
	public String city;
	public String thumbnail;//非空
	public String midImage;//非空
	public String bigImageup;//非空
	public String bigImagedown;//非空
	public String usefulinfoUrl;//非空
	public String mp3Url;//非空
	/**
	 * Duration in seconds, held as an int although the sample payload writes it as a quoted
	 * number.
	 */
	public int mp3duration;//非空
	public String startIntro;//非空
	/**
	 * The field name matches the key in the sample payload, spelling included.
	 */
	public List<SmallSpotsBean> samllSpotsList;//非空
	
	
	@Override
	public String toString() {
		// Prints every field, including the nested spot list, so log output grows with the number
		// of sub-spots.
		return "AudiotourBean [id=" + id + ", name=" + name + ", city=" + city
				+ ", thumbnail=" + thumbnail + ", midImage=" + midImage
				+ ", bigImageup=" + bigImageup + ", bigImagedown=" + bigImagedown
				+ ", usefulinfoUrl=" + usefulinfoUrl + ", mp3Url=" + mp3Url
				+ ", mp3duration=" + mp3duration + ", startIntro=" + startIntro
				+ ", samllSpotsList=" + samllSpotsList + "]";
	}

}
