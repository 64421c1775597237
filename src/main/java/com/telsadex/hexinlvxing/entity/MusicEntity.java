/*
 * A mutable song record. Its getters and setters read and write fields declared in MusicEntityNew,
 * so those fields must be visible to this subclass.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 民族音乐中的一首歌曲; 字段 (id, name, duration, smallImage, nations, citys, url, musicFile …) 见 MusicEntityNew
 */
public class MusicEntity extends MusicEntityNew {
    private static final long serialVersionUID = -8304957459503480236L;

    /**
     * This getter and the four after it read inherited fields. Id, nations and url have setters
     * here but no getter in this class.
     */
    public String getName() {
        return name;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public int getDuration() {
        return duration;
    }

    public String getCitys() {
        return citys;
    }

    public String getMusicFile() {
        return musicFile;
    }

    /**
     * Each setter stores its value unchecked, so null or empty strings are accepted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNations(String nations) {
        this.nations = nations;
    }

    /**
     * Sets url, a separate field from musicFile; keep the two distinct when you fill a song.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setCitys(String citys) {
        this.citys = citys;
    }

    public void setMusicFile(String musicFile) {
        this.musicFile = musicFile;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    /**
     * Stored as an int with no unit conversion or range check.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
