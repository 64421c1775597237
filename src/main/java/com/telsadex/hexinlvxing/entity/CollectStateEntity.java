package com.telsadex.hexinlvxing.entity;

/**
 * 收藏/点赞状态 (peopleApi/addCollect, checkCollectState; wtgApi、travelNotesApi 的 addPraise, subPraise, checkPraise)
 */
public class CollectStateEntity extends ImModel {
    private static final long serialVersionUID = 6376940336014694372L;

    /** true 表示已收藏/已点赞 */
    private boolean result;

    /** 点赞数量 */
    private int praiseCount;

    public boolean getResult() {
        return result;
    }

    public int getPraiseCount() {
        return praiseCount;
    }
}
