/*
 * Holds two strings, and gapi is bound to the JSON key g-api because a hyphen cannot appear in a
 * Java field name.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPToyEve extends NXClassInfo {

    public String domain;
    @SerializedName("g-api")
    public String gapi;
}
