// Stand-in for the LINE SDK for Android (com.linecorp.linesdk:linesdk), which no registry here serves:
// LineApiResponse, the result of each API call.
package com.linecorp.linesdk;

/**
 * Lacks the library's isNetworkError and isServerError checks; only isSuccess is offered.
 */
public class LineApiResponse<R> {

    private final LineApiResponseCode responseCode;
    private final R responseData;
    private final LineApiError errorData;

    private LineApiResponse(LineApiResponseCode responseCode, R responseData, LineApiError errorData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
        this.errorData = errorData;
    }

    public static <T> LineApiResponse<T> createAsSuccess(T responseData) {
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, responseData, null);
    }

    public static <T> LineApiResponse<T> createAsError(LineApiResponseCode code, LineApiError errorData) {
        return new LineApiResponse<>(code, null, errorData);
    }

    public boolean isSuccess() {
        return responseCode == LineApiResponseCode.SUCCESS;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    /** Throws, like the library, when the call did not succeed. */
    public R getResponseData() {
        if (responseData == null) {
            throw new java.util.NoSuchElementException("response data is null. Please check result by isSuccess before.");
        }
        return responseData;
    }

    public LineApiError getErrorData() {
        return errorData;
    }

    @Override
    public String toString() {
        return "LineApiResponse{responseCode=" + responseCode + ", responseData=" + responseData
                + ", errorData=" + errorData + "}";
    }
}
