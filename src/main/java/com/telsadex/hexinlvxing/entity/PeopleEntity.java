/*
 * User data that exposes getters over fields inherited from LocalRecommEntity.PeopleEntity. It
 * adds only the sign-in state, which has no setter.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 用户 (peopleApi 的 people); 其余字段 (JSON 名称) 见 LocalRecommEntity.PeopleEntity
 */
public class PeopleEntity extends LocalRecommEntity.PeopleEntity {
    /**
     * The fixed serialVersionUID keeps serialized instances compatible only while it stays
     * unchanged.
     */
    private static final long serialVersionUID = 2732565681375955724L;

    /** 签到状态 */
    private String signState;

    public String getId() {
        return id;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getHeadImage() {
        return headImage;
    }

    /**
     * The score is a double, unlike the float grades used elsewhere.
     */
    public double getScore() {
        return score;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Gender is a free String, and no coding of its values appears here.
     */
    public String getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Both signTime and signState are Strings; they are returned raw and not parsed as a date or a
     * flag.
     */
    public String getSignTime() {
        return signTime;
    }

    /**
     * The only field declared in this class; it can only be read.
     */
    public String getSignState() {
        return signState;
    }
}
