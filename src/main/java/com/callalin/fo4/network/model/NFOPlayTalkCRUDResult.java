/*
 * Parses the response of a talk create, update or delete call and keeps only the returned talk
 * number. errorCode and errorText are stored first, and talkNo is read only when errorCode is 0.
 */
package com.callalin.fo4.network.model;

import com.callalin.fo4.network.NFOAPIResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NFOPlayTalkCRUDResult extends NFOAPIResult 
{
	/**
	 * Stays 0 when the call fails or when result has no talkNo, and is exposed only through
	 * getTalkNo.
	 */
	private long talkNo;
	
	@Override
	public void parseResult(JSONObject rootObject) throws JSONException 
	{
		int errorCode = rootObject.getInt("errorCode");
		String errorText = rootObject.getString("errorText");

		this.errorCode = errorCode;
		this.errorText = errorText;

		if (errorCode == 0) 
		{
			JSONObject object = rootObject.getJSONObject("result");

			if (!object.isNull("talkNo")) 
			{
				talkNo = object.getLong("talkNo");
			}
		}
	}
	
	public long getTalkNo()
	{
		return this.talkNo;
	}
}
