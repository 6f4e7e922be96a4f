/*
 * Immutable pair of status code and body, built once per exchange; callers here compare the code
 * with HTTP_OK before treating the body as an answer.
 */
package com.callalin.platform.stat.analytics.network;

/**
 * HTTP status code and body text of one NPARequest exchange; the body may be null.
 */
public class NPAResponse {
    private final int statusCode;
    private final String body;

    public NPAResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        // The body is printed in full, so logging a response includes its whole text.
        return "NPAResponse{statusCode=" + statusCode + ", body=" + body + '}';
    }
}
