/*
 * Holds the cell-location settings from a server response: the "cell_move", "cell_stay" and
 * "ad_by_cell" values plus the "lbs_url", "lbs_id" and "lbs_key" strings. Gson fills it and a
 * Parcel copies it, so it can be nested inside the SDK configuration. Callers read it only through
 * the getters, and nothing changes it after creation.
 */
package com.alnozo.placeengine.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseMessage$CellLoc implements Parcelable {
    @SerializedName("ad_by_cell")
    private boolean adByCell;
    @SerializedName("cell_move")
    private int cellMove;
    @SerializedName("cell_stay")
    private int cellStay;
    @SerializedName("lbs_url")
    private String lbsUrl;
    @SerializedName("lbs_id")
    private String lbsId;
    @SerializedName("lbs_key")
    private String lbsKey;

    /**
     * Reads cellMove, cellStay, the adByCell byte and then the three strings, matching
     * writeToParcel rather than field order; both methods must change together or values land in
     * the wrong fields.
     */
    public ResponseMessage$CellLoc(Parcel in) {
        cellMove = in.readInt();
        cellStay = in.readInt();
        adByCell = in.readByte() != 0;
        lbsUrl = in.readString();
        lbsId = in.readString();
        lbsKey = in.readString();
    }

    public static final Creator<ResponseMessage$CellLoc> CREATOR = new Creator<ResponseMessage$CellLoc>() {
        @Override
        public ResponseMessage$CellLoc createFromParcel(Parcel in) {
            return new ResponseMessage$CellLoc(in);
        }

        @Override
        public ResponseMessage$CellLoc[] newArray(int size) {
            return new ResponseMessage$CellLoc[size];
        }
    };

    public String getLbsId() {
        return lbsId;
    }

    public String getLbsKey() {
        return lbsKey;
    }

    public String getLbsUrl() {
        return lbsUrl;
    }

    public int getCellMove() {
        return cellMove;
    }

    public int getCellStay() {
        return cellStay;
    }

    public boolean isAdByCell() {
        return adByCell;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cellMove);
        dest.writeInt(cellStay);
        // Booleans go through the parcel as one byte, 1 or 0.
        dest.writeByte((byte) (adByCell ? 1 : 0));
        dest.writeString(lbsUrl);
        dest.writeString(lbsId);
        dest.writeString(lbsKey);
    }
}
