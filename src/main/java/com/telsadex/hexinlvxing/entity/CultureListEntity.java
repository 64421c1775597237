/*
 * One page of folk-custom items plus paging flags, built the same way as ArtListEntity.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 民风民俗分页列表
 */
public class CultureListEntity extends ImModel {
    private static final long serialVersionUID = -5222510112184509273L;

    /** 当前页内容 */
    private List<CultureEntity> content;

    /** 是否最后一页 */
    private boolean last;

    /** 总页数 */
    private int totalPages;

    public List<CultureEntity> getContent() {
        return content;
    }

    /**
     * Named getLast, not isLast; when unset it defaults to false, which means "more pages".
     */
    public boolean getLast() {
        return last;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
