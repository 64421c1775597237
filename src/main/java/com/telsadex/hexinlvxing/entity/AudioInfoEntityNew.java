/*
 * Serializable record of a spot's name, audio path and audio length, kept in public fields.
 */
package com.telsadex.hexinlvxing.entity;

/***
 * Description:数据实体类
 */
public class AudioInfoEntityNew extends ImModel {
	private static final long serialVersionUID = -572406789820666806L;
	public String name;//景点名
	public String mp3Url;//景点语音路径
	public int duration;//景点语音时长
}
