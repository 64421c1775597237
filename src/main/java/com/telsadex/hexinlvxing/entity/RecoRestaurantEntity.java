/*
 * A read-only restaurant record with location, images, share link and rating data. RelatedRests
 * extends it without adding fields.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.Map;

/**
 * 推荐吃这道美食的餐馆 (FoodEntity.recoRestaurantList 中的一项)
 */
public class RecoRestaurantEntity extends ImModel {
    private static final long serialVersionUID = -7964460437810790954L;

    /** 餐馆id */
    private String reId;

    /** 名称 */
    private String restName;

    /** logo */
    private String restLogo;

    /** 标题图片 */
    private String restImage;

    /** 简介 */
    private String resume;

    /** 图片集 */
    private String imageList;

    /** 分享地址 */
    private String shareUrl;

    /** 详细地址 */
    private String location;

    /** 纬度 */
    private String lat;

    /** 经度 */
    private String lon;

    /** 得分 */
    private float grade;

    /** 5级评价, 键为星数 */
    private Map<Integer, Long> gradeMap;

    /** 评论数 */
    private int commentCount;

    /**
     * The id field is named reId; match that name when mapping data.
     */
    public String getReId() {
        return reId;
    }

    public String getRestName() {
        return restName;
    }

    public String getRestLogo() {
        return restLogo;
    }

    public String getRestImage() {
        return restImage;
    }

    public String getResume() {
        return resume;
    }

    /**
     * The image collection is a single String, not a list; any splitting is left to callers.
     */
    public String getImageList() {
        return imageList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Latitude and longitude are Strings; callers must parse them and handle null.
     */
    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    /**
     * A float that defaults to 0.0f when missing.
     */
    public float getGrade() {
        return grade;
    }

    /**
     * Returns the map itself; keys are star levels and values are counts, for example {5=8, 3=1}.
     */
    public Map<Integer, Long> getGradeMap() {
        return gradeMap;
    }

    /**
     * Defaults to 0, so an unset count looks the same as no comments.
     */
    public int getCommentCount() {
        return commentCount;
    }
}
