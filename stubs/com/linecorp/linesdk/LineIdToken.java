// Stand-in for the LINE SDK for Android (com.linecorp.linesdk:linesdk), which no registry here serves:
// LineIdToken (the OpenID token's claims the project reads).
package com.linecorp.linesdk;

public class LineIdToken {

    private final String subject;
    private final String email;

    public LineIdToken(String subject, String email) {
        this.subject = subject;
        this.email = email;
    }

    public String getSubject() {
        return subject;
    }

    /** Null when the user shared no email address. */
    public String getEmail() {
        return email;
    }
}
