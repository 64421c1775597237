package com.telsadex.hexinlvxing.entity;

/**
 * 意见反馈 (feedbackApi/addFeedback 的 entity)
 * 调用方不读取其中的内容.
 */
public class FeedbackEntity extends ImModel {
    private static final long serialVersionUID = 2574239902666933790L;
}
