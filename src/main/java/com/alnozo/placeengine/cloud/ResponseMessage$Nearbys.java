/*
 * Describes one nearby place in a search response: an id, place name, tags, floor, coordinates and
 * accuracy. Gson fills it from JSON, and the Parcel constructor and writeToParcel copy it. The
 * fields are public, so callers read them directly rather than through getters.
 */
package com.alnozo.placeengine.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseMessage$Nearbys implements Parcelable {
    @SerializedName("alnozo_id")
    public long alnozoId;
    @SerializedName("placename")
    public String placeName;
    @SerializedName("tags")
    public String tags;
    @SerializedName("floor")
    public int floor;
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
    @SerializedName("accuracy")
    public float accuracy;

    /**
     * Reads the seven fields in declaration order, the same order writeToParcel uses; a new field
     * must be added at the same position in both methods.
     */
    public ResponseMessage$Nearbys(Parcel in) {
        alnozoId = in.readLong();
        placeName = in.readString();
        tags = in.readString();
        floor = in.readInt();
        lat = in.readDouble();
        lng = in.readDouble();
        accuracy = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(alnozoId);
        dest.writeString(placeName);
        dest.writeString(tags);
        dest.writeInt(floor);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeFloat(accuracy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResponseMessage$Nearbys> CREATOR = new Creator<ResponseMessage$Nearbys>() {
        @Override
        public ResponseMessage$Nearbys createFromParcel(Parcel in) {
            return new ResponseMessage$Nearbys(in);
        }

        @Override
        public ResponseMessage$Nearbys[] newArray(int size) {
            return new ResponseMessage$Nearbys[size];
        }
    };
}
