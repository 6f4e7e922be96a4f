/*
 * Describes one fence from a server geofence answer: an id, a distance, a name and a client code.
 * Gson builds it from JSON, and it is passed through Parcels as an element of the GeoFence list.
 */
package com.alnozo.placeengine.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseMessage$Fence implements Parcelable {
    @SerializedName("gfid")
    private long gfid;
    @SerializedName("dist")
    private float distance;
    @SerializedName("name")
    private String name;
    @SerializedName("client_code")
    private String clientCode;

    /**
     * The read order (long, float, string, string) must match writeToParcel exactly.
     */
    public ResponseMessage$Fence(Parcel in) {
        this.gfid = in.readLong();
        this.distance = in.readFloat();
        this.name = in.readString();
        this.clientCode = in.readString();
    }

    public static final Creator<ResponseMessage$Fence> CREATOR = new Creator<ResponseMessage$Fence>() {
        @Override
        public ResponseMessage$Fence createFromParcel(Parcel in) {
            return new ResponseMessage$Fence(in);
        }

        @Override
        public ResponseMessage$Fence[] newArray(int size) {
            return new ResponseMessage$Fence[size];
        }
    };

    @Override
    public String toString() {
        // Formats with the default locale, so %f prints six decimals and may use a comma as
        // separator; for example, a distance of 12.5 shows as "12.500000" under an English locale.
        return String.format("[gfid: %d, dist: %f, name: %s, client_code: %s]",
                gfid, distance, name, clientCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(gfid);
        dest.writeFloat(distance);
        dest.writeString(name);
        dest.writeString(clientCode);
    }
}
