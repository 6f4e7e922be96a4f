// Stand-in for the LINE SDK for Android (com.linecorp.linesdk:linesdk), which no registry here serves:
// LineApiError.
package com.linecorp.linesdk;

/**
 * No getHttpResponseCode here, unlike the library's error.
 */
public class LineApiError {

    private final int httpResponseCode;
    private final String message;

    public LineApiError(String message) {
        this(-1, message);
    }

    public LineApiError(int httpResponseCode, String message) {
        this.httpResponseCode = httpResponseCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LineApiError{httpResponseCode=" + httpResponseCode + ", message='" + message + "'}";
    }
}
