/*
 * One page of food items with paging data.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 美食分页列表 (foodApi/foodList, foodApi/rolle 的 entities)
 */
public class FoodListEntity extends ImModel {
    private static final long serialVersionUID = -7395853053754865926L;

    /** 当前页内容 */
    private List<FoodEntity> content;

    /** 是否最后一页 */
    private boolean last;

    /** 总页数 */
    private int totalPages;

    /** 每页多少条 */
    private int size;

    public List<FoodEntity> getContent() {
        return content;
    }

    /**
     * Named isLast here, while ArtListEntity and similar pages use getLast.
     */
    public boolean isLast() {
        return last;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * The configured per-page count, which is separate from the length of getContent().
     */
    public int getSize() {
        return size;
    }
}
