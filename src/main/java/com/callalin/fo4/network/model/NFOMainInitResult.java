/*
 * Parses the main start-up response into flags, the term list, the unread notice count, a user
 * summary and a two-level menu tree. Unlike the sibling parsers, it does not read errorCode or
 * errorText from rootObject. It gates on the inherited errorCode value as it stands when called.
 * Every key is optional: absent or null keys leave defaults, while a present key of the wrong type
 * throws JSONException and stops the parse.
 */
package com.callalin.fo4.network.model;

import com.callalin.fo4.network.NFOAPIResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NFOMainInitResult extends NFOAPIResult
{
	public boolean playtalkActivated;
	public boolean pushActivated;
	public List<NFOAuthTermInfo> terms;
	public int unReadNoticeboxCount;
	public NFOBurgerExtraInfo burgerExtraInfo;
	public List<NFOMenuInfo> menuList;
	
	@Override
	public void parseResult(JSONObject rootObject) throws JSONException {
		// Uses the errorCode already on this object, which must hold the response code before the
		// call for the result to be read.
		if(errorCode == 0)
		{
			JSONObject object = rootObject.getJSONObject("result");
			
			// Created before any key is checked, so after this point burgerExtraInfo is never
			// null, even when result carries none of its sources.
			burgerExtraInfo = new NFOBurgerExtraInfo();
			
			if(!object.isNull("playtalkActivated"))
			{
				playtalkActivated = object.getBoolean("playtalkActivated");
			}
			
			if(!object.isNull("pushActivated"))
			{
				pushActivated = object.getBoolean("pushActivated");
			}
			
			if(!object.isNull("terms"))
			{
				JSONArray termArray = object.getJSONArray("terms");
				// An empty array leaves terms null, just as an absent key does.
				if(termArray != null && termArray.length() > 0)
				{
					terms = new ArrayList<NFOAuthTermInfo>();
					
					for(int i = 0; i < termArray.length(); i++)
					{
						JSONObject t = termArray.getJSONObject(i);
						
						// This reads id, title and isAgree, unlike the terms list parser, which
						// reads required; required stays 0 here.
						NFOAuthTermInfo term = new NFOAuthTermInfo();
						
						if(!t.isNull("id"))
						{
							term.id = t.getInt("id");
						}
						
						if(!t.isNull("title"))
						{
							term.title = t.getString("title");
						}
						
						if(!t.isNull("isAgree"))
						{
							term.isAgree = t.getInt("isAgree");
						}
						
						terms.add(term);
					}
				}
			}
			
			if(!object.isNull("unReadNoticeboxCount"))
			{
				unReadNoticeboxCount = object.getInt("unReadNoticeboxCount");
			}
			
			// Fills the name, level, team list and the four n8 counters of burgerExtraInfo. Keys
			// missing here keep their -1 or "-" defaults.
			if(!object.isNull("appUserExtraData"))
			{
				JSONObject extraData = object.getJSONObject("appUserExtraData");
				
				if(!extraData.isNull("strCharacterName"))
				{
					burgerExtraInfo.strCharacterName = extraData.getString("strCharacterName");
				}
				
				if(!extraData.isNull("n4Level"))
				{
					burgerExtraInfo.n4Level = extraData.getInt("n4Level");
				}
				
				if(!extraData.isNull("teamList"))
				{
					JSONArray teamList = extraData.getJSONArray("teamList");
					// An empty teamList leaves teamInfoList null.
					if(teamList != null && teamList.length() > 0)
					{
						burgerExtraInfo.teamInfoList = new ArrayList<NFOTeamInfo>();
						
						for(int i = 0; i < teamList.length(); i++)
						{
							JSONObject t = teamList.getJSONObject(i);
							
							NFOTeamInfo teamInfo = new NFOTeamInfo();
							
							// The JSON keys strTitle, strName and strEmblemUrl map to the shorter
							// title, name and emblemUrl fields.
							if(!t.isNull("strTitle"))
							{
								teamInfo.title = t.getString("strTitle");
							}
							
							if(!t.isNull("strName"))
							{
								teamInfo.name = t.getString("strName");
							}
							
							if(!t.isNull("strEmblemUrl"))
							{
								teamInfo.emblemUrl = t.getString("strEmblemUrl");
							}
							
							burgerExtraInfo.teamInfoList.add(teamInfo);
						}
					}
				}
				
				if(!extraData.isNull("n8FC"))
				{
					burgerExtraInfo.n8FC = extraData.getLong("n8FC");
				}
				
				if(!extraData.isNull("n8MC"))
				{
					burgerExtraInfo.n8MC = extraData.getLong("n8MC");
				}
				
				if(!extraData.isNull("n8EP"))
				{
					burgerExtraInfo.n8EP = extraData.getLong("n8EP");
				}
				
				if(!extraData.isNull("n8Mileage"))
				{
					burgerExtraInfo.n8Mileage = extraData.getLong("n8Mileage");
				}
			}

			// Cash amounts come from a separate nexonCash object beside appUserExtraData but land
			// in the same burgerExtraInfo.
			if(!object.isNull("nexonCash"))
			{
				JSONObject cashObject = object.getJSONObject("nexonCash");
				
				if(!cashObject.isNull("paidAmount"))
				{
					burgerExtraInfo.paidAmount = cashObject.getInt("paidAmount");
				}
				
				if(!cashObject.isNull("freeAmount"))
				{
					burgerExtraInfo.freeAmount = cashObject.getInt("freeAmount");
				}
			}
			
			// shopBasketCount is read from the top level of result, not from appUserExtraData.
			if(!object.isNull("shopBasketCount"))
			{
				burgerExtraInfo.shopBasketCount = object.getInt("shopBasketCount");
			}
			
			if(!object.isNull("menuList"))
			{
				// This local array shadows the field, so the field is reached through
				// this.menuList below.
				JSONArray menuList = object.getJSONArray("menuList");
				if(menuList != null && menuList.length() > 0)
				{
					this.menuList = new ArrayList<NFOMenuInfo>();
					
					for(int i = 0; i < menuList.length(); i++)
					{
						JSONObject m = menuList.getJSONObject(i);
						
						NFOMenuInfo menuInfo = new NFOMenuInfo();
						
						if(!m.isNull("title"))
						{
							menuInfo.title = m.getString("title");
						}
						
						if(!m.isNull("url"))
						{
							menuInfo.url = m.getString("url");
						}
						
						if(!m.isNull("badgeType"))
						{
							menuInfo.badgeType = m.getInt("badgeType");
						}
						
						if(!m.isNull("menuId"))
						{
							menuInfo.menuId = m.getString("menuId");
						}
						
						if(!m.isNull("subMenuList"))
						{
							JSONArray subMenuList = m.getJSONArray("subMenuList");
							// An empty subMenuList leaves that entry's subMenuList null. Menus
							// nest only two levels, because sub-entries are not searched for
							// further lists.
							if(subMenuList != null && subMenuList.length() > 0)
							{
								menuInfo.subMenuList = new ArrayList<NFOSubMenuInfo>();
								
								for(int j = 0; j < subMenuList.length(); j++)
								{
									JSONObject s = subMenuList.getJSONObject(j);
									
									NFOSubMenuInfo subMenuInfo = new NFOSubMenuInfo();
									
									if(!s.isNull("title"))
									{
										subMenuInfo.title = s.getString("title");
									}
									
									if(!s.isNull("url"))
									{
										subMenuInfo.url = s.getString("url");
									}
									
									if(!s.isNull("badgeType"))
									{
										subMenuInfo.badgeType = s.getInt("badgeType");
									}
									
									if(!s.isNull("menuId"))
									{
										subMenuInfo.menuId = s.getString("menuId");
									}
									
									menuInfo.subMenuList.add(subMenuInfo);
								}
							}
						}
						
						// Menu entries keep response order, each with its sub-entries already
						// attached.
						this.menuList.add(menuInfo);
					}
				}
			}
			
		}
	}
}
