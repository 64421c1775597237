/*
 * Adds setters for the name, mp3Url and duration fields inherited from AudioInfoEntityNew. They
 * write the parent's fields directly, so those fields must stay visible to this subclass.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 景点语音 (SmallSpotsBean.audioList 中的一项); 字段 name, mp3Url, duration 见 AudioInfoEntityNew
 */
public class AudioInfoEntity extends AudioInfoEntityNew {
    private static final long serialVersionUID = -5230974905155932212L;

    public void setName(String name) {
        this.name = name;
    }

    public void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }

    /**
     * Stores the int as given, with no range check.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
