/*
 * A single flag returned by the comment check.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * commentApi/checkComment 的回复: 用户是否已评价过
 */
public class CheckCommentEntity extends ImModel {
    private static final long serialVersionUID = -3223104003730629264L;

    /** true 表示已评价 */
    private boolean result;

    /**
     * Defaults to false if the flag was never set.
     */
    public boolean getResult() {
        return result;
    }
}
