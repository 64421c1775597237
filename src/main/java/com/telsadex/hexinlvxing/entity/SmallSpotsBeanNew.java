/*
 * Describes one point with id, name, thumbnail, detail link, kandian text, distance, related audio
 * items and visit time, all as public fields with no methods.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 小点
 *
 */
public class SmallSpotsBeanNew extends ImModel {

    private static final long serialVersionUID = -8017759162212380758L;
    public String id;      //小点id  吸附点id
    public String name;
    public String thumbnail;
    public String detailUrl;   //详情链接
    public String kandian;  //看点文案
    public String distance;   //距离
    public AudioInfoEntityNew[] audioList;   //和吸附点相关的语音列表  （不止一个，做推荐列表用）
    public String visitTime;  //进入时间,格式：00:00
    
}
