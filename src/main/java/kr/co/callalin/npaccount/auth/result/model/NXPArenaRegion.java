/*
 * Public twin of ArenaRegion with the same six codes and serialized names, so the two can be
 * converted by their int value.
 */
package kr.co.callalin.npaccount.auth.result.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public enum NXPArenaRegion {
    @SerializedName("0")NONE(0)
    ,@SerializedName("1")WEST(1)
    ,@SerializedName("3")TH(3)
    ,@SerializedName("4")TW(4)
    ,@SerializedName("5")SEA(5)
    ,@SerializedName("6")JP(6)
    ;

    public final int value ;

    NXPArenaRegion(int value) {
        this.value = value ;
    }

    /**
     * valueOf scans the six constants in order, and a code with no match, such as 2, returns NONE
     * instead of null.
     */
    @NonNull
    public static NXPArenaRegion valueOf(int value) {
        for(NXPArenaRegion region : values()) {
            if (region.value == value) {
                return region ;
            }
        }
        return NONE ;
    }
}
