/*
 * Builds the two identifiers the OTP flows send: a fresh random value per authentication, and a
 * stable device string assembled from build properties and the stored device UUID. The class holds
 * only static methods and cannot be instantiated.
 */
package kr.co.callalin.npaccount.auth.util;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import java.util.UUID;

/**
 * Identifiers used by the OTP flows.
 */
public class NXPIdentifierUtil {

    private static final String OS_TYPE = "A";

    private NXPIdentifierUtil() {
    }

    /**
     * A new random identifier for one OTP authentication; every call gives a different value.
     */
    @NonNull
    public static String generateOtpAuthIdentifier() {
        return UUID.randomUUID().toString();
    }

    /**
     * Identifier of this device for OTP registration, in four ':'-separated parts: OS type,
     * manufacturer, model and the device UUID. The fourth part is the device id on its own.
     */
    @NonNull
    public static String getOtpDeviceIdentifier(@NonNull Context context) {
        // Read on every call, so a change to the stored UUID changes the identifier.
        String deviceId = NXToyCommonPreferenceController.getInstance().getUUID();
        // Example: manufacturer "MFR", model "X1:Pro" and UUID "1234" give "A:MFR:X1Pro:1234";
        // stripping ':' keeps the result at exactly four parts.
        return OS_TYPE + ":" + clean(Build.MANUFACTURER) + ":" + clean(Build.MODEL) + ":" + clean(deviceId);
    }

    /**
     * ':' would shift the parts, so it is dropped from each value; a null value becomes empty.
     */
    @NonNull
    private static String clean(String value) {
        return value == null ? "" : value.replace(":", "");
    }
}
