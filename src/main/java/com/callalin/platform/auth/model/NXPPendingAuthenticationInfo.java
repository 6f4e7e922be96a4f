/*
 * Holds a provider authentication info and an error code for a sign-in that could not complete. It
 * also holds extra values that depend on which public constructor made it: a withdraw expiry, a
 * serial number with a user id, a member id with a user id and member type, or an email id. Any
 * field a constructor does not set keeps its Java default of 0 or null. All eight fields pass
 * through a Parcel in one fixed order, and the Parcel constructor reads them back in that same
 * order.
 */
package com.callalin.platform.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;

public class NXPPendingAuthenticationInfo implements Parcelable {

    @NonNull
    private NXPProviderAuthenticationInfo providerAuthenticationInfo;
    private int errorCode;
    private int withdrawExpiresIn;
    private long nexonSN;
    private String userID;
    private String memberId;
    private int memberType;
    private String emailId;

    /**
     * The shared base for every public constructor; it sets the two values that every instance
     * carries.
     */
    private NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, int errorCode) {
        this.providerAuthenticationInfo = providerAuthenticationInfo;
        this.errorCode = errorCode;
    }

    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, int withdrawExpiresIn, int errorCode) {
        this(providerAuthenticationInfo, errorCode);
        this.providerAuthenticationInfo = providerAuthenticationInfo;
        this.withdrawExpiresIn = withdrawExpiresIn;
    }

    /**
     * userID and nexonSN are set here; memberId, memberType, emailId and withdrawExpiresIn stay at
     * their defaults.
     */
    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, long nexonSN, String userID, int errorCode) {
        this(providerAuthenticationInfo, errorCode);
        this.nexonSN = nexonSN;
        this.userID = userID;
    }

    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, String memberId, String userID, int memberType, int errorCode) {
        this(providerAuthenticationInfo, errorCode);
        this.memberId = memberId;
        this.userID = userID;
        this.memberType = memberType;
    }

    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, String emailId, int errorCode) {
        this(providerAuthenticationInfo, errorCode);
        this.emailId = emailId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the runtime class, so a subclass such as
        // NXPKrpcProviderAuthenticationInfo comes back as itself through its own CREATOR.
        dest.writeParcelable(providerAuthenticationInfo, flags);
        dest.writeInt(errorCode);
        dest.writeInt(withdrawExpiresIn);
        dest.writeLong(nexonSN);
        dest.writeString(userID);
        dest.writeString(memberId);
        dest.writeInt(memberType);
        dest.writeString(emailId);
    }

    private NXPPendingAuthenticationInfo(Parcel in) {
        NXPProviderAuthenticationInfo providerAuthenticationInfo = in.readParcelable(NXPProviderAuthenticationInfo.class.getClassLoader());
        if (providerAuthenticationInfo == null) {
            ToyLog.e("Failed to readParcel NXPProviderAuthenticationInfo");
            // The fallback keeps the @NonNull contract when the parcel holds no provider info: it
            // uses a not-logged-in login type with an empty id and password.
            providerAuthenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNotLogined.getValue(), "", "".toCharArray());
        }
        this.providerAuthenticationInfo = providerAuthenticationInfo;
        // These reads must stay in step with writeToParcel; reading even one field out of order
        // shifts every value after it.
        this.errorCode = in.readInt();
        this.withdrawExpiresIn = in.readInt();
        this.nexonSN = in.readLong();
        this.userID = in.readString();
        this.memberId = in.readString();
        this.memberType = in.readInt();
        this.emailId = in.readString();
    }

    /**
     * Parcel looks this field up by name when unparceling, so it must remain public, static and
     * called CREATOR.
     */
    public static final Parcelable.Creator<NXPPendingAuthenticationInfo> CREATOR
            = new Parcelable.Creator<NXPPendingAuthenticationInfo>() {
        @Override
        public NXPPendingAuthenticationInfo createFromParcel(Parcel in) {
            return new NXPPendingAuthenticationInfo(in);
        }

        @Override
        public NXPPendingAuthenticationInfo[] newArray(int size) {
            return new NXPPendingAuthenticationInfo[size];
        }
    };

    public String getEmailId() {
        return emailId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMemberId() {
        return memberId;
    }

    public int getMemberType() {
        return memberType;
    }

    /**
     * Returns 0 unless the serial-number constructor was used.
     */
    public long getNexonSN() {
        return nexonSN;
    }

    public @NonNull
    NXPProviderAuthenticationInfo getProviderAuthenticationInfo() {
        return providerAuthenticationInfo;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * Returns 0 unless the withdraw-expiry constructor was used.
     */
    public int getWithdrawExpiresIn() {
        return withdrawExpiresIn;
    }
}
