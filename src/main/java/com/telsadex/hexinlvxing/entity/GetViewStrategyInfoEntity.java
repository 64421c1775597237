/*
 * Response with an int state, a message and a list of OneStrateyInfoEntity entries.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

/**
 * Description:跟随参数
 * *****
 */
public class GetViewStrategyInfoEntity extends ImModel{

    private static final long serialVersionUID = -7739343020366846299L;

    /**
     state": 6,
     "message": "推荐的页数不能为负数！",
     */
    public int state;
    public String message;
    public List<OneStrateyInfoEntity> oneEntities;
}
