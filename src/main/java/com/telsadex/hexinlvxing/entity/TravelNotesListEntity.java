/*
 * Holds one page of travel notes: the current page's notes in content and the flag last, which is
 * true on the final page. Both fields are private and have getters only, with no setters.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 游记分页列表 (travelNotesApi/travelNotesList 的 entities)
 */
public class TravelNotesListEntity extends ImModel {
    private static final long serialVersionUID = 7812825963014956070L;

    /** 当前页内容 */
    private List<TravelNoteEntity> content;

    /** 是否最后一页 */
    private boolean last;

    public List<TravelNoteEntity> getContent() {
        return content;
    }

    public boolean isLast() {
        return last;
    }
}
