/*
 * Reads the SIM operator codes and the line number through TelephonyManager. The MCC and MNC both
 * come from one operator string. Every method returns null or an empty string rather than throwing
 * when the service, SIM or permission is missing.
 */
package kr.co.callalin.mdev.android.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

/**
 * SIM operator codes and the line's phone number.
 */
public class NXTelephonyUtil {

    /**
     * Null only when the telephony service is absent; both getMcc and getMnc start here.
     */
    private static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        return telephonyManager.getSimOperator();
    }

    /**
     * The mobile country code, the first three digits of the SIM operator; null without a SIM.
     */
    public static String getMcc(Context context) {
        String simOperator = getSimOperator(context);
        // Anything shorter than three characters gives null; "45005" gives "450".
        if (simOperator == null || simOperator.length() < 3) {
            return null;
        }
        return simOperator.substring(0, 3);
    }

    /**
     * The mobile network code, the digits after the country code; null without a SIM.
     */
    public static String getMnc(Context context) {
        String simOperator = getSimOperator(context);
        // Needs at least four characters: "45005" gives "05", and a bare three-digit operator
        // gives null.
        if (simOperator == null || simOperator.length() <= 3) {
            return null;
        }
        return simOperator.substring(3);
    }

    /**
     * The line's phone number, or "" when it cannot be read (no permission, no SIM).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        // Up to Android 10 (Q) the number is guarded by READ_PHONE_STATE; later releases require
        // READ_PHONE_NUMBERS.
        String permission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ? Manifest.permission.READ_PHONE_STATE : Manifest.permission.READ_PHONE_NUMBERS;
        // Without the permission this returns an empty string before touching TelephonyManager.
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        try {
            // The call can still throw SecurityException or return null, and both become an empty
            // string.
            String phoneNumber = telephonyManager.getLine1Number();
            return phoneNumber == null ? "" : phoneNumber;
        } catch (SecurityException e) {
            return "";
        }
    }
}
