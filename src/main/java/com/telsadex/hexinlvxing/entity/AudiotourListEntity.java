package com.telsadex.hexinlvxing.entity;

/**
 * 节目列表 (audioTourApi/list 的 entities); 字段 audiotourList, areaParams, starParams, typeParams 见 GetListEntity
 */
public class AudiotourListEntity extends GetListEntity {
    private static final long serialVersionUID = -3291476097234376133L;
}
