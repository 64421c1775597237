/*
 * Pairs an id with a content String. Both start as "" rather than null, and each setter returns
 * this so calls can be chained.
 */
package com.telsadex.hexinlvxing.entity;

public class SearchAutoDataEntity {
	private String id = "";
	private String content = "";

	public String getId() {
		return id;
	}

	public SearchAutoDataEntity setId(String id) {
		this.id = id;
		return this;
	}

	public String getContent() {
		return content;
	}

	public SearchAutoDataEntity setContent(String content) {
		this.content = content;
		return this;
	}
}
