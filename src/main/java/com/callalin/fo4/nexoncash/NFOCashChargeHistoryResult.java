/*
 * Reads a cash charge history response into a list of charge entries, and formats each entry's
 * amount and date for display. parseResult fills the inherited error fields first, and it builds
 * the list only when the error code is 0 and the result is not null.
 */
package com.callalin.fo4.nexoncash;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.callalin.fo4.network.NFOAPIResult;

import util.ScreenUtil;

public class NFOCashChargeHistoryResult extends NFOAPIResult {

    public static class ChargeEntity {

        public long chargeAmount;
        public long chargeDate;
        public String chargeStatus;
        public String chargeTypeName;

        /**
         * Groups digits for the default locale, so 1234567 becomes "1,234,567" under an English
         * locale.
         */
        public String getChargeAmount() {
            return String.format("%,d", chargeAmount);
        }

        public String getChargeDate() {
            // A date of 0 means no date, so an empty string is shown instead of a formatted value.
            if (chargeDate == 0) {
                return "";
            }
            return ScreenUtil.formatDate(chargeDate, "yyyy.MM.dd HH:mm");
        }

    }

    public List<ChargeEntity> chargeEntities;

    @Override
    public void parseResult(JSONObject jsonObject) throws JSONException {
        errorCode = jsonObject.getInt("errorCode");
        errorText = jsonObject.getString("errorText");
        if (errorCode == 0) {
            // chargeEntities stays null on a non-zero error code or a null result, but an empty
            // array gives an empty list.
            if (!jsonObject.isNull("result")) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                int jsonCount = jsonArray.length();
                chargeEntities = new ArrayList<>(jsonCount);
                for (int index = 0; index < jsonCount; index++) {
                    ChargeEntity entity = new ChargeEntity();
                    JSONObject object = jsonArray.getJSONObject(index);
                    // Every key is required: a missing or null one makes getLong/getString throw
                    // JSONException out of parseResult, and the entries added so far stay in the
                    // list.
                    entity.chargeAmount = object.getLong("amount");
                    entity.chargeDate = object.getLong("chargeDate");
                    entity.chargeStatus = object.getString("status");
                    entity.chargeTypeName = object.getString("chargeTypeName");
                    chargeEntities.add(entity);
                }
            }
        }
    }

}
