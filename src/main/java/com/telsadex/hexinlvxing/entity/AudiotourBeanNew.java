/*
 * Serializable audio tour record: text and image fields, star and type descriptions, the main
 * audio path with its duration as an int, and an array of SmallSpotsBeanNew sub-entries. It
 * defines no methods of its own.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * @className：AudiotourBeanNew
 */
public class AudiotourBeanNew extends ImModel {

	private static final long serialVersionUID = -6224370209112426583L;
	
    public String id; //      节目id
	public String name; //      景点名称
	public String city; //      所属城市，（标准school语言）
	public String thumbnail;
	public String midImage;
	public String bigImageup;
	public String bigImagedown;
	public String star;//      景点星级
	public String type;//      景点类别描述
	public String usefulinfoUrl;//游玩贴士的超链接地址
	public String mp3Url;
	public int mp3duration;
	public String startIntro;
	public SmallSpotsBeanNew[] samllSpotsList;//景点列表

}
