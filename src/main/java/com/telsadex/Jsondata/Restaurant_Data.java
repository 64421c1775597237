/*
 * Mutable holder for one restaurant entry. It also holds the fields of the user attached to that
 * entry (name, image, grade, locate, local flag and level) in the same object. Every value is a
 * plain String stored as given, with no parsing, checks or links between related fields.
 */
package com.telsadex.Jsondata;

/**
 * 餐馆 (旧版)
 */
public class Restaurant_Data {
    private String reId;

    private String reName;

    private String shareUrl;

    /**
     * Independent of restImage; the two picture fields are set and read separately.
     */
    private String restLogo;

    private String location;

    private String resume;

    private String restImage;

    private String imageList;

    private String reLabel;

    private String introduction;

    /**
     * cityId and cityName are separate fields; setting one does not look up or change the other.
     */
    private String cityId;

    private String cityName;

    /**
     * Stored separately from lat and lon; setting any of them leaves the others unchanged, so a
     * caller that fills only coordinate still gets null from getLat and getLon.
     */
    private String coordinate;

    /**
     * Kept as text, like lon; callers must parse it, since null or malformed values are not caught
     * here.
     */
    private String lat;

    private String lon;

    /**
     * Stored in the source's own format with no date parsing.
     */
    private String createTime;

    /**
     * The user fields from here on live in this same object; nothing ties them to a separate user
     * record, so each must be set on its own.
     */
    private String userName;

    private String userImage;

    private String userGrade;

    private String userLocate;

    /**
     * A string, not a boolean; readers must compare its text themselves, and null only means it
     * was never set.
     */
    private String isLocal;

    /**
     * Text, like userGrade; no numeric range is checked.
     */
    private String localUserLevel;

    public String getReId() {
        return reId;
    }

    public void setReId(String reId) {
        this.reId = reId;
    }

    public String getReName() {
        return reName;
    }

    public void setReName(String reName) {
        this.reName = reName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getRestLogo() {
        return restLogo;
    }

    public void setRestLogo(String restLogo) {
        this.restLogo = restLogo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getRestImage() {
        return restImage;
    }

    public void setRestImage(String restImage) {
        this.restImage = restImage;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public String getReLabel() {
        return reLabel;
    }

    public void setReLabel(String reLabel) {
        this.reLabel = reLabel;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(String userGrade) {
        this.userGrade = userGrade;
    }

    public String getUserLocate() {
        return userLocate;
    }

    public void setUserLocate(String userLocate) {
        this.userLocate = userLocate;
    }

    public String getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(String isLocal) {
        this.isLocal = isLocal;
    }

    public String getLocalUserLevel() {
        return localUserLevel;
    }

    public void setLocalUserLevel(String localUserLevel) {
        this.localUserLevel = localUserLevel;
    }
}
