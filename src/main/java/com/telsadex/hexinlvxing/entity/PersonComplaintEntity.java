/*
 * A mutable record of a complaint-handling office: its name, phone number and address. It has
 * setters with no validation.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 旅游投诉受理单位
 */
public class PersonComplaintEntity extends ImModel {
    private static final long serialVersionUID = 609513755144494919L;

    /** 单位名称 */
    private String name;

    /** 投诉电话 */
    private String telephone;

    /** 地址 */
    private String address;

    public String getName() {
        return name;
    }

    /**
     * The phone number is kept as a String, so leading zeros and separators are preserved.
     */
    public String getTelephone() {
        return telephone;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Setters accept any value, including null.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
