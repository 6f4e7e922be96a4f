/*
 * Result for calls with no payload: parseResult only rereads errorCode and errorText and throws
 * JSONException if either is missing.
 */
package com.callalin.fo4.network;

import org.json.JSONException;
import org.json.JSONObject;

public class NFOAPIVoidResult extends NFOAPIResult {
    public void parseResult(JSONObject result) throws JSONException {
        this.errorCode = result.getInt("errorCode");
        this.errorText = result.getString("errorText");
    }
}
