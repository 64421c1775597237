/*
 * Wraps a MusicListEntityNew page with area and nation option lists, the QueryParams sent, the
 * search text, sort type, direction, an int state and a message.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * 新版本本地资源
 * 
 */
public class NationMusicListEntityNew extends ImModel {

    private static final long serialVersionUID = -2715415091626531426L;

    /**
     * 专辑列表
     */
    public MusicListEntityNew entities;
    
    public List<String> areaParams;
    /**
     * 查询条件
     */
    public QueryParams queryParams;
    
    /**
     * 搜索内容
     */
    public String searchParams;
    
    /**
     * 查询类型
     */
    public String sortType;
    
    /**
     * 排序方向
     */
    public String direct;
    
    /**
     * 状态
     */
    public int state;

    public String message;

    public List<String> nationParams;

    /**
     * Holds the query values with int and String fields. atool_timestamp is a long, unlike
     * PushEntity.timestamp, which is a String.
     */
    public static class QueryParams extends ImModel{

        private static final long serialVersionUID = -1350156301263555296L;
        
        //章节数
        public int l;
        
        //国家
        public String nation;
        
        //页数
        public int p;
        
        //地区
        public String area;
        
        //searchParams
        public String s;
        
        public long atool_timestamp;
    }

}
