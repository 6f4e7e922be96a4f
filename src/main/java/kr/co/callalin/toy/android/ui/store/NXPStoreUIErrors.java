/*
 * Store UI errors with the int codes that getErrorCode returns; a user cancel is the only one
 * defined.
 */
package kr.co.callalin.toy.android.ui.store;

/**
 * Errors the store dialogs report; a user cancel carries the billing user-cancel code.
 */
public enum NXPStoreUIErrors {
    UserCancel(100200);

    private final int errorCode;

    NXPStoreUIErrors(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
