/*
 * Base for parsed replies: NFOAPI fills errorCode and errorText, and subclasses read their own
 * fields in parseResult.
 */
package com.callalin.fo4.network;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NFOAPIResult {
    public int errorCode;
    public String errorText;

    public abstract void parseResult(JSONObject result) throws JSONException;
}
