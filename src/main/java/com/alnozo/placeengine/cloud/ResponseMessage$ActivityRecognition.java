/*
 * Holds the two integer settings that Gson reads from the "check_distance" and "check_interval"
 * JSON keys, and lets them travel between Android components as a Parcelable.
 */
package com.alnozo.placeengine.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseMessage$ActivityRecognition implements Parcelable {
        @SerializedName("check_distance")
        private int checkDistance;
        @SerializedName("check_interval")
        private int checkInterval;

        /**
         * Reads the two ints in the same order writeToParcel writes them, distance first; swapping
         * either side would silently exchange the two values.
         */
        public ResponseMessage$ActivityRecognition(Parcel in) {
            checkDistance = in.readInt();
            checkInterval = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(checkDistance);
            dest.writeInt(checkInterval);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this static CREATOR field by name when it unpacks a parcel, so it must
         * stay public and static.
         */
        public static final Creator<ResponseMessage$ActivityRecognition> CREATOR = new Creator<ResponseMessage$ActivityRecognition>() {
            @Override
            public ResponseMessage$ActivityRecognition createFromParcel(Parcel in) {
                return new ResponseMessage$ActivityRecognition(in);
            }

            @Override
            public ResponseMessage$ActivityRecognition[] newArray(int size) {
                return new ResponseMessage$ActivityRecognition[size];
            }
        };
    }
