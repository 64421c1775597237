/*
 * Exposes the fields of a scenic spot, inherited from LocalRecommEntity.ViewEntity, through
 * read-only getters with no state of its own. Coordinates, level and the image list are all text;
 * the comment count, grade and grade map keep their own types.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.Map;

/**
 * 景点; 字段 (JSON 名称) 见 LocalRecommEntity.ViewEntity
 */
public class ViewEntity extends LocalRecommEntity.ViewEntity {
    private static final long serialVersionUID = -8075296917929676320L;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Latitude and longitude are returned as text; converting them to double, as
     * NavigateActivity.actionStart needs, is left to the caller.
     */
    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getViewImage() {
        return viewImage;
    }

    public String getViewLogo() {
        return viewLogo;
    }

    /**
     * imageList is a single String, not a list, so any splitting is done by the caller.
     */
    public String getImageList() {
        return imageList;
    }

    public String getResume() {
        return resume;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public float getGrade() {
        return grade;
    }

    /**
     * Returns the inherited map itself, not a copy, so changes made through it change this entity.
     */
    public Map<Integer, Long> getGradeMap() {
        return gradeMap;
    }

    public String getShareUrl4BD() {
        return shareUrl4BD;
    }

    public String getShareUrl4BDD() {
        return shareUrl4BDD;
    }

    public String getShareUrl4FJ() {
        return shareUrl4FJ;
    }
}
