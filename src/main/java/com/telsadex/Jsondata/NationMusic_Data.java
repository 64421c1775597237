/*
 * Mutable holder for one song: its name, music file and small image references, and a nations
 * string. All are plain text stored as given, and any field never set reads as null.
 */
package com.telsadex.Jsondata;

/**
 * 民族音乐中的一首歌曲 (旧版)
 */
public class NationMusic_Data {
    private String id;

    private String name;

    /**
     * Kept as plain text; nothing here checks that it refers to a playable file.
     */
    private String musicFile;

    private String smallImage;

    private String nations;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMusicFile() {
        return musicFile;
    }

    public void setMusicFile(String musicFile) {
        this.musicFile = musicFile;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getNations() {
        return nations;
    }

    public void setNations(String nations) {
        this.nations = nations;
    }
}
