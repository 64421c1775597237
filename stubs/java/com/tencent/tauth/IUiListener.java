// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: receives the outcome of a QQ share.
package com.tencent.tauth;

/**
 * Receives the outcome of a call to QQ, on the main thread.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
