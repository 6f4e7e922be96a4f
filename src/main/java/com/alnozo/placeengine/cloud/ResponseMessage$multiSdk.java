/*
 * Holds the "cm_ch" and "code" strings of the configuration's "multi_sdk" entry and copies them
 * through a Parcel when the configuration is parceled; it has no getters.
 */
package com.alnozo.placeengine.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseMessage$multiSdk implements Parcelable {
    @SerializedName("cm_ch")
    private String cmCh;
    @SerializedName("code")
    private String code;

    /**
     * Reads cmCh before code, as writeToParcel writes them; either string may be null, since
     * writeString accepts null.
     */
    public ResponseMessage$multiSdk(Parcel in) {
        cmCh = in.readString();
        code = in.readString();
    }

    public static final Creator<ResponseMessage$multiSdk> CREATOR = new Creator<ResponseMessage$multiSdk>() {
        @Override
        public ResponseMessage$multiSdk createFromParcel(Parcel in) {
            return new ResponseMessage$multiSdk(in);
        }

        @Override
        public ResponseMessage$multiSdk[] newArray(int size) {
            return new ResponseMessage$multiSdk[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmCh);
        dest.writeString(code);
    }
}
