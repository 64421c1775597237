/*
 * Mutable holder for one nation, culture or art entry: an id, a name, an introduction text, a
 * share link and two picture references. All are Strings stored as given.
 */
package com.telsadex.Jsondata;

/**
 * 民族/文化/艺术条目 (旧版)
 */
public class Nation_Data {
    private String id;

    private String name;

    /**
     * Separate from smallimage; setting one leaves the other untouched, so a caller that needs a
     * fallback picture must check both fields.
     */
    private String image;

    private String introduce;

    private String shareUrl;

    private String smallimage;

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

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSmallimage() {
        return smallimage;
    }

    public void setSmallimage(String smallimage) {
        this.smallimage = smallimage;
    }
}
