/*
 * Callback pair for a confirm action and a cancel action.
 */
package com.telsadex.hexinlvxing.listenerInterface;

public interface OnButtonClickListener {
    abstract void onOKClicked();
    abstract void onCancelClicked();
}
