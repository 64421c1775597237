package com.telsadex.hexinlvxing.entity;

/**
 * 话题列表 (topicApi/topicList 的 topicListEntity)
 * 调用方不读取其中的内容.
 */
public class TopicListEntity extends ImModel {
    private static final long serialVersionUID = 6592565677447220340L;
}
