/*
 * Topic label type with no fields beyond its serialVersionUID.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 话题标签
 * 调用方不读取其中的内容.
 */
public class TopicLabelEntity extends ImModel {
    private static final long serialVersionUID = -504319000057785259L;
}
