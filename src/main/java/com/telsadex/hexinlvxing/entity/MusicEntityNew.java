/*
 * Describes one audio track with its id, name, duration, thumbnail, file and address, plus
 * playback fields: curTime, curPb, the firstItem and isPlaying flags, and index.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 新版本本地资源
 * 
 */
public class MusicEntityNew extends ImModel {

    private static final long serialVersionUID = 6575880121033284070L;

    /**
     *     歌曲Id
     */
    public String id;

    /**
     *     歌曲名称
     */
    public String name;

    /**
     *     时长
     */
    public int duration;

    /**
     *     缩略图
     */
    public String smallImage;

    public int num;

    /**
     *     创建者
     */
    public String createBy;

    /**
     *     创建时间
     */
    public String createTime;

    /**
     *     状态
     */
    public int state;

    /**
     *     最后修改者
     */
    public String lastModifyBy;

    /**
     *     最后修改时间
     */
    public String lastModifyTime;

    /**
     *     民族
     */
    public String nations;

    /**
     *     城市
     */
    public String citys;

    /**
     *     地址
     */
    public String url;

    /**
     *     音频文件
     */
    public String musicFile;

    /**
     * Every new instance starts with "00:00" here, 0 in curPb and false in both flags. Returning a
     * track to its fresh state means restoring these same values.
     */
    public String curTime = "00:00";

    public int curPb   = 0;
    
    //是否是第一次播放
    public boolean firstItem;
    //是否是播放状态
    public boolean isPlaying;
    
    public int index;
}
