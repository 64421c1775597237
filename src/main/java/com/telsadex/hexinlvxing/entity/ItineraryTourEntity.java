/*
 * Response carrying an array of ItineraryEntity results on top of BaseResponseEntity's state,
 * message and last flag. It also defines int codes for how the listing was opened and two string
 * keys.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * Description: 全民行程信息的实体模型
 * 
 */
public class ItineraryTourEntity extends BaseResponseEntity {

	private static final long serialVersionUID = -2224725555984911378L;

	public static final int NT_MINE = 3;//个人主页进入类型数字值
	public static final int NT_AREA = 1;//目的地筛选进入类型数字值
	public static final int NT_VIEW = 2;//景点主页进入主页类型数字值
	public static final int NT_THEME_TOUR = 4;//用于标识主题游进入详情
	public static final int NT_ROUTE = 5;
	
	public static final String TRIP_TYPE = "trip-type";
	public static final String TRIP_ID = "trip-id";//保存导游行程信息的键
	public ItineraryEntity[] entities;
	
	/**
	 * Call after entities is filled in. A null array is skipped, but a null element would throw
	 * NullPointerException.
	 */
	public void refresh(){
		if (entities != null) {
			for (ItineraryEntity entity : entities) {
				entity.sliptImageAndCheck();
			}
		}
	}
	
}
