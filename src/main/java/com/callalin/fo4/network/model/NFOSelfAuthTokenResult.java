/*
 * Reads the encrypt string from the result object of a successful response. When errorCode is
 * nonzero, or encrypt is absent or null, encrypt stays null.
 */
package com.callalin.fo4.network.model;

import com.callalin.fo4.network.NFOAPIResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NFOSelfAuthTokenResult extends NFOAPIResult
{
    public String encrypt;

    @Override
    public void parseResult(JSONObject jsonRoot) throws JSONException
    {
        if (errorCode == 0)
        {
            JSONObject jsonObj = jsonRoot.getJSONObject("result");

            if (!jsonObj.isNull("encrypt"))
                encrypt = jsonObj.getString("encrypt");
        }
    }
}
