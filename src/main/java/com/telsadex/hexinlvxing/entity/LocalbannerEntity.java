package com.telsadex.hexinlvxing.entity;

/**
 * 首页轮播广告 (localBannersList 中的一项)
 */
public class LocalbannerEntity extends ImModel {
    private static final long serialVersionUID = 4408571814129774396L;

    /** 广告id */
    public String id;

    /** 名称 */
    public String name;

    /** 广告图片 */
    public String titleImage;

    /** 详情地址 */
    public String detailUrl;

    /** 打开方式: 0 详情页, 1 浏览器, 2 切换到首页的标签 */
    public int openStyle;

    /** 排序用 */
    public int num;

    /** 图片在本地的地址 (客户端使用, 服务器不发送) */
    public String mCachePath;

    public String getTitleImage() {
        return titleImage;
    }

    public void setCachePath(String cachePath) {
        this.mCachePath = cachePath;
    }
}
