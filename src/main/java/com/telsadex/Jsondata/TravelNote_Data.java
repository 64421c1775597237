/*
 * Mutable holder for one travel note: its title, cover and thumbnail pictures, trip date and
 * length, author nickname and head image, share link, intro, level, view count and modification
 * time. Every value is a plain String stored as given.
 */
package com.telsadex.Jsondata;

/**
 * 游记 (旧版)
 */
public class TravelNote_Data {
    private String id;

    private String name;

    private String image;

    /**
     * Independent of image; setting one picture field leaves the other unchanged.
     */
    private String thumbImage;

    /**
     * Kept as text with no date parsing; any format the source uses is preserved.
     */
    private String tripDate;

    /**
     * A day count held as a string; callers must parse it, and null or non-numeric text passes
     * through unchecked.
     */
    private String tripDays;

    private String nickName;

    private String headImage;

    private String shareUrl;

    private String intro;

    /**
     * Text rather than a number, like scanCount; no range is enforced.
     */
    private String level;

    /**
     * A count stored as a string; parse it before doing any arithmetic or sorting.
     */
    private String scanCount;

    /**
     * Stored as given; nothing here compares or orders modification times.
     */
    private String lastModifyTime;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getTripDate() {
        return tripDate;
    }

    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }

    public String getTripDays() {
        return tripDays;
    }

    public void setTripDays(String tripDays) {
        this.tripDays = tripDays;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getScanCount() {
        return scanCount;
    }

    public void setScanCount(String scanCount) {
        this.scanCount = scanCount;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }
}
