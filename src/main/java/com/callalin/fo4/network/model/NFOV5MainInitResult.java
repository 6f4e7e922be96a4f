/*
 * Parses the main-screen initialization response into public fields. parseResult runs only when
 * the inherited errorCode is already 0, and reads everything from the result object. That covers
 * feature flags, per-type push settings, terms, an unread count, nested per-game user data under
 * appUserExtraData, and a two-level menu tree. Each section is guarded by an isNull check, so a
 * missing key leaves its field at its default (null, false or 0). Each non-empty array replaces
 * its list with a new ArrayList.
 */
package com.callalin.fo4.network.model;

import com.callalin.fo4.network.NFOAPIResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NFOV5MainInitResult extends NFOAPIResult
{
    /**
     * Null unless result contains appUserExtraData. Its fmk and fo4 parts are likewise null unless
     * FMK or FO4 are present.
     */
    public NFOAppUserExtraData appUserExtraData;

    public boolean playtalkActivated;
    public boolean pushActivated;
    /**
     * Each list stays null when its key is missing or its array is empty, so callers must check
     * for null before iterating.
     */
    public List<NFOPushType> pushTypeActivated;
    public List<NFOMenuInfo> menuList;

    public List<NFOAuthTermInfo> terms;

    public int unReadNoticeboxCount;

    /**
     * Requires result to be a JSON object; otherwise getJSONObject throws JSONException. A nested
     * key that holds the wrong type throws the same way, and any fields parsed before that point
     * stay set.
     */
    @Override
    public void parseResult(JSONObject jsonRoot) throws JSONException
    {
        if (errorCode == 0)
        {
            JSONObject jsonObj = jsonRoot.getJSONObject("result");

            // playtalkActivated and pushActivated stay false when their keys are absent or null.
            if (!jsonObj.isNull("playtalkActivated"))
                this.playtalkActivated = jsonObj.getBoolean("playtalkActivated");

            if (!jsonObj.isNull("pushActivated"))
                this.pushActivated = jsonObj.getBoolean("pushActivated");

            if(!jsonObj.isNull("pushTypeActivated"))
            {
                JSONArray jsonArr = jsonObj.getJSONArray("pushTypeActivated");

                if(jsonArr != null && jsonArr.length() > 0)
                {
                    this.pushTypeActivated = new ArrayList();

                    for (int i = 0; i < jsonArr.length(); i++)
                    {
                        JSONObject jsonItem = jsonArr.getJSONObject(i);
                        // A missing pushType or value keeps 0 or false, so an entry is still added
                        // even when both keys are absent.
                        NFOPushType pushTypeInfo = new NFOPushType();

                        if (!jsonItem.isNull("pushType"))
                            pushTypeInfo.pushType = jsonItem.getInt("pushType");

                        if (!jsonItem.isNull("value"))
                            pushTypeInfo.value = jsonItem.getBoolean("value");

                        this.pushTypeActivated.add(pushTypeInfo);
                    }
                }
            }

            if(!jsonObj.isNull("terms"))
            {
                JSONArray jsonArr = jsonObj.getJSONArray("terms");

                if(jsonArr != null && jsonArr.length() > 0)
                {
                    this.terms = new ArrayList();

                    for (int i = 0; i < jsonArr.length(); i++)
                    {
                        // These keys differ from NFOSettingTermsListResult's (terms_id,
                        // terms_title, required): here isAgree is filled and required is not.
                        JSONObject jsonItem = jsonArr.getJSONObject(i);
                        NFOAuthTermInfo termInfo = new NFOAuthTermInfo();

                        if (!jsonItem.isNull("id"))
                            termInfo.id = jsonItem.getInt("id");

                        if (!jsonItem.isNull("title"))
                            termInfo.title = jsonItem.getString("title");

                        if (!jsonItem.isNull("isAgree"))
                            termInfo.isAgree = jsonItem.getInt("isAgree");

                        this.terms.add(termInfo);
                    }
                }
            }

            // Stays 0 when absent.
            if (!jsonObj.isNull("unReadNoticeboxCount"))
                unReadNoticeboxCount = jsonObj.getInt("unReadNoticeboxCount");

            // shopBasketCount is read from the outer result object, not from appUserExtraData, and
            // only when appUserExtraData exists; otherwise it is never read.
            if(!jsonObj.isNull("appUserExtraData"))
            {
                this.appUserExtraData = new NFOAppUserExtraData();
                JSONObject appUserExtraObj = jsonObj.getJSONObject("appUserExtraData");

                // appUserExtraData.isFMKInspection
                if(!appUserExtraObj.isNull("isFMKInspection"))
                    this.appUserExtraData.isFMKInspection = appUserExtraObj.getBoolean("isFMKInspection");

                // appUserExtraData.fmk
                if(!appUserExtraObj.isNull("FMK"))
                {
                    JSONObject fmkObj = appUserExtraObj.getJSONObject("FMK");
                    // Holds FMK data: an optional Clan block plus level, character name and emblem
                    // URL, each set only if present.
                    this.appUserExtraData.fmk = new NFOAppUserExtraData.FMK();

                    // appUserExtraData.fmk.Clan
                    if(!fmkObj.isNull("Clan"))
                    {
                        JSONObject fmkClanObj = fmkObj.getJSONObject("Clan");
                        this.appUserExtraData.fmk.clan = new NFOAppUserExtraData.FMK.Clan();

                        // Reads the clan member count, logo URL and name. A Clan key holding an
                        // empty object still yields a Clan instance, with default fields.
                        if(!fmkClanObj.isNull("n4Members"))
                            this.appUserExtraData.fmk.clan.n4Members = fmkClanObj.getInt("n4Members");
                        if(!fmkClanObj.isNull("strLogoUrl"))
                            this.appUserExtraData.fmk.clan.strLogoUrl = fmkClanObj.getString("strLogoUrl");
                        if(!fmkClanObj.isNull("strName"))
                            this.appUserExtraData.fmk.clan.strName = fmkClanObj.getString("strName");
                    }

                    // appUserExtraData.fmk.Level
                    if(!fmkObj.isNull("n4Level"))
                        this.appUserExtraData.fmk.n4Level = fmkObj.getInt("n4Level");

                    // appUserExtraData.fmk.CharacterName
                    if(!fmkObj.isNull("strCharacterName"))
                        this.appUserExtraData.fmk.strCharacterName = fmkObj.getString("strCharacterName");

                    // appUserExtraData.fmk.EmblemUrl
                    if(!fmkObj.isNull("strEmblemUrl"))
                        this.appUserExtraData.fmk.strEmblemUrl = fmkObj.getString("strEmblemUrl");

                }

                // appUserExtraData.fo4
                if(!appUserExtraObj.isNull("FO4"))
                {
                    JSONObject fo4Obj = appUserExtraObj.getJSONObject("FO4");
                    // FO4 data follows the FMK layout. Its Club block also carries level and n8No,
                    // n8Value is read as a long, and it has two emblem URLs.
                    this.appUserExtraData.fo4 = new NFOAppUserExtraData.FO4();

                    // appUserExtraData.fo4.Club
                    if(!fo4Obj.isNull("Club"))
                    {
                        JSONObject fo4ClubObj = fo4Obj.getJSONObject("Club");
                        this.appUserExtraData.fo4.club = new NFOAppUserExtraData.FO4.Club();

                        if(!fo4ClubObj.isNull("n4Level"))
                            this.appUserExtraData.fo4.club.n4Level = fo4ClubObj.getInt("n4Level");
                        if(!fo4ClubObj.isNull("n4Members"))
                            this.appUserExtraData.fo4.club.n4Members = fo4ClubObj.getInt("n4Members");
                        if(!fo4ClubObj.isNull("n8No"))
                            this.appUserExtraData.fo4.club.n8No = fo4ClubObj.getInt("n8No");
                        if(!fo4ClubObj.isNull("strLogoUrl"))
                            this.appUserExtraData.fo4.club.strLogoUrl = fo4ClubObj.getString("strLogoUrl");
                        if(!fo4ClubObj.isNull("strName"))
                            this.appUserExtraData.fo4.club.strName = fo4ClubObj.getString("strName");
                    }

                    // appUserExtraData.fo4.Level
                    if(!fo4Obj.isNull("n4Level"))
                        this.appUserExtraData.fo4.n4Level = fo4Obj.getInt("n4Level");

                    // appUserExtraData.fo4.n8Value
                    if(!fo4Obj.isNull("n8Value"))
                        this.appUserExtraData.fo4.n8Value = fo4Obj.getLong("n8Value");

                    // appUserExtraData.fo4.CharacterName
                    if(!fo4Obj.isNull("strCharacterName"))
                        this.appUserExtraData.fo4.strCharacterName = fo4Obj.getString("strCharacterName");

                    // appUserExtraData.fo4.strEmblemUrl1
                    if(!fo4Obj.isNull("strEmblemUrl1"))
                        this.appUserExtraData.fo4.strEmblemUrl1 = fo4Obj.getString("strEmblemUrl1");

                    // appUserExtraData.fo4.strEmblemUrl2
                    if(!fo4Obj.isNull("strEmblemUrl2"))
                        this.appUserExtraData.fo4.strEmblemUrl2 = fo4Obj.getString("strEmblemUrl2");
                }

                // appUserExtraData.shopBasketCount
                if(!jsonObj.isNull("shopBasketCount"))
                    this.appUserExtraData.shopBasketCount = jsonObj.getInt("shopBasketCount");
            }

            // Builds the menu tree. Each top-level entry takes title, url, badgeType, menuId and
            // landingType, and may carry a subMenuList one level deep.
            if(!jsonObj.isNull("menuList"))
            {
                JSONArray jsonArr = jsonObj.getJSONArray("menuList");

                if(jsonArr != null && jsonArr.length() > 0)
                {
                    this.menuList = new ArrayList();

                    for (int i = 0; i < jsonArr.length(); i++)
                    {
                        JSONObject jsonItem = jsonArr.getJSONObject(i);
                        NFOMenuInfo menuInfo = new NFOMenuInfo();

                        if (!jsonItem.isNull("title"))
                            menuInfo.title = jsonItem.getString("title");

                        if (!jsonItem.isNull("url"))
                            menuInfo.url = jsonItem.getString("url");

                        if (!jsonItem.isNull("badgeType"))
                            menuInfo.badgeType = jsonItem.getInt("badgeType");

                        if (!jsonItem.isNull("menuId"))
                            menuInfo.menuId = jsonItem.getString("menuId");

                        if (!jsonItem.isNull("landingType"))
                            menuInfo.landingType = jsonItem.getInt("landingType");

                        // submenu
                        if(!jsonItem.isNull("subMenuList"))
                        {
                            JSONArray jsonSubArr = jsonItem.getJSONArray("subMenuList");

                            // An empty subMenuList leaves menuInfo.subMenuList null.
                            if(jsonSubArr != null && jsonSubArr.length() > 0) {
                                menuInfo.subMenuList = new ArrayList();

                                for (int i2 = 0; i2 < jsonSubArr.length(); i2++)
                                {
                                    JSONObject jsonSubItem = jsonSubArr.getJSONObject(i2);
                                    // Sub-menu entries read the same keys as top-level ones except
                                    // landingType, which is never set for them.
                                    NFOSubMenuInfo subMenuInfo = new NFOSubMenuInfo();

                                    if (!jsonSubItem.isNull("title"))
                                        subMenuInfo.title = jsonSubItem.getString("title");

                                    if (!jsonSubItem.isNull("url"))
                                        subMenuInfo.url = jsonSubItem.getString("url");

                                    if (!jsonSubItem.isNull("badgeType"))
                                        subMenuInfo.badgeType = jsonSubItem.getInt("badgeType");

                                    if (!jsonSubItem.isNull("menuId"))
                                        subMenuInfo.menuId = jsonSubItem.getString("menuId");

                                    menuInfo.subMenuList.add(subMenuInfo);
                                }

                            }
                        }

                        // Entries are appended in array order, so the menu order matches the
                        // response.
                        this.menuList.add(menuInfo);
                    }
                }
            }
        }
    }
}
