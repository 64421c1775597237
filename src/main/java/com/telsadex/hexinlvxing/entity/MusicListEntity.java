package com.telsadex.hexinlvxing.entity;

import java.util.List;
import java.util.Map;

/**
 * 民族音乐分页列表 (musicApi/list 的 entities): 每页内容是 民族 -> 歌曲 的映射
 */
public class MusicListEntity extends ImModel {
    private static final long serialVersionUID = 5919521739469023191L;

    /** 当前页内容 */
    private List<Map<String, List<MusicEntity>>> content;

    /** 是否最后一页 */
    private boolean last;

    public List<Map<String, List<MusicEntity>>> getContent() {
        return content;
    }

    public boolean getLast() {
        return last;
    }
}
