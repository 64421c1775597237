/*
 * Serializable title entry with id, name and thumbnail strings, printed in full by toString.
 */
package com.telsadex.hexinlvxing.entity;

public class AudioTourTitleBean extends ImModel{

	private static final long serialVersionUID = 7130147196300093130L;
	/**
	 *     "id": "655635", //name:标题图片名称 thumbnail:标题图片地址
	 *     "name": "典型实例（牵涉广泛）",
	 *     "thumbnail": ""

	 */
	public String id;
	public String name;//存储图片名
	public String thumbnail;//图片地址 

	@Override
	public String toString() {
		// Plain concatenation writes a null field as the text "null" rather than failing.
		return "AudioTourTitleBean [id=" + id + ", name=" + name
				+ ", thumbnail=" + thumbnail + "]";
	}
	
}
