/*
 * Getters over restaurant fields inherited from LocalRecommEntity.RestaurantEntity, including data
 * about the user who recommended it. It declares no fields of its own.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 餐馆; 字段 (JSON 名称) 见 LocalRecommEntity.RestaurantEntity
 */
public class RestaurantEntity extends LocalRecommEntity.RestaurantEntity {
    private static final long serialVersionUID = 7301088270364569846L;

    /**
     * Each getter returns the inherited field as stored, with no parsing.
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

    public String getShareUrl() {
        return shareUrl;
    }

    public String getLocation() {
        return location;
    }

    /**
     * The label is a single String here, while RestaurantInfoEntity holds labels as a list.
     */
    public String getReLabel() {
        return reLabel;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * A String flag, not a boolean; RestaurantInfoEntity documents "1" as meaning local.
     */
    public String getIsLocal() {
        return isLocal;
    }

    public String getLocalUserLevel() {
        return localUserLevel;
    }

    public String getUserImage() {
        return userImage;
    }

    /**
     * Spelled getUsername here but getUserName in RestaurantInfoEntity, so callers must match each
     * class.
     */
    public String getUsername() {
        return username;
    }

    public String getUserLocate() {
        return userLocate;
    }

    /**
     * The user grade is a String, not a number.
     */
    public String getUserGrade() {
        return userGrade;
    }
}
