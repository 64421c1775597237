/*
 * Combines one TopicListEntity with a list of TopicLabelEntity labels. The fields are
 * package-private, so classes in this package can read them directly, while others must use the
 * getters and setters.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

public class TopicTotalEntity extends ImModel{
	private static final long serialVersionUID = -2903789134010606833L;

	TopicListEntity topicListEntity;
	
	List<TopicLabelEntity> topicLabelList;

	public TopicListEntity getTopicListEntity() {
		return topicListEntity;
	}

	public void setTopicListEntity(TopicListEntity topicListEntity) {
		this.topicListEntity = topicListEntity;
	}

	public List<TopicLabelEntity> getTopicLabelList() {
		return topicLabelList;
	}

	public void setTopicLabelList(List<TopicLabelEntity> topicLabelList) {
		this.topicLabelList = topicLabelList;
	}
}
