// Stand-in for XHttp2 (com.github.xuexiangjys:XHttp2, not served here): the error a request reports. The app
// reads getDetailMessage().
package com.xuexiang.xhttp2.exception;

public class ApiException extends Exception {
    /** Code of an error that has no HTTP status (network, file or unknown error). */
    public static final int UNKNOWN = -1;

    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause != null ? cause.getMessage() : null, cause);
        this.code = code;
    }

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    /** The HTTP status of a failed answer, or UNKNOWN. */
    public int getCode() {
        return code;
    }

    /** A message that says what went wrong, with the code. */
    public String getDetailMessage() {
        String message = getMessage();
        if (message == null && getCause() != null) {
            message = getCause().toString();
        }
        return "code:" + code + ", " + message;
    }
}
