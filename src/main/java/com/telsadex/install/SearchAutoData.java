package com.telsadex.install;

import com.telsadex.hexinlvxing.entity.SearchAutoDataEntity;

/**
 * One search history row (id and text) of the older search screen; the same thing as the
 * current SearchAutoDataEntity.
 */
public class SearchAutoData extends SearchAutoDataEntity {
}
