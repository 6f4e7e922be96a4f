/*
 * Parses the detail of a single term into authInfo. It reads errorCode and errorText first, then
 * copies id, title, desc and required from result when errorCode is 0.
 */
package com.callalin.fo4.network.model;

import com.callalin.fo4.network.NFOAPIResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NFOAuthTermsDetailResult extends NFOAPIResult
{
	public NFOAuthTermInfo authInfo;

	@Override
	public void parseResult(JSONObject rootObject) throws JSONException
	{
    	int errorCode = rootObject.getInt("errorCode");
		String errorText = rootObject.getString("errorText");
		
		this.errorCode = errorCode;
		this.errorText = errorText;
		
		if(errorCode == 0)
		{
			JSONObject object = rootObject.getJSONObject("result");
			
			// authInfo is created even when result has none of the keys, so after a zero errorCode
			// it is never null. isAgree is not read and stays 0.
			authInfo = new NFOAuthTermInfo();
			
			if(!object.isNull("id"))
			{
				authInfo.id = object.getInt("id");
			}

			if(!object.isNull("title"))
			{
				authInfo.title = object.getString("title");
			}

			if(!object.isNull("desc"))
			{
				authInfo.desc = object.getString("desc");
			}

			if(!object.isNull("required"))
			{
				authInfo.required = object.getInt("required");
			}
		}

	}
}
