/*
 * Immutable store error built only through the two createError factories; toString prints code,
 * message and description in braces for logs.
 */
package com.callalin.platform.store.billing;

/**
 * A store error: code, short message and a description of the cause.
 */
public class Error {
    private final int code;
    private final String message;
    private final String description;

    private Error(int code, String message, String description) {
        this.code = code;
        this.message = message;
        this.description = description;
    }

    /**
     * The code's own message serves as both message and description.
     */
    public static Error createError(Constants.ErrorCode errorCode) {
        // An error made from an ErrorCode therefore has a description no different from its
        // message.
        return new Error(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
    }

    /**
     * Takes the values as given; message or description may be null.
     */
    public static Error createError(int code, String message, String description) {
        return new Error(code, message, description);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Null fields print as the word null.
        return "{" + "code:" + code + ", message:" + message + ", description:" + description + "}";
    }
}
