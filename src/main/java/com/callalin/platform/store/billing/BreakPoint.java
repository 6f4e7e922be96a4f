/*
 * Asks on the main thread whether a step may continue, using a YES/NO dialog on the activity
 * returned for debugging. The answer goes to an ActionCallback as a null error to continue or as
 * an error to stop. When the check is skipped, or no such activity exists, the callback is told to
 * continue and no dialog is shown.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.callalin.core.util.NXActivityUtil;
import com.callalin.platform.store.NexonStore;

public class BreakPoint {
    /**
     * Receives null to continue, or an error carrying BillingInvalidTransactionStateError when the
     * user refuses or cancels.
     */
    interface ActionCallback {
        void onContinued(Error error);
    }

    public static void checkContinue(final String title, boolean skipCheck, final ActionCallback callback) {
        // With skipCheck the callback runs synchronously on the caller's thread, while every other
        // path runs later on the main handler.
        if (skipCheck) {
            if (null != callback) {
                callback.onContinued(null);
            }
            return;
        }

        NXActivityUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Activity activity = NexonStore.getActivityForDebug();
                // No debug activity means no dialog can be shown, so the step simply continues.
                if (null == activity) {
                    if (null != callback) {
                        callback.onContinued(null);
                    }
                } else {
                    Dialog dialog = new AlertDialog.Builder(activity)
                            .setTitle(title)
                            .setMessage("Continue?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (null != callback) {
                                        callback.onContinued(null);
                                    }
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Refusing reports the same error code as cancelling the
                                    // dialog.
                                    if (null != callback) {
                                        Error error = Error.createError(Constants.ErrorCode.BillingInvalidTransactionStateError);
                                        callback.onContinued(error);
                                    }
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling reaches this listener through the back key,
                                    // because touching outside is turned off below. The step is
                                    // treated as refused.
                                    if (null != callback) {
                                        Error error = Error.createError(Constants.ErrorCode.BillingInvalidTransactionStateError);
                                        callback.onContinued(error);
                                    }
                                }
                            })
                            .create();

                    // Stops an accidental tap outside the dialog from counting as a refusal.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });
    }
}
