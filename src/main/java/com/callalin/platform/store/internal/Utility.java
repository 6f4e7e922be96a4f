/*
 * Static helpers used across the store code: null-or-empty tests, random UUID strings, Base64 and
 * JSON conversion, a held license key, and mapping of request-layer error codes to store codes.
 * The conversion helpers log failures through ToyLog and return null instead of throwing. Callers
 * therefore test their results for null.
 */
package com.callalin.platform.store.internal;

import android.util.Base64;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.Constants;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers shared by the store code.
 */
public class Utility {
    /**
     * volatile, so a key written on one thread is seen by other threads without locking.
     */
    private static volatile String oneStoreLicenseKey;

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    public static String getUUID() {
        // A random version 4 UUID in its 36-character text form: hex groups of 8-4-4-4-12 digits
        // joined by dashes.
        return UUID.randomUUID().toString();
    }

    /**
     * The ONE store license key from the store server, kept for the ONE store vendor.
     */
    public static void setOneStoreLicenseKey(String licenseKey) {
        oneStoreLicenseKey = licenseKey;
    }

    /**
     * Base64 of the UTF-8 bytes, without line breaks; null stays null.
     */
    public static String base64EncodeStr(String value) {
        if (value == null) {
            return null;
        }
        // For example, "ab" encodes to "YWI=", and an empty string encodes to an empty string.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The UTF-8 text of Base64 data; null or undecodable input gives null.
     */
    public static String base64DecodeStr(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which becomes null
            // below; an empty string decodes to an empty string, not null.
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            ToyLog.e("base64DecodeStr exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * The JSON object in the text, or null when the text is not one.
     */
    public static JSONObject toJSONObject(String json) {
        // Empty text is treated like null and never reaches the parser.
        if (isNullOrEmpty(json)) {
            return null;
        }
        try {
            // Text holding a JSON array or a bare value also fails here, so it returns null.
            return new JSONObject(json);
        } catch (JSONException e) {
            ToyLog.e("toJSONObject exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Toy request failures that happen before the store server answers become store codes: parse
     * failures InternalParseError, connection failures NetworkError. Codes the store server sent
     * are kept.
     */
    public static int wrappingToyErrorToStoreErrorCode(int toyErrorCode) {
        // A code the enum does not know returns unchanged at the null check. A code matching
        // NETWORK_TIMEOUT returns NetworkError's value, and one matching PARSE_ERR2 returns
        // InternalParseError's value.
        NXToyErrorCode errorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(toyErrorCode);
        if (errorCode == null) {
            return toyErrorCode;
        }
        switch (errorCode) {
            case PARSE_ERR1:
            case PARSE_ERR2:
            case PARSE_ERR3:
                return Constants.ErrorCode.InternalParseError.getValue();
            case INVALID_NETWORK:
            case NETWORK_CANCELED:
            case NETWORK_TIMEOUT:
            case NETWORK_UNAVAILABLE:
            case NETWORK_CONNECTION_LOST:
                return Constants.ErrorCode.NetworkError.getValue();
            default:
                return toyErrorCode;
        }
    }
}
