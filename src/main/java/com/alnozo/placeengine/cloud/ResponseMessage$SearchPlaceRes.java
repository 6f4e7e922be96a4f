/*
 * Models one place-search response from the server. It holds status, type and reason strings;
 * place, area, district and complex results typed by VelratiaResponse; lists of nearby places and
 * stations; an optional advertisement, geofence and SDK configuration; a location, a request id
 * and an IP. Gson fills it from JSON, and the Parcel constructor and writeToParcel copy every
 * field in one fixed order, handing each nested object to its own Parcelable code. Getters expose
 * the parts, and setLocation, setPlace and setType replace three of them after parsing.
 */
package com.alnozo.placeengine.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.alnozo.placeengine.VelratiaResponse;

import java.util.ArrayList;

public class ResponseMessage$SearchPlaceRes implements Parcelable {
    @SerializedName("status")
    private String status;
    @SerializedName("type")
    private String type;
    @SerializedName("reason")
    private String reason;
    @SerializedName("anid")
    private String anid;

    @SerializedName("place")
    private VelratiaResponse.Place place;

    @SerializedName("area")
    private VelratiaResponse.Area area;

    @SerializedName("district")
    private VelratiaResponse.District district;

    @SerializedName("complex")
    private VelratiaResponse.Complex complex;

    @SerializedName("nearbys")
    private ArrayList<ResponseMessage$Nearbys> nearbys;

    @SerializedName("stations")
    private ArrayList<ResponseMessage$Station> stations;

    @SerializedName("ad")
    private ResponseMessage$Advertisement ad;

    @SerializedName("geofence")
    private ResponseMessage$GeoFence geofence;

    @SerializedName("config")
    private ResponseMessage$SdkConfig config;

    @SerializedName("location")
    private VelratiaResponse.Location location;

    @SerializedName("req_id")
    private String reqId;

    @SerializedName("ip")
    private String ip;

    /**
     * The read order is the wire format: four strings, four VelratiaResponse objects, the two
     * typed lists, four more objects, then two strings; writeToParcel must keep exactly this
     * sequence or every later field is read from the wrong bytes.
     */
    public ResponseMessage$SearchPlaceRes(Parcel in) {
        status = in.readString();
        type = in.readString();
        reason = in.readString();
        anid = in.readString();
        // VelratiaResponse types are read through their own class loaders so they can be found when
        // the parcel is unpacked elsewhere in the app.
        place = in.readParcelable(VelratiaResponse.Place.class.getClassLoader());
        area = in.readParcelable(VelratiaResponse.Area.class.getClassLoader());
        district = in.readParcelable(VelratiaResponse.District.class.getClassLoader());
        complex = in.readParcelable(VelratiaResponse.Complex.class.getClassLoader());
        // Typed lists carry no class name per element, so each list is rebuilt with its element
        // type's CREATOR; a list written as null reads back as null.
        nearbys = in.createTypedArrayList(ResponseMessage$Nearbys.CREATOR);
        stations = in.createTypedArrayList(ResponseMessage$Station.CREATOR);
        ad = in.readParcelable(ResponseMessage$Advertisement.class.getClassLoader());
        geofence = in.readParcelable(ResponseMessage$GeoFence.class.getClassLoader());
        config = in.readParcelable(ResponseMessage$SdkConfig.class.getClassLoader());
        location = in.readParcelable(VelratiaResponse.Location.class.getClassLoader());
        reqId = in.readString();
        ip = in.readString();
    }

    public static final Creator<ResponseMessage$SearchPlaceRes> CREATOR = new Creator<ResponseMessage$SearchPlaceRes>() {
        @Override
        public ResponseMessage$SearchPlaceRes createFromParcel(Parcel in) {
            return new ResponseMessage$SearchPlaceRes(in);
        }

        @Override
        public ResponseMessage$SearchPlaceRes[] newArray(int size) {
            return new ResponseMessage$SearchPlaceRes[size];
        }
    };

    public ResponseMessage$Advertisement getAd() {
        return ad;
    }

    public String getAnid() {
        return anid;
    }

    public VelratiaResponse.Area getArea() {
        return area;
    }

    public VelratiaResponse.Complex getComplex() { return complex; }

    public ResponseMessage$SdkConfig getConfig() { return config; }

    public VelratiaResponse.District getDistrict() {
        return district;
    }

    public ResponseMessage$GeoFence getGeoFence() {
        return geofence;
    }

    public VelratiaResponse.Location getLocation() { return location; }

    /**
     * Returns the stored list itself, so a caller's changes show up in this response and in any
     * later parcel of it.
     */
    public ArrayList<ResponseMessage$Nearbys> getNearbys() { return nearbys; }

    public VelratiaResponse.Place getPlace() {
        return place;
    }

    public String getIp() { return ip; }
    public String getReason() {
        return reason;
    }
    public String getReqId() { return reqId; }
    public ArrayList<ResponseMessage$Station> getStations() { return stations; }
    public String getStatus() {
        return status;
    }
    public String getType() {
        return type;
    }


    /**
     * Replaces the location after parsing; the new value is what writeToParcel writes next.
     */
    public void setLocation(VelratiaResponse.Location location) { this.location = location; }

    public void setPlace(VelratiaResponse.Place place) { this.place = place; }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(type);
        dest.writeString(reason);
        dest.writeString(anid);
        // Any nested object may be null; writeParcelable then writes only a null marker, and
        // readParcelable returns null for it.
        dest.writeParcelable(place, flags);
        dest.writeParcelable(area, flags);
        dest.writeParcelable(district, flags);
        dest.writeParcelable(complex, flags);
        dest.writeTypedList(nearbys);
        dest.writeTypedList(stations);
        dest.writeParcelable(ad, flags);
        dest.writeParcelable(geofence, flags);
        dest.writeParcelable(config, flags);
        dest.writeParcelable(location, flags);
        dest.writeString(reqId);
        dest.writeString(ip);
    }
}
