/*
 * Exposes the fields inherited from LocalRecommEntity.SpecialRecommEntity through read-only
 * getters. It declares no state of its own besides serialVersionUID, so the JSON mapping and the
 * field meanings live in the parent.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 特色专题; 字段 (JSON 名称) 见 LocalRecommEntity.SpecialRecommEntity
 */
public class SpecialRecommEntity extends LocalRecommEntity.SpecialRecommEntity {
    private static final long serialVersionUID = -8604769001000166547L;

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

    public String getThumImage() {
        return thumImage;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
