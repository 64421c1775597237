/*
 * A read-only record for a restaurant in the local list. It holds display fields, labels and
 * recommender details but no coordinates or rating data, unlike RecoRestaurantEntity.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 本地餐馆 (wtgApi/localRestaurantList 的 entities 中的一项)
 */
public class RestaurantInfoEntity extends ImModel {
    private static final long serialVersionUID = -6832551103767739313L;

    /** 餐馆id */
    private String reId;

    /** 名称 */
    private String restName;

    /** 标题图片 */
    private String restImage;

    /** 简介 */
    private String resume;

    /** 分享地址 */
    private String shareUrl;

    /** 详细地址 */
    private String location;

    /** 标签 */
    private List<String> labelsList;

    /** 发布时间 */
    private String createTime;

    /** "1" 表示推荐人是本地人 */
    private String isLocal;

    /** 推荐人等级 */
    private String localUserLevel;

    /** 推荐人头像 */
    private String userImage;

    /** 推荐人昵称 */
    private String userName;

    /** 推荐人籍贯 */
    private String userLocate;

    /**
     * The id field is named reId, as in the other restaurant classes.
     */
    public String getReId() {
        return reId;
    }

    public String getRestName() {
        return restName;
    }

    public String getRestImage() {
        return restImage;
    }

    public String getResume() {
        return resume;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Labels are held as a List, which may be null.
     */
    public List<String> getLabelsList() {
        return labelsList;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * This is a String; check it with "1".equals(getIsLocal()), which also copes with null.
     */
    public String getIsLocal() {
        return isLocal;
    }

    /**
     * The level is a String, so it must be parsed before numeric comparison.
     */
    public String getLocalUserLevel() {
        return localUserLevel;
    }

    public String getUserImage() {
        return userImage;
    }

    /**
     * The capital N differs from RestaurantEntity.getUsername.
     */
    public String getUserName() {
        return userName;
    }

    public String getUserLocate() {
        return userLocate;
    }
}
