/*
 * Wraps an existing provider login and adds the values needed for an arena two-factor challenge.
 * The base fields are copied from the wrapped info, while the whole wrapped object is kept so it
 * can be parceled intact. platformType comes from the interface default, "arena".
 */
package com.callalin.platform.auth.model

import android.os.Parcel
import android.os.Parcelable

/**
 * securityState is 0 when the caller leaves it out.
 */
class NXPArenaProviderAuthenticationInfo constructor(
    val authenticationInfo: NXPProviderAuthenticationInfo,
    platformUserId: String,
    securityToken: String,
    deviceIdentifier: String,
    securityState: Int = 0
) : NXPProviderAuthenticationInfo(
    authenticationInfo.loginType,
    authenticationInfo.id,
    authenticationInfo.passwordChars,
    authenticationInfo.email,
    authenticationInfo.fbBizToken,
    authenticationInfo.refreshToken
), NXPArena2FAAuthenticationInfo {

    /**
     * The security State
     */
    override val securityState: Int = securityState

    /**
     * The platform userKey use to challenge
     */
    override val platformUserId: String = platformUserId

    /**
     * The securityToken use to challenge
     */
    override val securityToken: String = securityToken

    /**
     * The securityDeviceId use to challenge
     */
    override val deviceIdentifier: String = deviceIdentifier

    /**
     * The write order here must match the reads in createFromParcel: wrapped info, then the three
     * strings, then the state int; any mismatch would shift every later field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(authenticationInfo, flags)
        out.writeString(platformUserId)
        out.writeString(securityToken)
        out.writeString(deviceIdentifier)
        out.writeInt(securityState)
    }

    companion object CREATOR : Parcelable.Creator<NXPArenaProviderAuthenticationInfo> {

        /**
         * A null wrapped info or string in the parcel makes the !! checks throw
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): NXPArenaProviderAuthenticationInfo =
            NXPArenaProviderAuthenticationInfo(
                parcel.readParcelable<NXPProviderAuthenticationInfo>(NXPArenaProviderAuthenticationInfo::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )

        override fun newArray(size: Int): Array<NXPArenaProviderAuthenticationInfo?> = arrayOfNulls(size)
    }
}
