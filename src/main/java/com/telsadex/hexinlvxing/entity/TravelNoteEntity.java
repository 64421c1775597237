/*
 * Wraps a travel note from LocalRecommEntity.TravelNoteEntity with plain getters and setters on
 * the inherited fields, adding no state of its own. The getters and setters do not cover the same
 * set: thumImage, localUserLevel and lastModifyTime can be set here but have no getter, so code
 * that needs them reads the inherited fields. Setters store the value as given, without checks.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 游记; 字段 (JSON 名称) 见 LocalRecommEntity.TravelNoteEntity
 */
public class TravelNoteEntity extends LocalRecommEntity.TravelNoteEntity {
    private static final long serialVersionUID = 2851499564905251270L;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getTitleImage() {
        return titleImage;
    }

    /**
     * Trip date and trip days are both kept as text, so no parsing or range check happens here.
     */
    public String getTripDate() {
        return tripDate;
    }

    public String getTripDays() {
        return tripDays;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getCount() {
        return count;
    }

    /**
     * Setters assign directly, so null or empty values are stored unchanged.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public void setThumImage(String thumImage) {
        this.thumImage = thumImage;
    }

    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }

    public void setTripDays(String tripDays) {
        this.tripDays = tripDays;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Write-only here; no getter in this class returns localUserLevel.
     */
    public void setLocalUserLevel(String localUserLevel) {
        this.localUserLevel = localUserLevel;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }
}
