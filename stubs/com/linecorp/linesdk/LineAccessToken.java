// Stand-in for the LINE SDK for Android (com.linecorp.linesdk:linesdk), which no registry here serves:
// LineAccessToken.
package com.linecorp.linesdk;

/**
 * Unlike the library's token, this one has no lifetime or issue-time getters.
 */
public class LineAccessToken {

    private final String tokenString;
    private final long expiresInMillis;
    private final long issuedClientTimeMillis;

    public LineAccessToken(String tokenString, long expiresInMillis, long issuedClientTimeMillis) {
        this.tokenString = tokenString;
        this.expiresInMillis = expiresInMillis;
        this.issuedClientTimeMillis = issuedClientTimeMillis;
    }

    public String getTokenString() {
        return tokenString;
    }

    @Override
    public String toString() {
        return "LineAccessToken{tokenString='#####', expiresInMillis=" + expiresInMillis
                + ", issuedClientTimeMillis=" + issuedClientTimeMillis + "}";
    }
}
