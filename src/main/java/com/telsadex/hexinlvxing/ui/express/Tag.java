/*
 * Holds one selectable tag: a numeric id, a title, a checked flag and three Android resource ids
 * for a background and side drawables. Each field is read and written through plain getters and
 * setters with no checks, and the whole object is Serializable.
 */
package com.telsadex.hexinlvxing.ui.express;

import java.io.Serializable;

public class Tag implements Serializable {

    /**
     * A fixed version id keeps serialized Tags readable after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 2684657309332033242L;

    private int id;

    private String title;

    private boolean isChecked;

    private int backgroundResId;

    private int leftDrawableResId;

    private int rightDrawableResId;

    /**
     * Leaves title null, every int field 0 and isChecked false.
     */
    public Tag() {
    }


    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getId() {
        return id;
    }


    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }


    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
