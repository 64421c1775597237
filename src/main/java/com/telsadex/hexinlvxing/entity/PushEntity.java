/*
 * Carries one push message: id, type, title, content and level, a link with its name and opening
 * style, and a timestamp. All fields are Strings, so level and timestamp need parsing before
 * numeric comparison.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 推送实体
 * 
 */
public class PushEntity extends ImModel {

    private static final long serialVersionUID = 7199558595754433531L;
    
    /**
     * id
     */
    public String id;
    
    /**
     * 类型
     */
    public String type;
    
    /**
     * 内容
     */
    public String content;
    
    /**
     * 标题
     */
    public String title;
    
    /**
     * 等级
     */
    public String level;
    
    /**
     * url
     */
    public String url;
    
    /**
     * url名称
     */
    public String urlName;
    
    /**
     * 打开方式
     */
    public String openStyle;
    
    /**
     * 时间戳
     */
    public String timestamp;
}
