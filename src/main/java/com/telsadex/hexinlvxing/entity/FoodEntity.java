/*
 * Food record with private fields behind plain getters and setters: id, name, labels, a
 * comma-joined title image string, a local-recommend flag, a description, city names, a share
 * link, state and number strings, two eat counts and recommended restaurants kept both as ids and
 * as full entries. No accessor checks or converts its value, and toString prints only the
 * restaurant entries.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * Description: 分享到美食管家没用到的实体类
 * *****
 *说明：不用传入值
 */
public class FoodEntity extends ImModel {

    private static final long serialVersionUID = 8342618630932183911L;

    private String titleImage;//包含首页标题图片的所有图片地址，多个图片间用逗号隔开 
    private String id;
    private String name;
    private String label;
    /**
     * Kept separately from the single label string. Setting one does not update the other.
     */
    private List<String> labelsList;
    private String isLocalRecommend;//0：非本地推荐，1：本地推荐
    private String isRolle;
    private String info;
    private String cityNames;//美食所在的城市名
    /**
     * Holds ids only. The full entries live in recoRestaurantList, and nothing here keeps the two
     * lists in step.
     */
    private List<String> recoRestaurantIdsList;
    /**
     * Public, unlike the other fields, so it can be read or replaced directly as well as through
     * its getter and setter.
     */
    public List<RecoRestaurantEntity> recoRestaurantList;
    private String shareUrl;
    /**
     * state and num are stored as text. Any numeric use must parse them.
     */
    private String state;
    private String num;
    /**
     * The counts default to 0 until a setter runs.
     */
    private int wantEatCount;
    private int hadEatCount;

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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<String> getLabelsList() {
        return labelsList;
    }

    public void setLabelsList(List<String> labelsList) {
        this.labelsList = labelsList;
    }

    /**
     * Returns the raw comma-joined string. No splitting is done here, unlike the imageList
     * handling in DestinationDetailListEntity.
     */
    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    /**
     * Returned as the raw string, so a check must compare text such as "1" rather than a number.
     * null means the value was never set.
     */
    public String getIsLocalRecommend() {
        return isLocalRecommend;
    }

    public void setIsLocalRecommend(String isLocalRecommend) {
        this.isLocalRecommend = isLocalRecommend;
    }

    public String getIsRolle() {
        return isRolle;
    }

    public void setIsRolle(String isRolle) {
        this.isRolle = isRolle;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCityNames() {
        return cityNames;
    }

    public void setCityNames(String cityNames) {
        this.cityNames = cityNames;
    }

    public List<String> getRecoRestaurantIdsList() {
        return recoRestaurantIdsList;
    }

    public void setRecoRestaurantIdsList(List<String> recoRestaurantIdsList) {
        this.recoRestaurantIdsList = recoRestaurantIdsList;
    }

    public List<RecoRestaurantEntity> getRecoRestaurantList() {
        return recoRestaurantList;
    }

    /**
     * Stores the given reference, not a copy.
     */
    public void setRecoRestaurantList(List<RecoRestaurantEntity> recoRestaurantList) {
        this.recoRestaurantList = recoRestaurantList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    /**
     * Static, so it gives the same serialization constant for every object.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        // Only recoRestaurantList appears in the output. Each entry is printed through its own
        // toString.
        return "FoodEntity [recoRestaurantList=" + recoRestaurantList + "]";
    }
}
