/*
 * Wraps the list of featured topic recommendations.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 特色专题推荐 (recommendApi/getReCommend)
 */
public class ReCommendEntity extends ImModel {
    private static final long serialVersionUID = -4937544628014829672L;

    /** 专题 */
    private List<SpecialRecommEntity> specialrecommList;

    /**
     * May be null; the element type is shared with RecommSearchEntity.
     */
    public List<SpecialRecommEntity> getSpecialrecommList() {
        return specialrecommList;
    }
}
