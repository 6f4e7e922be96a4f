/*
 * Unchecked exception whose varargs constructor formats its message with String.format.
 */
package com.callalin.platform.store;

public class NexonStoreException extends RuntimeException {
    static final long serialVersionUID = 1L;

    public NexonStoreException() {
        super();
    }

    /**
     * Returns only the message, without the class name, so it is null for the no-argument
     * constructor.
     */
    @Override
    public String toString() {
        return this.getMessage();
    }

    public NexonStoreException(String message) {
        super(message);
    }

    public NexonStoreException(String format, Object... args) {
        this(String.format(format, args));
    }

    public NexonStoreException(String message, Throwable cause) {
        super(message, cause);
    }

    public NexonStoreException(Throwable cause) {
        super(cause);
    }
}
