/*
 * Carries one advertisement message from a server response. Gson fills the fields from JSON keys
 * such as "title", "body" and "campaign_id", and the Parcel constructor and writeToParcel copy the
 * same thirteen fields through a Parcel so the message can be passed around the app. Callers read
 * it through the getters, and the only setter is setTimestamp.
 */
package com.alnozo.placeengine.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseMessage$Advertisement implements Parcelable {
    @SerializedName("body")
    private String body;
    @SerializedName("title")
    private String title;
    @SerializedName("img")
    private String image;
    @SerializedName("intent")
    private String intent;
    @SerializedName("ad")
    private boolean ad;
    @SerializedName("alarm")
    private String alarm;
    @SerializedName("campaign_id")
    private int campaignId;
    @SerializedName("msg_id")
    private int msgId;
    @SerializedName("delay_type")
    private String delayType;
    @SerializedName("delay")
    private long delay;
    @SerializedName("target_pkg")
    private String targetPkg;
    @SerializedName("client_code")
    private String clientCode;
    /**
     * Has no SerializedName, so Gson matches it only to a JSON key named "timestamp"; without one
     * it stays 0 until setTimestamp is called, and it is parceled like the other fields.
     */
    private long timestamp;

    /**
     * Fields are read in a fixed order (ad, alarm, title, body, ...), not in declaration order,
     * and writeToParcel must write them in exactly that order; any mismatch shifts every later
     * value, for example reading an int where a string was written.
     */
    public ResponseMessage$Advertisement(Parcel in) {
        // The boolean travels as a single byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        ad = in.readByte() != 0;
        alarm = in.readString();
        title = in.readString();
        body = in.readString();
        intent = in.readString();
        targetPkg = in.readString();
        msgId = in.readInt();
        delayType = in.readString();
        delay = in.readLong();
        image = in.readString();
        campaignId = in.readInt();
        clientCode = in.readString();
        timestamp = in.readLong();
    }

    public static final Creator<ResponseMessage$Advertisement> CREATOR = new Creator<ResponseMessage$Advertisement>() {
        @Override
        public ResponseMessage$Advertisement createFromParcel(Parcel in) {
            return new ResponseMessage$Advertisement(in);
        }

        @Override
        public ResponseMessage$Advertisement[] newArray(int size) {
            return new ResponseMessage$Advertisement[size];
        }
    };

    public String getAlarm() {
        return alarm;
    }

    public String getBody() {
        return body;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public long getDelay() {
        return delay;
    }

    public String getDelayType() {
        return delayType;
    }

    public String getImage() {
        return image;
    }

    public String getIntent() {
        return intent;
    }

    public String getTitle() {
        return title;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getTargetPkg() {
        return targetPkg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (ad ? 1 : 0));
        dest.writeString(alarm);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(intent);
        dest.writeString(targetPkg);
        dest.writeInt(msgId);
        dest.writeString(delayType);
        dest.writeLong(delay);
        dest.writeString(image);
        dest.writeInt(campaignId);
        dest.writeString(clientCode);
        dest.writeLong(timestamp);
    }
}
