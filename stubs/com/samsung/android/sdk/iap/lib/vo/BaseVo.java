// Stand-in for Samsung In-App Purchase 6 (com.samsung.android.sdk.iap.lib), which no registry here serves:
// vo.BaseVo, the item fields every value object reads from its JSON (the SDK's "m..." keys).
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVo {

    private final String jsonString;
    private final String itemId;
    private final String itemName;
    private final Double itemPrice;
    private final String itemPriceString;
    private final String currencyCode;
    private final String itemDesc;
    private final String type;

    public BaseVo(String jsonString) {
        this.jsonString = jsonString;
        JSONObject json = parse(jsonString);
        itemId = json.optString("mItemId");
        itemName = json.optString("mItemName");
        itemPrice = json.optDouble("mItemPrice", 0.0);
        itemPriceString = json.optString("mItemPriceString");
        currencyCode = json.optString("mCurrencyCode");
        itemDesc = json.optString("mItemDesc");
        type = json.optString("mType");
    }

    static JSONObject parse(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            // A string that is not a JSON object throws IllegalArgumentException in this stub,
            // unlike the SDK's value objects, which catch the JSONException and leave the fields
            // unset.
            throw new IllegalArgumentException("not a JSON object: " + jsonString, e);
        }
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public String getItemPriceString() {
        return itemPriceString;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getType() {
        return type;
    }

    public String dump() {
        return "ItemId : " + itemId + "\nItemName : " + itemName + "\nItemPrice : " + itemPrice
                + "\nItemPriceString : " + itemPriceString + "\nCurrencyCode : " + currencyCode
                + "\nItemDesc : " + itemDesc + "\nType : " + type;
    }
}
