/*
 * Reads the width and image URL of a charge method image from a response with error code 0. Both
 * fields are optional inside the result, and an absent one leaves 0 or null.
 */
package com.callalin.fo4.nexoncash;

import org.json.JSONException;
import org.json.JSONObject;

import com.callalin.fo4.network.NFOAPIResult;

public class NFOCashChargeMethodImageResult extends NFOAPIResult {

    public int width;
    public String imageURL;

    @Override
    public void parseResult(JSONObject jsonObject) throws JSONException {
        errorCode = jsonObject.getInt("errorCode");
        errorText = jsonObject.getString("errorText");
        if (errorCode == 0) {
            // When the code is 0 the result object must exist, because getJSONObject throws
            // JSONException if it is missing or null.
            JSONObject object = jsonObject.getJSONObject("result");
            if (!object.isNull("width")) {
                width = object.getInt("width");
            }
            if (!object.isNull("imageURL")) {
                imageURL = object.getString("imageURL");
            }
        }
    }

}
