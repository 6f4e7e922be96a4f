/*
 * Holds the SDK configuration sent under the "config" key of a search response: timing values,
 * feature switches, server URLs, and nested objects for multi-SDK, cell location, activity
 * recognition and force-stop conditions. Gson fills the fields from JSON, and the Parcel
 * constructor and writeToParcel copy them in one fixed order. Nested objects go through
 * writeParcelable, so a missing one stays null. Some getters derive values (getSdkState) or apply
 * defaults (isIps, isUseStickyBr), and two configurations are equal when their config ids match.
 */
package com.alnozo.placeengine.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseMessage$SdkConfig implements Parcelable {
    @SerializedName("config_id")
    private int configId;
    @SerializedName("sdk_mode")
    private int sdkMode;
    @SerializedName("period_move")
    private int periodMove;
    @SerializedName("period_stay")
    private int periodStay;
    @SerializedName("unlock_screen_scan")
    private boolean unlockScreenScan;
    @SerializedName("avoid_doze")
    private boolean avoidDoze;
    @SerializedName("avoid_app_standby")
    private boolean avoidAppStandby;
    @SerializedName("multi_sdk")
    private ResponseMessage$multiSdk multiSdk;
    @SerializedName("cell_loc")
    private ResponseMessage$CellLoc cellLoc;
    @SerializedName("use_adid")
    private boolean useAdid;
    @SerializedName("force_stop")
    private boolean forceStop;
    @SerializedName("manual_api")
    private boolean manualApi;
    @SerializedName("update_check_interval")
    private int updateCheckInterval;
    @SerializedName("activity_loc")
    private ResponseMessage$ActivityRecognition activityLoc;
    @SerializedName("tracking_by_activity")
    private boolean trackingByActivity;
    @SerializedName("ad_url")
    private String adUrl;
    @SerializedName("place_url")
    private String placeUrl;
    @SerializedName("fgs_noti_patched")
    private ArrayList<String> fgsNotiPatched;
    @SerializedName("force_stop_case")
    private ResponseMessage$ForceStopCondition forceStopCondition;
    @SerializedName("tier")
    private int tier;
    @SerializedName("noti_policy")
    private int notiPolicy;
    /**
     * Boxed rather than primitive so that a missing JSON key leaves it null, which isIps treats as
     * true; after one trip through a Parcel it is never null again, because the constructor always
     * stores a definite true or false.
     */
    @SerializedName("ips")
    private Boolean ips;
    /**
     * Same scheme as ips: null from JSON means enabled in isUseStickyBr, and parceling turns it
     * into a definite value.
     */
    @SerializedName("use_sticky_br")
    private Boolean useStickyBr;

    /**
     * The field order here is the parcel's wire format and must match writeToParcel line for line;
     * the four nested objects are read with their own class loaders and come back null if null was
     * written.
     */
    public ResponseMessage$SdkConfig(Parcel in) {
        configId = in.readInt();
        sdkMode = in.readInt();
        periodMove = in.readInt();
        periodStay = in.readInt();
        unlockScreenScan = in.readByte() != 0;
        avoidDoze = in.readByte() != 0;
        avoidAppStandby = in.readByte() != 0;
        multiSdk = in.readParcelable(ResponseMessage$multiSdk.class.getClassLoader());
        cellLoc = in.readParcelable(ResponseMessage$CellLoc.class.getClassLoader());
        useAdid = in.readByte() != 0;
        forceStop = in.readByte() != 0;
        manualApi = in.readByte() != 0;
        updateCheckInterval = in.readInt();
        activityLoc = in.readParcelable(ResponseMessage$ActivityRecognition.class.getClassLoader());
        trackingByActivity = in.readByte() != 0;
        adUrl = in.readString();
        placeUrl = in.readString();
        fgsNotiPatched = in.createStringArrayList();
        forceStopCondition = in.readParcelable(ResponseMessage$ForceStopCondition.class.getClassLoader());
        tier = in.readInt();
        notiPolicy = in.readInt();
        // Autoboxing stores a non-null Boolean, so a null-means-true default survives the trip as
        // true.
        ips = in.readByte() != 0;
        useStickyBr = in.readByte() != 0;
    }

    public static final Creator<ResponseMessage$SdkConfig> CREATOR = new Creator<ResponseMessage$SdkConfig>() {
        @Override
        public ResponseMessage$SdkConfig createFromParcel(Parcel in) {
            return new ResponseMessage$SdkConfig(in);
        }

        @Override
        public ResponseMessage$SdkConfig[] newArray(int size) {
            return new ResponseMessage$SdkConfig[size];
        }
    };

    public String getAdUrl() {
        return adUrl;
    }

    public ResponseMessage$CellLoc getCellLoc() { return cellLoc; }

    public int getConfigId() { return configId; }

    public ArrayList<String> getFgsNotiPatched() { return fgsNotiPatched; }

    public ResponseMessage$ForceStopCondition getForceStopCondition() { return forceStopCondition; }

    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof ResponseMessage$SdkConfig)) {
            return false;
        }

        ResponseMessage$SdkConfig sdkConfig = (ResponseMessage$SdkConfig)obj;
        // Compares only configId, so two configurations with id 7 are equal even if their URLs or
        // periods differ; equality cannot detect changes made under the same id.
        return this.configId == sdkConfig.getConfigId();
    }

    public int getNotiPolicy() {
        return notiPolicy;
    }

    public int getPeriodMove() {
        return periodMove;
    }

    public int getPeriodStay() {
        return periodStay;
    }

    public String getPlaceUrl() { return placeUrl; }

    public int getSdkState() {
        // Collapses sdkMode to 1 for any positive mode and to 0 otherwise; for example, 2 gives 1,
        // while 0 or -1 give 0.
        return (sdkMode > 0) ? 1 : 0;
    }

    public int getTier() { return tier; }

    public int getUpdateCheckInterval() {
        return updateCheckInterval;
    }

    public boolean isAvoidAppStandby() { return avoidAppStandby; }

    public boolean isAvoidDoze() {
        return avoidDoze;
    }

    public boolean hasCellLoc() {
        return cellLoc != null;
    }

    /**
     * Returns true when the key was absent (null) or true, and false only for an explicit false.
     */
    public boolean isUseStickyBr() { return useStickyBr == null || useStickyBr; }

    public boolean isForceStop() { return forceStop; }

    public boolean isManualApi() { return manualApi; }

    public boolean isTrackingByActivity() {
        return trackingByActivity;
    }

    public boolean isUnlockScreenScan() {
        return unlockScreenScan;
    }

    public boolean isUseAdid() {
        return useAdid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(configId);
        dest.writeInt(sdkMode);
        dest.writeInt(periodMove);
        dest.writeInt(periodStay);
        dest.writeByte((byte) (unlockScreenScan ? 1 : 0));
        dest.writeByte((byte) (avoidDoze ? 1 : 0));
        dest.writeByte((byte) (avoidAppStandby ? 1 : 0));
        // writeParcelable records the object's class name before its contents so readParcelable
        // can rebuild the right type; a null object writes only a null marker.
        dest.writeParcelable(multiSdk, flags);
        dest.writeParcelable(cellLoc, flags);
        dest.writeByte((byte) (useAdid ? 1 : 0));
        dest.writeByte((byte) (forceStop ? 1 : 0));
        dest.writeByte((byte) (manualApi ? 1 : 0));
        dest.writeInt(updateCheckInterval);
        dest.writeParcelable(activityLoc, flags);
        dest.writeByte((byte) (trackingByActivity ? 1 : 0));
        dest.writeString(adUrl);
        dest.writeString(placeUrl);
        dest.writeStringList(fgsNotiPatched);
        dest.writeParcelable(forceStopCondition, flags);
        dest.writeInt(tier);
        dest.writeInt(notiPolicy);
        // absent values count as enabled, as in the getters
        dest.writeByte((byte) (isIps() ? 1 : 0));
        dest.writeByte((byte) (isUseStickyBr() ? 1 : 0));
    }

    public boolean isIps() {
        return ips == null || ips;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
