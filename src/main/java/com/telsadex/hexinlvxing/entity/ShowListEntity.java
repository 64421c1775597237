/*
 * One page of ShowEntity items with a last-page flag.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 演出分页列表 (showApi/showList 的 entities)
 */
public class ShowListEntity extends ImModel {
    private static final long serialVersionUID = 2889142367011679587L;

    /** 当前页内容 */
    private List<ShowEntity> content;

    /** 是否最后一页 */
    private boolean last;

    public List<ShowEntity> getContent() {
        return content;
    }

    /**
     * Named isLast and defaults to false when unset.
     */
    public boolean isLast() {
        return last;
    }
}
