/*
 * Holds one small spot (snap point) of a program: display texts and links, its related audio list,
 * the distance as text and the entry time in the 00:00 form. All fields are public and are read
 * directly; there are setters for the id, name, kandian, distance, thumbnail and detail link.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 节目中的小景点 (吸附点), 见 AudiotourBean.samllSpotsList
 */
public class SmallSpotsBean extends ImModel {
    private static final long serialVersionUID = 3133977644724741722L;

    /** 小点id */
    public String id;

    /** 名称 */
    public String name;

    /** 缩略图 */
    public String thumbnail;

    /** 详情链接 */
    public String detailUrl;

    /** 看点文案 */
    public String kandian;

    /** 距离, 未知时为 "未知" */
    public String distance;

    /** 和吸附点相关的语音列表 */
    public List<AudioInfoEntity> audioList;

    /** 进入时间, 格式 00:00 */
    public String visitTime;

    /**
     * This is the only getter, and it returns the stored text as is, which may be "未知" rather than
     * a number.
     */
    public String getDistance() {
        return distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKandian(String kandian) {
        this.kandian = kandian;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
