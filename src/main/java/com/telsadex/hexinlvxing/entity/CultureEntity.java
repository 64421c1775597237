package com.telsadex.hexinlvxing.entity;

/**
 * 民风民俗 (specialtieApi/cultures 列表中的一项)
 */
public class CultureEntity extends ImModel {
    private static final long serialVersionUID = 245933085359350803L;

    private String id;

    /** 名称 */
    private String name;

    /** 标题图片 */
    private String titleImage;

    /** 缩略图, 地址末尾带 ?宽*高 */
    private String smallImage;

    /** 介绍 */
    private String introduce;

    /** 详情地址 */
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getUrl() {
        return url;
    }
}
