/*
 * Two int counts and two state strings, each behind a plain getter and setter that neither checks
 * nor converts the value. Before any setter runs, the counts read 0 and the strings read null.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * Description: “想吃”美食相关的返回数据结构。
 */
public class EatCountEntity extends ImModel{

    private static final long serialVersionUID = -8225092439564394843L;
    private String state;//是否想吃
    private int hadEatCount;//吃过的人数
    private int wantEatCount;//想吃的人数
    private String state4WantHad;//是否去吃过

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getHadEatCount() {
        return hadEatCount;
    }

    public void setHadEatCount(int hadEatCount) {
        this.hadEatCount = hadEatCount;
    }

    public int getWantEatCount() {
        return wantEatCount;
    }

    public void setWantEatCount(int wantEatCount) {
        this.wantEatCount = wantEatCount;
    }

    public String getState4WantHad() {
        return state4WantHad;
    }

    public void setState4WantHad(String state4WantHad) {
        this.state4WantHad = state4WantHad;
    }

    /**
     * Static accessor for the serialization constant. It needs no instance and gives the same
     * value for every object.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
