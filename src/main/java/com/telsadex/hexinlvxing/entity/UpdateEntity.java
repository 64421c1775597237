/*
 * Carries the software update reply: isupg holds the update kind as text, alongside a description,
 * the package url and the new version. Only isupg and url have getters.
 */
package com.telsadex.hexinlvxing.entity;

/**
 * 软件更新信息 (softwareApi/updateInfo)
 */
public class UpdateEntity extends ImModel {
    private static final long serialVersionUID = 7908403044575294701L;

    /** 0 不需要更新, 1 可选更新, 2 强制更新 */
    private String isupg;

    /** 更新说明 */
    private String desc;

    /** 安装包地址 */
    private String url;

    /** 新版本号 */
    private String ver;

    /**
     * Returned as a String, so any comparison must be against the texts "0", "1" or "2", not ints.
     */
    public String getIsupg() {
        return isupg;
    }

    public String getUrl() {
        return url;
    }

    public void setIsupg(String isupg) {
        this.isupg = isupg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
