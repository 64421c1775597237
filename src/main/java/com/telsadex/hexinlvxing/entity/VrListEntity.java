/*
 * Describes one VR item with a name, thumbnail, link, ids, size and audit fields, all strings
 * except the int openStyle; toString prints only name, thumbnail and vrInfoUrl.
 */
package com.telsadex.hexinlvxing.entity;

public class VrListEntity extends ImModel {
	

	private static final long serialVersionUID = -1900659408139105932L;

	public String name;

	public String thumbnail;

	public String vrInfoUrl;
		
	public String  id;
	
	public String vrResId;
	public int openStyle;
	public String size;
	public String createTime;
	public String createBy;
	
	public String lastModifyBy;
	public String lastModifyTime;
	

	@Override
	public String toString() {
		return "VrListEntity [name=" + name + ", thumbnail=" + thumbnail
				+ ", vrInfoUrl=" + vrInfoUrl + "]";
	}

}
