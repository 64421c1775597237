/*
 * Holds one VR listing response: VrListEntity rows in ArrayLists, area, star and type parameter
 * lists, a message and a last flag; toString prints every field.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.ArrayList;

public class VrEntity extends ImModel {
	
	private static final long serialVersionUID = -5503834764256608756L;

	public String message;
	public boolean last;
	public ArrayList<String> areaParams;
	public ArrayList<String> starParams;
	public ArrayList<String> typeParams;
	public ArrayList<VrListEntity> vrDataList;
	
	
	@Override
	public String toString() {
		return "VrEntity [message=" + message + ", last=" + last
				+ ", areaParams=" + areaParams + ", starParams=" + starParams
				+ ", typeParams=" + typeParams + ", vrDataList=" + vrDataList
				+ "]";
	}	

}
