package com.telsadex.hexinlvxing.entity;

/**
 * 与美食相关的餐馆 (FoodInfoEntity.recoRestaurantList 中的一项); 字段同 RecoRestaurantEntity
 */
public class RelatedRests extends RecoRestaurantEntity {
    private static final long serialVersionUID = -153682180742715804L;
}
