/*
 * Same shape as VrEntity but typed with the List interface and with an extra int state; toString
 * still labels itself VrEntity and leaves state out.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

public class VrEntityNew extends ImModel {
	
	private static final long serialVersionUID = -5503834764256608756L;

	public String message;
	public boolean last;
	public List<String> areaParams;
	public List<String> starParams;
	public List<String> typeParams;
	public List<VrListEntity> vrDataList;
	public int state;
	
	@Override
	public String toString() {
		return "VrEntity [message=" + message + ", last=" + last
				+ ", areaParams=" + areaParams + ", starParams=" + starParams
				+ ", typeParams=" + typeParams + ", vrDataList=" + vrDataList
				+ "]";
	}	

}
