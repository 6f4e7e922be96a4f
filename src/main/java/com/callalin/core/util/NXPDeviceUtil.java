/*
 * Requests the app set id from Google Play services asynchronously and reports the outcome through
 * NXPDeviceListener.
 */
package com.callalin.core.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.api.ApiException;
import com.callalin.core.android.NXPDevice;
import com.callalin.core.android.NXPDeviceListener;

/**
 * Device identifiers that need Google Play services.
 */
public class NXPDeviceUtil {

    /**
     * Fetches the app set id; on success it is kept in NXPDevice (the Bolt requests send it) and
     * passed to the listener. A failure reports the Play services status code, or -1.
     */
    public static void processGetAppSetId(@NonNull Context context, @NonNull NXPDeviceListener listener) {
        // Returns at once; Task listeners added without an executor run on the main thread.
        AppSet.getClient(context).getAppSetIdInfo()
                .addOnSuccessListener((AppSetIdInfo info) -> {
                    // Stored before the listener runs, so code called from onSuccessGetAppSetId
                    // already finds the id in NXPDevice.
                    NXPDevice.getInstance().setAppSetIdInfo(info.getScope(), info.getId());
                    listener.onSuccessGetAppSetId(info.getScope(), info.getId());
                })
                .addOnFailureListener(e -> {
                    int errorCode = e instanceof ApiException ? ((ApiException) e).getStatusCode() : -1;
                    // String.valueOf turns a null message into the text "null" rather than passing
                    // null.
                    listener.onFailureGetAppSetId(errorCode, String.valueOf(e.getMessage()));
                });
    }
}
