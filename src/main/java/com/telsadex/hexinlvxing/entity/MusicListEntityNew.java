/*
 * Describes one page of a paged track query. content holds the tracks as an array of maps, each
 * from a String key to a list of MusicEntityNew, and the other fields give the page number, size,
 * counts, first and last flags and Sort. Java forbids creating an array of a parameterized type
 * with new, so code that builds content itself needs an unchecked cast.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;
import java.util.Map;

/**
 * 新版本本地资源
 * 
 */
public class MusicListEntityNew extends ImModel {

    private static final long serialVersionUID = 2673955644968255445L;

    /**
     *  当前页内容
     */
    public Map<String, List<MusicEntityNew>>[] content;

    /**
     *     是否为第一页
     */
    public boolean first;
    
    /**
     *     查询结果是否为最后一页
     */
    public boolean last;
    
    /**
     *     当前页码
     */
    public int number;
    
    /**
     *     当前页章节数
     */
    public int numberOfElements;
    
    /**
     *     每页多少条
     */
    public int size;
    
    /**
     *     排序
     */
    public Sort sort;
    
    /**
     *     总章节数
     */
    public int totalElements;
    
    /**
     *     总共多少页
     */
    public int totalPages;


    /**
     * 排序对象
     */
    public static class Sort extends ImModel {

        private static final long serialVersionUID = 7018008717310643727L;
        /**
         * ascending and direction both describe the order and are set separately. direction and
         * nullHandling are free Strings, not enums.
         */
        public boolean ascending;
        
        public String direction;
        
        public boolean ignoreCase;
        
        public String nullHandling;
        
        public String property;
    }
}
