package com.telsadex.hexinlvxing.entity;

/**
 * 评论 (commentApi/getComment 的 comment)
 * 调用方不读取其中的内容.
 */
public class CommentEntity extends ImModel {
    private static final long serialVersionUID = -8103592012532823495L;
}
