/*
 * Names account states with int codes from -1 to 3, which Gson reads through each constant's
 * serialized name and code turns back into a constant through valueOf.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

public enum NXPToyAccountState {
    @SerializedName("-1")Unknown(-1)
    ,@SerializedName("0")Login(0)
    ,@SerializedName("1")Linked(1)
    ,@SerializedName("2")Changed(2)
    ,@SerializedName("3")SignOut(3)
    ;

    @ExcludeFromDocs
    public final int value ;

    @ExcludeFromDocs
    NXPToyAccountState(int value) {
        this.value = value ;
    }

    /**
     * valueOf scans all five constants, and an unmatched code, for example 7, is logged as an
     * error and mapped to Unknown, so callers never receive null.
     */
    @ExcludeFromDocs
    public static NXPToyAccountState valueOf(int value) {
        for(NXPToyAccountState state : values()) {
            if (state.value == value) {
                return state;
            }
        } ;
        ToyLog.e("NXToyAccountState.valueOf(" + value + ")");
        return Unknown;
    }
}
