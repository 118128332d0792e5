// Stand-in for the Tencent Cloud COS Android SDK (com.qcloud.cos:cos-android, not served here): an upload that failed on the
// client side (bad argument, no credentials, network or file I/O error). errorCode is a public field.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public static final int INVALID_ARGUMENT = 10000;
    public static final int INVALID_CREDENTIALS = 10001;
    public static final int IO_ERROR = 10002;

    public final int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
