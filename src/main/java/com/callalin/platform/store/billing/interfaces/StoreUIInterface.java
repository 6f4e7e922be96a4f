/*
 * Lets the billing flow show its dialogs through a replaceable UI layer and continue from
 * callbacks. Each show method takes the activity to draw over and reports back through its own
 * callback type. The two multi-quantity dialogs also receive the largest quantity the user may
 * choose.
 */
package com.callalin.platform.store.billing.interfaces;

import android.app.Activity;

import com.callalin.platform.store.billing.Error;

/**
 * Dialogs the billing flow shows: a message, the multi-quantity payment caution and the quantity
 * selection. A null error in a result means the user went on.
 */
public interface StoreUIInterface {

    void showMessageDialog(Activity activity, String message, StoreMessageDialogCallback storeMessageDialogCallback);

    void showMultiQuantityPaymentCautionDialog(Activity activity, int maxQuantity, StoreMultiQuantityPaymentCautionResultCallback callback);

    void showMultiQuantitySelectionDialog(Activity activity, int maxQuantity, StoreMultiQuantitySelectionResultCallback callback);

    interface StoreMessageDialogCallback {
        /**
         * Called when the user closes the message; it carries no result.
         */
        void onConfirm();
    }

    interface StoreMultiQuantityPaymentCautionResultCallback {
        void onResult(Error error);
    }

    interface StoreMultiQuantitySelectionResultCallback {
        void onResult(int quantity, Error error);
    }
}
