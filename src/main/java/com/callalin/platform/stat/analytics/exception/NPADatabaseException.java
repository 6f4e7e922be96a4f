/*
 * Checked exception for database failures, built from nothing, a message or a wrapped cause.
 */
package com.callalin.platform.stat.analytics.exception;

/**
 * Nexon-Analytics 데이터베이스 관련
 */
public class NPADatabaseException extends Exception {
    public NPADatabaseException() {
        super();
    }

    public NPADatabaseException(String message) {
        super(message);
    }

    public NPADatabaseException(Throwable cause) {
        super(cause);
    }
}
