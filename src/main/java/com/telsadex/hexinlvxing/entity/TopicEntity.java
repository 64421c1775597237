/*
 * Topic reply type with no fields of its own beyond serialVersionUID.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 话题 (topicApi/topic/findById)
 * 调用方不读取其中的内容.
 */
public class TopicEntity extends ImModel {
    private static final long serialVersionUID = 579694173055908181L;
}
