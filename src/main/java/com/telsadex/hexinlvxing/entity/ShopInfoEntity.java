/*
 * A read-only shop record with address, logo, coordinates, link and rating data, used for both
 * list items and detail views.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.Map;

/**
 * 店铺 (shopApi/shopList 的 entities 中的一项, shopApi/shopDetail 的 entity)
 */
public class ShopInfoEntity extends ImModel {
    private static final long serialVersionUID = 7844039879347595567L;

    /** 店铺id */
    private String id;

    /** 名称 */
    private String name;

    /** 地址 */
    private String address;

    /** 介绍 */
    private String introduction;

    /** logo */
    private String viewLogo;

    /** 纬度 */
    private String lat;

    /** 经度 */
    private String lon;

    /** 详情地址 */
    private String shareUrl;

    /** 得分 */
    private float grade;

    /** 5级评价, 键为星数 */
    private Map<Integer, Long> gradeMap;

    /** 评论数 */
    private int commentCount;

    /**
     * The shop id field is named id, not reId as in the restaurant classes.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getViewLogo() {
        return viewLogo;
    }

    /**
     * Coordinates are Strings that callers must parse and null-check.
     */
    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    /**
     * Despite the name shareUrl, its field comment calls it the detail address.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Defaults to 0.0f when missing.
     */
    public float getGrade() {
        return grade;
    }

    /**
     * Returns the internal map; keys are star levels and values are counts.
     */
    public Map<Integer, Long> getGradeMap() {
        return gradeMap;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
