/*
 * Wraps another provider authentication info together with a security token and an optional member
 * serial number, under the fixed platform type "krpc". The parent is built with the login type and
 * an empty id and password. The getters overridden here read from the wrapped info instead and
 * return null when nothing is wrapped. copy() and the Parcel CREATOR both rebuild the wrapper
 * through the public constructor.
 */
package com.callalin.platform.auth.model;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NXPKrpcProviderAuthenticationInfo extends NXPProviderAuthenticationInfo {

    /**
     * A field initializer, so every instance has "krpc", including one restored from a Parcel,
     * which is why the value is never written out.
     */
    @NonNull
    private final String platformType = "krpc";
    @Nullable
    private final NXPProviderAuthenticationInfo authenticationInfo;
    @NonNull
    private final String securityToken;
    @Nullable
    private final Long memberSNForAuthSignIn;

    public NXPKrpcProviderAuthenticationInfo(int loginType, @Nullable NXPProviderAuthenticationInfo authenticationInfo,
                                             @NonNull String securityToken, @Nullable Long memberSNForAuthSignIn) {
        // The parent only receives placeholders; the overridden getters below bypass them and
        // delegate to authenticationInfo.
        super(loginType, "", "".toCharArray());
        this.authenticationInfo = authenticationInfo;
        this.securityToken = securityToken;
        this.memberSNForAuthSignIn = memberSNForAuthSignIn;
    }

    @Override
    public @Nullable
    String getId() {
        return authenticationInfo == null ? null : authenticationInfo.getId();
    }

    @Override
    public @Nullable
    char[] getPasswordChars() {
        // Returns whatever the wrapped info returns, so clearing that array through the caller
        // also affects the wrapped info.
        return authenticationInfo == null ? null : authenticationInfo.getPasswordChars();
    }

    @Override
    public @Nullable
    String getEmail() {
        return authenticationInfo == null ? null : authenticationInfo.getEmail();
    }

    @Override
    public @Nullable
    String getFbBizToken() {
        return authenticationInfo == null ? null : authenticationInfo.getFbBizToken();
    }

    @Override
    public void clearPasswordChars() {
        // Only the wrapped info's password is cleared; the empty array handed to the parent is
        // left as it is.
        if (authenticationInfo != null) {
            authenticationInfo.clearPasswordChars();
        }
    }

    @Override
    public @Nullable
    String getName() {
        return authenticationInfo == null ? null : authenticationInfo.getName();
    }

    @Override
    public @Nullable
    String getRefreshToken() {
        return authenticationInfo == null ? null : authenticationInfo.getRefreshToken();
    }

    /**
     * The base copy reads the empty id and password this wrapper gives its parent; a copy keeps
     * the wrapper and a copy of the wrapped info, as the getters delegate.
     */
    @Override
    public NXPProviderAuthenticationInfo copy() {
        return new NXPKrpcProviderAuthenticationInfo(getLoginType(), authenticationInfo == null ? null : authenticationInfo.copy(), securityToken, memberSNForAuthSignIn);
    }

    public @Nullable
    Long getMemberSNForAutoSignIn() {
        return memberSNForAuthSignIn;
    }

    public @NonNull
    String getPlatformType() {
        return platformType;
    }

    public @NonNull
    String getSecurityToken() {
        return securityToken;
    }

    /**
     * The parent's parcel holds only the empty id and password; this one keeps the wrapper, the
     * wrapped info, the security token and the member serial number, in the CREATOR's order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getLoginType());
        dest.writeParcelable(authenticationInfo, flags);
        dest.writeString(securityToken);
        // writeValue is used because the Long may be null: it writes a type tag, so readValue
        // gives back null or a Long.
        dest.writeValue(memberSNForAuthSignIn);
    }

    public static final Creator<NXPKrpcProviderAuthenticationInfo> CREATOR = new Creator<NXPKrpcProviderAuthenticationInfo>() {

        public NXPKrpcProviderAuthenticationInfo createFromParcel(Parcel source) {
            // The reads must follow the exact write order: login type int, wrapped parcelable,
            // security token, then the member serial number value. A null wrapped info written by
            // writeParcelable reads back as null, which the constructor accepts.
            return new NXPKrpcProviderAuthenticationInfo(source.readInt(), source.readParcelable(NXPProviderAuthenticationInfo.class.getClassLoader()),
                    source.readString(), (Long) source.readValue(Long.class.getClassLoader()));
        }

        public NXPKrpcProviderAuthenticationInfo[] newArray(int size) {
            return new NXPKrpcProviderAuthenticationInfo[size];
        }
    };
}
