/*
 * Parses the server reply for a payment URL: errorCode and errorText are always required, and
 * mPayUrl is read only when errorCode is 0.
 */
package com.callalin.fo4.nexoncash;

import org.json.JSONException;
import org.json.JSONObject;

import com.callalin.fo4.network.NFOAPIResult;

public class NFOMpayUrlResult extends NFOAPIResult
{
    public String mPayUrl;

    @Override
    public void parseResult(JSONObject jobj) throws JSONException
    {
        errorCode = jobj.getInt("errorCode");//0 for success
        errorText = jobj.getString("errorText");

        if (errorCode == 0) {
            JSONObject jobjResult = jobj.getJSONObject("result");
            // mPayUrl stays null when the key is missing or JSON null; a missing "result" object
            // throws JSONException.
            if (!jobjResult.isNull("mPayUrl")) {
                this.mPayUrl = jobjResult.getString("mPayUrl");
            }
        }
    }
}
