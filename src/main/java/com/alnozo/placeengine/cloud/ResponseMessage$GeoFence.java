/*
 * Holds a reference position given by "lat" and "lng" and the list of Fence entries reported for
 * it. Gson fills it, and it is copied through Parcels inside a search response.
 */
package com.alnozo.placeengine.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseMessage$GeoFence implements Parcelable {
    @SerializedName("lat")
    private double lat;
    @SerializedName("lng")
    private double lng;
    @SerializedName("fences")
    private ArrayList<ResponseMessage$Fence> fences;

    public ResponseMessage$GeoFence(Parcel in) {
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        // Rebuilds each Fence with Fence.CREATOR, which pairs with writeTypedList in
        // writeToParcel; a list written as null comes back as null, not as an empty list.
        this.fences = in.createTypedArrayList(ResponseMessage$Fence.CREATOR);
    }

    public static final Creator<ResponseMessage$GeoFence> CREATOR = new Creator<ResponseMessage$GeoFence>() {
        @Override
        public ResponseMessage$GeoFence createFromParcel(Parcel in) {
            return new ResponseMessage$GeoFence(in);
        }

        @Override
        public ResponseMessage$GeoFence[] newArray(int size) {
            return new ResponseMessage$GeoFence[size];
        }
    };

    /**
     * Renders each fence with its own toString, giving output like "(location: 37.5, 127.0),
     * [[gfid: 1, dist: ...]]".
     */
    @Override
    public String toString() {
        // fences may be null, for example when the JSON had no "fences" key.
        return "(location: " + lat + ", "+ lng + "), " + String.valueOf(fences);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeTypedList(fences);
    }
}
