package com.telsadex.hexinlvxing.entity;

/**
 * 民族特色 (specialtieApi/nations 列表中的一项); 字段同 ArtEntity
 */
public class NationEntity extends ArtEntity {
    private static final long serialVersionUID = -4865177058797577521L;
}
