/*
 * Parses the cash init response. errorCode and errorText must be present or parseResult throws
 * JSONException. Only when errorCode is 0 are agreement and terms read from result, and each stays
 * false or null when it is missing or null.
 */
package com.callalin.fo4.nexoncash;

import org.json.JSONException;
import org.json.JSONObject;

import com.callalin.fo4.network.NFOAPIResult;

public class NFONexonCashInitResult extends NFOAPIResult {

	public boolean agreement;

	public String terms;

	public NFONexonCashInitResult() {
		super();
	}

	@Override
	public void parseResult(JSONObject responseObject) throws JSONException {
		errorCode = responseObject.getInt("errorCode");
		errorText = responseObject.getString("errorText");

		if (errorCode == 0) {
			JSONObject result = responseObject.getJSONObject("result");

			if (result.isNull("agreement") == false) {
				agreement = result.getBoolean("agreement");
			}
			if (result.isNull("terms") == false) {
				terms = result.getString("terms");
			}
		}
	}

	
}
