/*
 * Describes one station entry in a search response: a client code, place name and coordinates.
 * Gson fills it, and it is copied through Parcels as part of the response's station list. Only the
 * client code has a getter.
 */
package com.alnozo.placeengine.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseMessage$Station implements Parcelable {
    @SerializedName("client_code")
    private String clientCode;
    @SerializedName("placename")
    private String placename;
    @SerializedName("lat")
    private double lat;
    @SerializedName("lng")
    private double lng;

    /**
     * Reads two strings and then two doubles, the order writeToParcel uses; the search response
     * rebuilds each list entry through CREATOR.
     */
    public ResponseMessage$Station(Parcel in) {
        clientCode = in.readString();
        placename = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public static final Creator<ResponseMessage$Station> CREATOR = new Creator<ResponseMessage$Station>() {
        @Override
        public ResponseMessage$Station createFromParcel(Parcel in) {
            return new ResponseMessage$Station(in);
        }

        @Override
        public ResponseMessage$Station[] newArray(int size) {
            return new ResponseMessage$Station[size];
        }
    };

    public String getClientCode() {
        return clientCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientCode);
        dest.writeString(placename);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }
}
