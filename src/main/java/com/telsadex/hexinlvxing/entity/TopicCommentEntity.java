/*
 * Declares no fields of its own for topic comment replies, only serialVersionUID.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 话题评论 (topicApi/topic/comments, topic/assit)
 * 调用方不读取其中的内容.
 */
public class TopicCommentEntity extends ImModel {
    private static final long serialVersionUID = -5168030382234555800L;
}
