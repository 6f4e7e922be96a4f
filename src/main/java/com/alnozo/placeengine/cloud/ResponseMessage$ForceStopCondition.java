/*
 * Holds lists of OS codes, manufacturers, models and SDK values from the configuration's
 * "force_stop_case" entry, parsed by Gson and copied through Parcels. The getters return the
 * stored lists themselves, not copies.
 */
package com.alnozo.placeengine.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseMessage$ForceStopCondition implements Parcelable {
    /**
     * Created up front because the Parcel constructor fills it with readList, which adds into an
     * existing list instead of making one; Gson may skip this initializer when it builds the
     * object without a no-argument constructor.
     */
    @SerializedName("os")
    private ArrayList<Integer> os = new ArrayList<>();
    @SerializedName("mfg")
    private ArrayList<String> manufacturers;
    @SerializedName("model")
    private ArrayList<String> models;
    @SerializedName("sdk")
    private ArrayList<Integer> sdk = new ArrayList<>();

    public ResponseMessage$ForceStopCondition(Parcel in) {
        // A null class loader is enough here because the list holds only Integer values.
        in.readList(os, null);
        manufacturers = in.createStringArrayList();
        models = in.createStringArrayList();
        in.readList(sdk, null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(os);
        dest.writeStringList(manufacturers);
        dest.writeStringList(models);
        dest.writeList(sdk);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResponseMessage$ForceStopCondition> CREATOR = new Creator<ResponseMessage$ForceStopCondition>() {
        @Override
        public ResponseMessage$ForceStopCondition createFromParcel(Parcel in) {
            return new ResponseMessage$ForceStopCondition(in);
        }

        @Override
        public ResponseMessage$ForceStopCondition[] newArray(int size) {
            return new ResponseMessage$ForceStopCondition[size];
        }
    };

    public ArrayList<String> getManufacturers() {
        return this.manufacturers;
    }

    public ArrayList<String> getModels() {
        return this.models;
    }

    public ArrayList<Integer> getOs() {
        return this.os;
    }

    public ArrayList<Integer> getSdk() { return this.sdk; }
}
