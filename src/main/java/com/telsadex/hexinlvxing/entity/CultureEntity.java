package com.telsadex.hexinlvxing.entity;

/**
 * 民风民俗 (specialtieApi/cultures 列表中的一项); 字段同 ArtEntity
 */
public class CultureEntity extends ArtEntity {
    private static final long serialVersionUID = 245933085359350803L;
}
