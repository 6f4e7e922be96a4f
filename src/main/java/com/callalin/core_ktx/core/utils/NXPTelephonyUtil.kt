/*
 * Reads SIM and line details from the telephony service, answering null or an empty string when
 * the service, SIM or permission is missing.
 */
package com.callalin.core_ktx.core.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

/**
 * SIM operator codes and the line's phone number.
 */
object NXPTelephonyUtil {

    /**
     * The safe cast gives null for a context without the telephony service; for an operator string
     * such as 45005, getMcc yields 450 and getMnc yields 05, and a three-character string has a
     * country code but no network code.
     */
    private fun getSimOperator(context: Context): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperator

    /**
     * The mobile country code, the first three digits of the SIM operator; null without a SIM.
     */
    fun getMcc(context: Context): String? =
        getSimOperator(context)?.takeIf { it.length >= 3 }?.substring(0, 3)

    /**
     * The mobile network code, the digits after the country code; null without a SIM.
     */
    fun getMnc(context: Context): String? =
        getSimOperator(context)?.takeIf { it.length > 3 }?.substring(3)

    /**
     * The line's phone number, or "" when it cannot be read (no permission, no SIM).
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getPhoneNumber(context: Context): String {
        // Up to Android 10 the number is guarded by READ_PHONE_STATE; later versions check
        // READ_PHONE_NUMBERS instead.
        val permission = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) Manifest.permission.READ_PHONE_STATE
        else Manifest.permission.READ_PHONE_NUMBERS
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            return ""
        }
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        return try {
            telephonyManager.line1Number ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }
}
