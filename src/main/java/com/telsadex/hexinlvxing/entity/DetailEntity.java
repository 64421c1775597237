/*
 * A mutable bundle of the data a detail screen needs: id, coordinates, name, images, share link,
 * rating data, summary, section and type. It can be filled either through the twelve-argument
 * constructor or field by field through setters. No method checks or converts any value, so the
 * coordinates stay strings and the rating map is kept exactly as it was handed in.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.Map;

/**
 * 打开详情页 (DetailActivity) 所需的数据, 由列表项或收藏项构造后放入 Intent
 */
public class DetailEntity extends ImModel {
    private static final long serialVersionUID = 667012671260045998L;

    /** id */
    private String id;

    /** 纬度 */
    private String targetLa;

    /** 经度 */
    private String targetLo;

    /** 名称 */
    private String name;

    /** 图片集 */
    private String imageList;

    /** 分享地址 */
    private String shareUrl;

    /** 得分 */
    private float grade;

    /** 5级评价, 键为星数 */
    private Map<Integer, Long> gradeMap;

    /** 简介 */
    private String resume;

    /** 标题图片 */
    private String viewImage;

    /** 所属板块 */
    private String plateName;

    /** 类型: view, food, show */
    private String typeName;

    /**
     * Leaves every String and the map null and grade at 0.0f, so each field must be set before
     * use.
     */
    public DetailEntity() {
    }

    /**
     * The arguments are positional and match the field order. Many of them are adjacent Strings,
     * so swapping, say, targetLa and targetLo still compiles and silently puts latitude and
     * longitude in the wrong fields.
     */
    public DetailEntity(String id, String targetLa, String targetLo, String name, String imageList,
            String shareUrl, float grade, Map<Integer, Long> gradeMap, String resume, String viewImage,
            String plateName, String typeName) {
        this.id = id;
        // Latitude is kept as text; whoever reads it must parse it and handle a null or malformed
        // value.
        this.targetLa = targetLa;
        this.targetLo = targetLo;
        this.name = name;
        this.imageList = imageList;
        this.shareUrl = shareUrl;
        this.grade = grade;
        // Keeps the caller's map reference rather than a copy, so later changes to that map show
        // up here.
        this.gradeMap = gradeMap;
        this.resume = resume;
        this.viewImage = viewImage;
        this.plateName = plateName;
        this.typeName = typeName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetLa() {
        return targetLa;
    }

    public void setTargetLa(String targetLa) {
        this.targetLa = targetLa;
    }

    public String getTargetLo() {
        return targetLo;
    }

    public void setTargetLo(String targetLo) {
        this.targetLo = targetLo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Returns 0.0f when no grade was supplied, which cannot be told apart from a real zero score.
     */
    public float getGrade() {
        return grade;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    /**
     * Returns the stored map itself; keys are star counts, e.g. {5=12, 4=3} means twelve five-star
     * and three four-star ratings.
     */
    public Map<Integer, Long> getGradeMap() {
        return gradeMap;
    }

    public void setGradeMap(Map<Integer, Long> gradeMap) {
        this.gradeMap = gradeMap;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getViewImage() {
        return viewImage;
    }

    public void setViewImage(String viewImage) {
        this.viewImage = viewImage;
    }

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    /**
     * Returned exactly as stored; no method here limits it to the documented values.
     */
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
