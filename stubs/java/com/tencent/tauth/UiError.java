// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: a failure reported by QQ.
package com.tencent.tauth;

/**
 * A failure reported by QQ. The stand-in QQ never fails, so none is made.
 */
public class UiError {
}
