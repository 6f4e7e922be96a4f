/*
 * Parses a response that carries a single common key, storing errorCode and errorText first and
 * reading the key only when errorCode is 0.
 */
package com.callalin.fo4.network.model;

import com.callalin.fo4.network.NFOAPIResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NFOCommonKeyResult extends NFOAPIResult
{
	public String commonKey;
	
	@Override
	public void parseResult(JSONObject rootObject) throws JSONException {
		int errorCode = rootObject.getInt("errorCode");
		String errorText = rootObject.getString("errorText");
		
		this.errorCode = errorCode;
		this.errorText = errorText;
		
		if(errorCode == 0)
		{
			JSONObject object = rootObject.getJSONObject("result");
			
			if(!object.isNull("commonKey"))
			{
				commonKey = object.getString("commonKey");
			}
			else
			{
				// A missing or null commonKey becomes an empty string, so after a zero errorCode
				// the field is never null. After a nonzero errorCode it stays null.
				commonKey = "";
			}
		}
		
	}
	
}
