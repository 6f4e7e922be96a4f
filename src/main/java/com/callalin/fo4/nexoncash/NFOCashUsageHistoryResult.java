/*
 * Reads a cash usage history response into a list of usage entries, and formats each entry's
 * amount and date for display. The error fields are filled first. The list is built only when the
 * error code is 0 and the result is present. Unlike the charge history parser, each entry field
 * here is optional: a missing or null key becomes 0 or an empty string instead of throwing.
 */
package com.callalin.fo4.nexoncash;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.callalin.fo4.network.NFOAPIResult;

import util.ScreenUtil;

public class NFOCashUsageHistoryResult extends NFOAPIResult {

    public static class UsageEntity {

        public long usageAmount;
        public long usageDate;
        public String usageStatus;
        public String serviceName;
        public String itemName;

        /**
         * Groups digits for the default locale, so 50000 becomes "50,000" under an English locale.
         */
        public String getUsageAmount() {
            return String.format("%,d", usageAmount);
        }

        public String getUsageDate() {
            // 0 comes from a missing useDate, and it is shown as an empty string.
            if (usageDate == 0) {
                return "";
            }
            return ScreenUtil.formatDate(usageDate, "yyyy.MM.dd HH:mm");
        }

    }

    public List<UsageEntity> usageEntities;

    @Override
    public void parseResult(JSONObject jsonObject) throws JSONException {
        errorCode = jsonObject.getInt("errorCode");
        errorText = jsonObject.getString("errorText");
        if (errorCode == 0) {
            // usageEntities stays null unless the code is 0 and result is non-null, and an empty
            // array gives an empty list.
            if (!jsonObject.isNull("result")) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                int jsonCount = jsonArray.length();
                usageEntities = new ArrayList<>(jsonCount);
                for (int index = 0; index < jsonCount; index++) {
                    UsageEntity entity = new UsageEntity();
                    JSONObject object = jsonArray.getJSONObject(index);
                    // isNull is true for both absent keys and JSON null, so, for example,
                    // {"useAmount":null} yields an amount of 0.
                    entity.usageAmount = object.isNull("useAmount") ? 0 : object.getLong("useAmount");
                    entity.usageDate = object.isNull("useDate") ? 0 : object.getLong("useDate");
                    entity.usageStatus = object.isNull("status") ? "" : object.getString("status");
                    entity.serviceName = object.isNull("serviceName") ? "" : object.getString("serviceName");
                    entity.itemName = object.isNull("itemName") ? "" : object.getString("itemName");
                    usageEntities.add(entity);
                }
            }
        }
    }

}
