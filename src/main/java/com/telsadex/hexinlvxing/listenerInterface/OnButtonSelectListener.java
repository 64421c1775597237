/*
 * Callback pair where confirming passes back a string and cancelling passes nothing.
 */
package com.telsadex.hexinlvxing.listenerInterface;

public interface OnButtonSelectListener {
    void onCancelClicked();
    void onOKClicked(String string);

}
