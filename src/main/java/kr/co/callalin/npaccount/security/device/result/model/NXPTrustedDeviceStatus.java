/*
 * Trusted-device states, each tied to an int value, with Gson mapping each constant from the
 * matching digit string through SerializedName.
 */
package kr.co.callalin.npaccount.security.device.result.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public enum  NXPTrustedDeviceStatus {
    @SerializedName("0")
    UNKNOWN(0),

    @SerializedName("1")
    REGISTERED(1),

    @SerializedName("2")
    NOT_REGISTERED_ANY_DEVICE(2),
    @SerializedName("3")
    NOT_REGISTERED_DEVICE(3),

    @SerializedName("4")
    CAN_NOT_REGISTER_ANYMORE(4);

    public final int value;
    NXPTrustedDeviceStatus(int value) { this.value = value; }

    @NonNull
    public static NXPTrustedDeviceStatus valueOf(int value) {
        for(NXPTrustedDeviceStatus status : NXPTrustedDeviceStatus.values()) {
            if(status.value == value) {
                return status;
            }
        }

        return UNKNOWN;
    }
}
