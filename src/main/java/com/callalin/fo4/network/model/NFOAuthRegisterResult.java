/*
 * Parses a registration response into an access token, its expiry value and an encryption key.
 * errorCode and errorText are read first, and JSONException is thrown if either is missing. The
 * result object is read only when errorCode is 0.
 */
package com.callalin.fo4.network.model;

import androidx.annotation.Keep;

import com.callalin.fo4.network.NFOAPIResult;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class NFOAuthRegisterResult extends NFOAPIResult
{
	public String accessToken;
	public long accessTokenExpireDate;
	public String encKey;
	
	@Override
	public void parseResult(JSONObject rootObject) throws JSONException {
		int errorCode = rootObject.getInt("errorCode");
		String errorText = rootObject.getString("errorText");
		
		this.errorCode = errorCode;
		this.errorText = errorText;
		
		if(errorCode == 0)
		{
			JSONObject object = rootObject.getJSONObject("result");
			
			// Each field is set only when its key is present and non-null, otherwise it keeps its
			// default of null or 0.
			if(!object.isNull("encKey"))
			{
				encKey = object.getString("encKey");
			}

			if(!object.isNull("accessToken"))
			{
				accessToken = object.getString("accessToken");
			}

			if(!object.isNull("accessTokenExpireDate"))
			{
				accessTokenExpireDate = object.getLong("accessTokenExpireDate");
			}
		}
		
	}
}
