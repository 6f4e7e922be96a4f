/*
 * Parses user profile data into an NFOAppUserExtraData with separate FMK and FO4 branches. Like
 * NFOMainInitResult, it gates on the inherited errorCode without reading it from rootObject.
 * appUserExtraData stays null when errorCode is nonzero or when result has no appUserExtraData.
 * Each nested object is created only when its key is present, so fmk, fo4, clan and club can each
 * be null while their parents are not.
 */
package com.callalin.fo4.network.model;

import com.callalin.fo4.network.NFOAPIResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NFOMainUserExtraDataResult extends NFOAPIResult
{
	public NFOAppUserExtraData appUserExtraData;
	
	@Override
	public void parseResult(JSONObject rootObject) throws JSONException {
		if(errorCode == 0)
		{
			JSONObject object = rootObject.getJSONObject("result");
			
			if(!object.isNull("appUserExtraData"))
			{
				// Created before any inner key is read, so on a present key the caller gets a
				// non-null object even when every inner field is missing.
				appUserExtraData = new NFOAppUserExtraData();
				
				JSONObject dataObject = object.getJSONObject("appUserExtraData");
				
				if(!dataObject.isNull("isFMKInspection"))
				{
					appUserExtraData.isFMKInspection = dataObject.getBoolean("isFMKInspection");
				}
				
				if(!dataObject.isNull("FMK"))
				{
					JSONObject fmkObject = dataObject.getJSONObject("FMK");
					
					appUserExtraData.fmk = new NFOAppUserExtraData.FMK();
					
					// For example, an FMK object without "Clan" leaves fmk.clan null while
					// fmk.n4Level and the other fields are still read.
					if(!fmkObject.isNull("Clan"))
					{
						JSONObject clanObject = fmkObject.getJSONObject("Clan");
						
						appUserExtraData.fmk.clan = new NFOAppUserExtraData.FMK.Clan();
						
						if(!clanObject.isNull("n4Members"))
						{
							appUserExtraData.fmk.clan.n4Members = clanObject.getInt("n4Members");
						}
						
						if(!clanObject.isNull("strLogoUrl"))
						{
							appUserExtraData.fmk.clan.strLogoUrl = clanObject.getString("strLogoUrl");
						}
						
						if(!clanObject.isNull("strName"))
						{
							appUserExtraData.fmk.clan.strName = clanObject.getString("strName");
						}
					}
					
					if(!fmkObject.isNull("n4Level"))
					{
						appUserExtraData.fmk.n4Level = fmkObject.getInt("n4Level");
					}
					
					if(!fmkObject.isNull("strCharacterName"))
					{
						appUserExtraData.fmk.strCharacterName = fmkObject.getString("strCharacterName");
					}
					
					if(!fmkObject.isNull("strEmblemUrl"))
					{
						appUserExtraData.fmk.strEmblemUrl = fmkObject.getString("strEmblemUrl");
					}
				}
				
				if(!dataObject.isNull("FO4"))
				{
					JSONObject fo4Object = dataObject.getJSONObject("FO4");
					
					appUserExtraData.fo4 = new NFOAppUserExtraData.FO4();
					
					// The Club branch mirrors Clan: club stays null when "Club" is absent, and its
					// fields keep -1, "-" or 0 when their keys are absent.
					if(!fo4Object.isNull("Club"))
					{
						JSONObject clubObject = fo4Object.getJSONObject("Club");
						
						appUserExtraData.fo4.club = new NFOAppUserExtraData.FO4.Club();
						
						if(!clubObject.isNull("n4Level"))
						{
							appUserExtraData.fo4.club.n4Level = clubObject.getInt("n4Level");
						}
						
						if(!clubObject.isNull("n4Members"))
						{
							appUserExtraData.fo4.club.n4Members = clubObject.getInt("n4Members");
						}
						
						if(!clubObject.isNull("n8No"))
						{
							// Read with getInt because the target field is an int.
							appUserExtraData.fo4.club.n8No = clubObject.getInt("n8No");
						}
						
						if(!clubObject.isNull("strLogoUrl"))
						{
							appUserExtraData.fo4.club.strLogoUrl = clubObject.getString("strLogoUrl");
						}
						
						if(!clubObject.isNull("strName"))
						{
							appUserExtraData.fo4.club.strName = clubObject.getString("strName");
						}
					}
					
					if(!fo4Object.isNull("n4Level"))
					{
						appUserExtraData.fo4.n4Level = fo4Object.getInt("n4Level");
					}
					
					if(!fo4Object.isNull("n8Value"))
					{
						appUserExtraData.fo4.n8Value = fo4Object.getLong("n8Value");
					}
					
					if(!fo4Object.isNull("strCharacterName"))
					{
						appUserExtraData.fo4.strCharacterName = fo4Object.getString("strCharacterName");
					}
					
					if(!fo4Object.isNull("strEmblemUrl1"))
					{
						appUserExtraData.fo4.strEmblemUrl1 = fo4Object.getString("strEmblemUrl1");
					}
					
					if(!fo4Object.isNull("strEmblemUrl2"))
					{
						appUserExtraData.fo4.strEmblemUrl2 = fo4Object.getString("strEmblemUrl2");
					}
				}
				
				// shopBasketCount is taken from the result object, not from appUserExtraData, yet
				// it is stored only when appUserExtraData was present.
				if(!object.isNull("shopBasketCount"))
				{
					appUserExtraData.shopBasketCount = object.getInt("shopBasketCount");
				}
			}
		}
		
	}

}
