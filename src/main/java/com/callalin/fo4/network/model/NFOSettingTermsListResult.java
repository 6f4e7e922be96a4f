/*
 * Parses a list of setting terms from an API response. Unlike the other results here, parseResult
 * reads errorCode and errorText from the root itself, so both keys must be present or a
 * JSONException is thrown. Here result is an array of term objects rather than an object.
 */
package com.callalin.fo4.network.model;

import com.callalin.fo4.network.NFOAPIResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NFOSettingTermsListResult extends NFOAPIResult
{
    public List<NFOAuthTermInfo> settingTermsList;

    @Override
    public void parseResult(JSONObject jsonRoot) throws JSONException
    {
        errorCode = jsonRoot.getInt("errorCode");
        errorText = jsonRoot.getString("errorText");

        if (errorCode == 0)
        {
            if (!jsonRoot.isNull("result"))
            {
                JSONArray jsonArr = jsonRoot.getJSONArray("result");

                // An empty array leaves settingTermsList null rather than empty.
                if(jsonArr != null && jsonArr.length() > 0)
                {
                    settingTermsList = new ArrayList();

                    for (int i = 0; i < jsonArr.length(); i++)
                    {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);

                        if (jsonObj != null)
                        {
                            NFOAuthTermInfo termInfo = new NFOAuthTermInfo();

                            // This response uses terms_id, terms_title and required.
                            // NFOV5MainInitResult fills the same NFOAuthTermInfo type from id,
                            // title and isAgree instead, so the fields that get set differ between
                            // the two.
                            if (!jsonObj.isNull("terms_id"))
                                termInfo.id = jsonObj.getInt("terms_id");

                            if (!jsonObj.isNull("terms_title"))
                                termInfo.title = jsonObj.getString("terms_title");

                            if (!jsonObj.isNull("required"))
                                termInfo.required = jsonObj.getInt("required");

                            settingTermsList.add(termInfo);
                        }
                    }
                }
            }
        }
    }
}
