/*
 * Gson reads a region code through each constant's serialized name and writes it back the same
 * way, and valueOf turns an int code into one of six constants, each keeping its code in value.
 */
package kr.co.callalin.npaccount.auth.result.internal.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public enum ArenaRegion  {
    @SerializedName("0")NONE(0)
    ,@SerializedName("1")WEST(1)
    ,@SerializedName("3")TH(3)
    ,@SerializedName("4")TW(4)
    ,@SerializedName("5")SEA(5)
    ,@SerializedName("6")JP(6)
    ;

    public final int value ;

    ArenaRegion(int value) {
        this.value = value ;
    }

    /**
     * valueOf scans every constant in turn, and an unmatched code such as 2 or -1 falls back to
     * NONE, so the result is never null.
     */
    @NonNull
    public static ArenaRegion valueOf(int value) {
        for(ArenaRegion region : values()) {
            if (region.value == value) {
                return region ;
            }
        }
        return NONE ;
    }
}
