/*
 * One page of ethnic-feature items with full paging metadata, all read-only.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 民族特色分页列表
 */
public class NationListEntity extends ImModel {
    private static final long serialVersionUID = 5543042814109042066L;

    /** 当前页内容 */
    private List<NationEntity> content;

    /** 是否最后一页 */
    private boolean last;

    /** 总页数 */
    private int totalPages;

    /** 每页多少条 */
    private int size;

    /** 总条数 */
    private int totalElements;

    public List<NationEntity> getContent() {
        return content;
    }

    /**
     * Defaults to false when unset.
     */
    public boolean getLast() {
        return last;
    }

    /**
     * The total page count, total element count and per-page size are stored independently, and
     * nothing here checks that they agree.
     */
    public int getTotalPages() {
        return totalPages;
    }

    public int getSize() {
        return size;
    }

    /**
     * Counts elements across all pages, not only the items in getContent().
     */
    public int getTotalElements() {
        return totalElements;
    }
}
