/*
 * Parses one page of talk posts from the API response into NFOPlayTalkInfo objects. parseResult
 * runs only when the inherited errorCode is already 0. It reads the paging values talkNo_Cut,
 * totalCount and hasMore from the result object, then builds talkList item by item, deriving each
 * post's listType from its isOwner flag. The getters and setters then expose or override the
 * parsed values.
 */
package com.callalin.fo4.network.model;

import com.callalin.fo4.network.NFOAPIResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NFOPlayTalkListResult extends NFOAPIResult
{
    private boolean hasMore;
    private List<NFOPlayTalkInfo> talkList;
    private long talkNo_Cut;
    private long totalCount;

    /**
     * Throws JSONException if result is missing or is not an object. A key that is absent or JSON
     * null leaves its field at its previous value, which is 0 or false on a fresh instance.
     */
    @Override
    public void parseResult(JSONObject jsonRoot) throws JSONException
    {
        if (errorCode == 0)
        {
            JSONObject jsonObj = jsonRoot.getJSONObject("result");

            if (!jsonObj.isNull("talkNo_Cut"))
                talkNo_Cut = jsonObj.getLong("talkNo_Cut");

            if (!jsonObj.isNull("totalCount"))
                totalCount = jsonObj.getLong("totalCount");

            if (!jsonObj.isNull("hasMore"))
                hasMore = jsonObj.getBoolean("hasMore");

            if (!jsonObj.isNull("list"))
            {
                JSONArray jsonListArr = jsonObj.getJSONArray("list");

                // An empty array leaves talkList null rather than empty, so callers must check for
                // null; a non-empty array replaces any earlier list.
                if (jsonListArr != null && jsonListArr.length() > 0)
                {
                    talkList = new ArrayList();

                    for (int i = 0; i < jsonListArr.length(); ++i)
                    {
                        JSONObject jsonListItem = jsonListArr.getJSONObject(i);
                        NFOPlayTalkInfo playtalkInfo = new NFOPlayTalkInfo();

                        if (!jsonListItem.isNull("talkNo"))
                            playtalkInfo.setTalkNo(jsonListItem.getLong("talkNo"));

                        if (!jsonListItem.isNull("writerName"))
                            playtalkInfo.setWriterName(jsonListItem.getString("writerName"));

                        if (!jsonListItem.isNull("content"))
                            playtalkInfo.setContent(jsonListItem.getString("content"));

                        if (!jsonListItem.isNull("reportCount"))
                            playtalkInfo.setReportCount(jsonListItem.getInt("reportCount"));

                        // The JSON key is createdDate while the setter is setCreateDate.
                        // NFOPlayTalkInfo.getContentDate expects this value in yyyyMMddHHmmss
                        // form.
                        if (!jsonListItem.isNull("createdDate"))
                            playtalkInfo.setCreateDate(jsonListItem.getString("createdDate"));

                        if (!jsonListItem.isNull("modifiedDate"))
                            playtalkInfo.setModifiedDate(jsonListItem.getString("modifiedDate"));

                        if (!jsonListItem.isNull("isOwner"))
                            playtalkInfo.setIsOwner(jsonListItem.getBoolean("isOwner"));

                        // This must run after isOwner is read: a post without isOwner keeps the
                        // default false and so gets listType 3.
                        if(playtalkInfo.getIsOwner()) {
                            playtalkInfo.setListType(2);
                        } else {
                            playtalkInfo.setListType(3);
                        }

                        talkList.add(playtalkInfo);
                    }
                }
            }
        }
    }

    public boolean getHasMore()
    {
        return hasMore;
    }

    public List<NFOPlayTalkInfo> getTalkList()
    {
        return talkList;
    }

    public long getTalkNo_Cut()
    {
        return talkNo_Cut;
    }

    public long getTotalCount()
    {
        return totalCount;
    }

    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
    }

    public void setTalkList(List<NFOPlayTalkInfo> talkList)
    {
        this.talkList = talkList;
    }

    public void setTalkNo_Cut(long talkNo_Cut)
    {
        this.talkNo_Cut = talkNo_Cut;
    }

    public void setTotalCount(long totalCount)
    {
        this.totalCount = totalCount;
    }
}
