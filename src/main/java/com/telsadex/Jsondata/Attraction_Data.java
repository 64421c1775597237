/*
 * Plain mutable holder for one attraction's text fields. Every value, including grades, counts,
 * coordinates and times, is kept as a String exactly as set, with no parsing, checking or
 * defaults, so any field never set reads as null.
 */
package com.telsadex.Jsondata;

/**
 * 景点 (旧版, 由 DecodeJson 按字段逐个填充)
 */
public class Attraction_Data {
    private String id;

    private String id4TC;

    private String name;

    private String resume;

    private String location;

    /**
     * Independent of imageString; neither setter touches the other field, so a reader that needs a
     * picture must decide which one to use.
     */
    private String image;

    private String imageString;

    /**
     * Held as text, like userGrade and commentCount; no numeric range or format is enforced here.
     */
    private String grade;

    private String gradeMap;

    /**
     * Stored separately from lat and lon; setting one does not update the others, so a caller that
     * fills only coordinate still gets null from getLat and getLon.
     */
    private String coordinate;

    /**
     * Kept in whatever format the source supplies; nothing here parses it, so comparing or sorting
     * by time is up to the caller.
     */
    private String lastModifyTime;

    /**
     * A single string rather than a list; any separator inside it is left for the reader to split.
     */
    private String imageList;

    private String level;

    private String userGrade;

    private String commentCount;

    private String shareUrl;

    private String introduction;

    /**
     * Kept as text, like lon; callers must parse it into a number themselves, and a null or
     * malformed value passes through unchecked.
     */
    private String lat;

    private String lon;

    private String shareUrl4BD;

    private String shareUrl4FJ;

    private String shareUrl4BDD;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Stores the reference as given; null is accepted, and no trimming or validation takes
        // place. The other setters behave the same way.
        this.id = id;
    }

    public void setId4TC(String id4TC) {
        this.id4TC = id4TC;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeMap() {
        return gradeMap;
    }

    public void setGradeMap(String gradeMap) {
        this.gradeMap = gradeMap;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setUserGrade(String userGrade) {
        this.userGrade = userGrade;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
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

    public String getShareUrl4BD() {
        return shareUrl4BD;
    }

    public void setShareUrl4BD(String shareUrl4BD) {
        this.shareUrl4BD = shareUrl4BD;
    }

    public String getShareUrl4FJ() {
        return shareUrl4FJ;
    }

    public void setShareUrl4FJ(String shareUrl4FJ) {
        this.shareUrl4FJ = shareUrl4FJ;
    }

    public String getShareUrl4BDD() {
        return shareUrl4BDD;
    }

    public void setShareUrl4BDD(String shareUrl4BDD) {
        this.shareUrl4BDD = shareUrl4BDD;
    }
}
