/*
 * Getters over show fields inherited from LocalRecommEntity.ShowEntity, covering text, images,
 * time, ticket, location, link and rating data.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.Map;

/**
 * 演出; 字段 (JSON 名称) 见 LocalRecommEntity.ShowEntity
 */
public class ShowEntity extends LocalRecommEntity.ShowEntity {
    private static final long serialVersionUID = 8422185227436758059L;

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
     * The thumbnail field is named thumImage; match that spelling when mapping data.
     */
    public String getThumImage() {
        return thumImage;
    }

    /**
     * A single String, not a list, as in the other image collections.
     */
    public String getImageList() {
        return imageList;
    }

    /**
     * Show time and ticket are raw Strings with no parsing or format check here.
     */
    public String getShowTime() {
        return showTime;
    }

    public String getTicket() {
        return ticket;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Coordinates are Strings that callers must parse.
     */
    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public float getGrade() {
        return grade;
    }

    /**
     * Returns the inherited map itself; keys are star levels.
     */
    public Map<Integer, Long> getGradeMap() {
        return gradeMap;
    }
}
