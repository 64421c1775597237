/*
 * A read-only record for one entry in the user's collection list. It carries the collected
 * object's id and type, display fields and the collected object itself, left untyped.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 收藏列表中的一项 (peopleApi/collectList 的 collect)
 */
public class CollectionEntity extends ImModel {
    private static final long serialVersionUID = -8109206199736079190L;

    /** 被收藏对象的id */
    private String tId;

    /** 类型: view, food, perform, culture, journey, shop */
    private String type;

    /** 名称 */
    private String name;

    /** 描述 */
    private String description;

    /** 图片 */
    private String image;

    /** 所属板块 */
    private String plateName;

    /** 收藏时间 */
    private String collectionDate;

    /** 被收藏对象本身 (解析为 Map) */
    private Object entity;

    /**
     * The method is spelled gettId to match the field tId; callers must use this exact spelling.
     */
    public String gettId() {
        return tId;
    }

    /**
     * Returns the raw type string unchecked, so a value outside the documented set passes through
     * unchanged.
     */
    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPlateName() {
        return plateName;
    }

    public String getCollectionDate() {
        return collectionDate;
    }

    /**
     * Declared as Object, so callers must check the runtime type and cast before they read fields
     * from it.
     */
    public Object getEntity() {
        return entity;
    }
}
