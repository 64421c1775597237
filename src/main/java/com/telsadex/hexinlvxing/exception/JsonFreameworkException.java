/*
 * Unchecked exception for JSON conversion errors, so callers need not declare it; the second
 * constructor keeps the underlying cause for the stack trace.
 */
package com.telsadex.hexinlvxing.exception;

/**
 * JSON 转换出错 (SetGetJson 的 toJson / fromJson).
 */
public class JsonFreameworkException extends RuntimeException {
    private static final long serialVersionUID = -3268113547326830112L;

    public JsonFreameworkException(String message) {
        super(message);
    }

    public JsonFreameworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
