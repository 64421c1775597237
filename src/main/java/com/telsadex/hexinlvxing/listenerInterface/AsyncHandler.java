/*
 * Serializable callback base that receives either a failure status with text or a success result.
 */
package com.telsadex.hexinlvxing.listenerInterface;

import java.io.Serializable;

public abstract class AsyncHandler implements Serializable {
    public abstract void onFailure(int status, String resultText);
    public abstract void onSuccess (Object result);
}
