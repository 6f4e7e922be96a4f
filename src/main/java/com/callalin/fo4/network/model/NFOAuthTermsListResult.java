/*
 * Parses a list of terms into authTermsList. After errorCode and errorText are stored, a zero
 * errorCode leads to reading the "terms" array from result, and each element becomes one
 * NFOAuthTermInfo in array order.
 */
package com.callalin.fo4.network.model;

import com.callalin.fo4.network.NFOAPIResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NFOAuthTermsListResult extends NFOAPIResult
{
	public List<NFOAuthTermInfo> authTermsList;
	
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
			
			if(!object.isNull("terms"))
			{
				JSONArray array = object.getJSONArray("terms");
				// An empty "terms" array fails this check, so authTermsList stays null rather than
				// empty, the same as when the key is absent or the errorCode is nonzero.
				if(array != null && array.length() > 0)
				{
					authTermsList = new ArrayList<NFOAuthTermInfo>();
					
					for(int i = 0; i < array.length(); i++)
					{
						JSONObject o = array.getJSONObject(i);
						
						if(o != null)
						{
							NFOAuthTermInfo info = new NFOAuthTermInfo();
							
							// Only id, title and required are read here, so desc and isAgree keep
							// their defaults.
							if(!o.isNull("id"))
							{
								info.id = o.getInt("id");
							}
							
							if(!o.isNull("title"))
							{
								info.title = o.getString("title");
							}
							
							if(!o.isNull("required"))
							{
								info.required = o.getInt("required");
							}
							
							authTermsList.add(info);
						}
					}
				}
			}
			
		}
		
	}
}
