/*
 * Parses one page of notification-box entries and a hasMore flag. It gates on the inherited
 * errorCode without reading errorCode or errorText from rootObject. Each array element becomes one
 * NFONotificationCenterInfo in response order, and missing keys leave 0 or null in that entry.
 */
package com.callalin.fo4.network.model;

import com.callalin.fo4.network.NFOAPIResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NFONotificationCenterListResult extends NFOAPIResult
{
	public List<NFONotificationCenterInfo> noticeBox;
	public boolean hasMore;
	
	@Override
	public void parseResult(JSONObject rootObject) throws JSONException 
	{
    	if(errorCode == 0)
		{
			JSONObject object = rootObject.getJSONObject("result");
			
			if(!object.isNull("noticeBox"))
			{
				JSONArray array = object.getJSONArray("noticeBox");
				// An empty noticeBox array leaves the list null, the same as an absent key, so
				// callers need a null check rather than only a size check.
				if(array != null && array.length() > 0)
				{
					noticeBox = new ArrayList<NFONotificationCenterInfo>();
					
					for(int i = 0; i < array.length(); i++)
					{
						JSONObject o = array.getJSONObject(i);
						
						NFONotificationCenterInfo info = new NFONotificationCenterInfo();
						
						if(!o.isNull("noticeBoxId"))
						{
							info.noticeBoxId = o.getLong("noticeBoxId");
						}
						
						if(!o.isNull("pushType"))
						{
							info.pushType = o.getInt("pushType");
						}
						
						if(!o.isNull("message"))
						{
							info.message = o.getString("message");
						}
						
						if(!o.isNull("extraData"))
						{
							info.extraData = o.getString("extraData");
						}
						
						if(!o.isNull("sendTime"))
						{
							info.sendTime = o.getLong("sendTime");
						}
						
						noticeBox.add(info);
					}
				}
			}
			
			// hasMore stays false when the key is absent, so a response without it reads as the
			// last page.
			if(!object.isNull("hasMore"))
			{
				hasMore = object.getBoolean("hasMore");
			}
		}
	}
}
