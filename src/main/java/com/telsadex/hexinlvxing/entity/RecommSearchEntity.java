/*
 * Wraps the topics returned by a search.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 专题搜索结果 (searchApi/recommsearch)
 */
public class RecommSearchEntity extends ImModel {
    private static final long serialVersionUID = 7076945558856087392L;

    /** 专题 */
    private List<SpecialRecommEntity> recommList;

    /**
     * Uses the same SpecialRecommEntity element type as ReCommendEntity.
     */
    public List<SpecialRecommEntity> getRecommList() {
        return recommList;
    }
}
