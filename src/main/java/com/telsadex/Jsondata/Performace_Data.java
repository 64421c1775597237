/*
 * Mutable holder for one performance. Venue, ticket, show time, coordinates, grade, comment count
 * and images are all plain Strings stored as given, with no parsing or checks, and any field never
 * set reads as null.
 */
package com.telsadex.Jsondata;

/**
 * 演出 (旧版)
 */
public class Performace_Data {
    private String id;

    private String name;

    private String image;

    private String location;

    /**
     * Text rather than a number; whatever price or ticket wording the source sends is kept
     * unchanged.
     */
    private String ticket;

    /**
     * Stored as text with no date parsing, so ordering or comparing show times is left to the
     * caller.
     */
    private String showTime;

    private String shareUrl;

    private String intro;

    /**
     * Kept as a string, like lon; parse it before use, since null or malformed values pass through
     * unchecked.
     */
    private String lat;

    private String lon;

    /**
     * Grade and comment count are both text; no numeric range is enforced.
     */
    private String grade;

    private String commentCount;

    /**
     * One string rather than a list; any separator inside it is left for the reader to split.
     */
    private String imageList;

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }
}
