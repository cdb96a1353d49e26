/*
 * Plain holder pairing a numeric error code with its message text.
 */
package com.dranetec.core_android_sdk.callbacks;

public class ErrorResponse {
    public int errorCode;
    public String errorMessage;
}
