/*
 * Plain serializable holder of nine string fields, each read and written only through its own
 * getter and setter with no checks or conversion, so any field stays null until set and each
 * setter overwrites the old value as given.
 */
package com.telsadex.install;

import java.io.Serializable;

/**
 * One row of the older lists (collections, restaurants of a dish): a title, an image path, up
 * to four text lines, and for places the position and the "local person" note.
 */
public class Users implements Serializable {

    /**
     * Fixed so that instances serialized before this class changes still deserialize afterwards;
     * altering it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -6135390451876240521L;

    private String title;
    private String imageString;
    private String content;
    private String content1;
    private String content2;
    private String content3;
    /**
     * The position is kept as the text it was set with; nothing here parses it, so a caller that
     * needs numbers must handle null or malformed values itself.
     */
    private String lat;
    private String lon;
    private String localperson;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getContent3() {
        return content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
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

    public String getLocalperson() {
        return localperson;
    }

    public void setLocalperson(String localperson) {
        this.localperson = localperson;
    }
}
