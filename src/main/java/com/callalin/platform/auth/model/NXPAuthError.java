/*
 * Describes an authentication failure by code, text and detail. An optional map of extra values,
 * keyed by the KEY_ constants, can add context such as the provider info and member identifiers.
 */
package com.callalin.platform.auth.model;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class NXPAuthError {

    public static final String KEY_PROVIDER_AUTHENTICATION_INFO = "NXPProviderAuthenticationInfo";
    public static final String KEY_USER_ID = "userID";
    public static final String KEY_MEMBER_ID = "memberId";
    public static final String KEY_MEMBER_TYPE = "memberType";

    @NonNull
    public final Map<String, Object> dataSet = new HashMap<>();
    public final int errorCode;
    public final String errorText;
    public final String errorDetail;

    public NXPAuthError(int errorCode, @NonNull String errorText,
                        @NonNull String errorDetail) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
    }

    public NXPAuthError(int errorCode, String errorText, String errorDetail, @NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, String userID, @NonNull String memberId, int memberType) {
        this(errorCode, errorText, errorDetail);
        dataSet.put(KEY_PROVIDER_AUTHENTICATION_INFO, providerAuthenticationInfo);
        // A null userID is still stored, because HashMap allows null values; the key is then
        // present and its value is null.
        dataSet.put(KEY_USER_ID, userID);
        dataSet.put(KEY_MEMBER_ID, memberId);
        dataSet.put(KEY_MEMBER_TYPE, memberType);
    }
}
