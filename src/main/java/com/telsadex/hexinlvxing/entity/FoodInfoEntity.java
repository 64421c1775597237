/*
 * One food item as shown in a food list. Private fields hold the id, name, labels, image,
 * description, related restaurants, share link, counts and creation time behind getters and
 * setters. Five public string fields have no accessors. FoodDetailEntity holds one as its payload,
 * and DestinationDetailListEntity keeps lists of them.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * Description: 美食列表里内容的实体bean
 */
public class FoodInfoEntity extends ImModel {

    private static final long serialVersionUID = -4713138226935545392L;

    private String id;
    private String name;
    private List<String> labelsList;
    private String titleImage;
    private String info;
    /**
     * Holds RelatedRests entries, a different element type from FoodEntity's restaurant list.
     */
    private List<RelatedRests> recoRestaurantList;
    private String shareUrl;
    private int wantEatCount;//想吃的人数
    private int hadEatCount;//吃过的人数
    private String createTime;
    /**
     * A field whose name is String. Java keeps type names and variable names apart, so
     * declarations still use the String type, while String as an expression, as in setString,
     * means this field.
     */
    private String String;
    public String ranking;
    /**
     * Coordinates are kept as text, so any numeric use needs parsing.
     */
    public String lat;
    public String lon;
    public String recommLabel;
    public String eatReason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getLabelsList() {
        return labelsList;
    }

    public void setLabelsList(List<String> labelsList) {
        this.labelsList = labelsList;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<RelatedRests> getRecoRestaurantList() {
        return recoRestaurantList;
    }

    public void setRecoRestaurantList(List<RelatedRests> recoRestaurantList) {
        this.recoRestaurantList = recoRestaurantList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getWantEatCount() {
        return wantEatCount;
    }

    public void setWantEatCount(int wantEatCount) {
        this.wantEatCount = wantEatCount;
    }

    public int getHadEatCount() {
        return hadEatCount;
    }

    public void setHadEatCount(int hadEatCount) {
        this.hadEatCount = hadEatCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getString() {
        return String;
    }

    public void setString(String string) {
        // Assigns the field named String, not a type.
        String = string;
    }
}
