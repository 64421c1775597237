/*
 * A mutable pair of city id and city name. It has plain getters and setters and no validation, so
 * either value may be null or empty.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 城市: id 与名称
 */
public class CityEntity extends ImModel {
    private static final long serialVersionUID = -7246882169174938168L;

    /** 城市id */
    private String cityId;

    /** 城市名称 */
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
