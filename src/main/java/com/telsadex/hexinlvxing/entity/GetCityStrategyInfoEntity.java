package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * Description:跟拍参数类：
 * *****
 推荐参数错误:
 "state":5

 推荐参数超过限制:
 "state":6

 正常:
 */
public class GetCityStrategyInfoEntity extends ImModel{

    private static final long serialVersionUID = 5533425741820661684L;

    /**
     state": 6,
     "message": "推荐的页数不能为负数！",
     */
    public int state;
    public String message;
    /**
     * Strategy entries for the requested page; check state before reading them.
     */
    public List<OneStrateyInfoEntity> oneEntities;
}
