/*
 * Holds one page of scenic spots: content for the page and last, true on the final page. Unlike
 * TravelNotesListEntity, the flag's getter is getLast, not isLast.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 景点分页列表 (wtgApi/viewList 的 entities)
 */
public class ViewListEntity extends ImModel {
    private static final long serialVersionUID = -8382963611135310897L;

    /** 当前页内容 */
    private List<ViewEntity> content;

    /** 是否最后一页 */
    private boolean last;

    public List<ViewEntity> getContent() {
        return content;
    }

    public boolean getLast() {
        return last;
    }
}
