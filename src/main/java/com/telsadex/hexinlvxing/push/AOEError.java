package com.telsadex.hexinlvxing.push;

/** 
 * @description the AoiSDK Error Type 
 */
public class AOEError {
    /**
     * Failures are negative, success is zero and progress states are positive, so the sign of a
     * code tells them apart.
     */
    public static final int AOE_ERROR                  = -1;//一般错误
    public static final int AOE_ERROR_NONE           = 0;//没有错误
    public static final int AOE_ERROR_NOT_SUPPORT    = -2;//接口没有
    public static final int AOE_ERROR_NO_NETWORK     = -3;//网络断开
	public static final int AOE_SERVICE_BIND_FAIL     = -4;//Service 绑定失败
    public static final int AOE_ERROR_POST_OVERFLOW  = -5;//上行数据过大
    public static final int AOE_ERROR_TIME_OUT       = -6;//超时
    public static final int AOE_ERROR_POST_TOO_LONG  = -7;//上行数据过长
      
    public static final int AOE_INITALIZING           = 1;//正在初始化
    public static final int AOE_INITALIZED            = 2;//完成初始化
}
