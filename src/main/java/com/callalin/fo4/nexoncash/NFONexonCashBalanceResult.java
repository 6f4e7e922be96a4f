/*
 * Parses a balance reply: errorCode and errorText are always required, and the two amounts are
 * read from "result" only when errorCode is 0.
 */
package com.callalin.fo4.nexoncash;

import org.json.JSONException;
import org.json.JSONObject;

import com.callalin.fo4.network.NFOAPIResult;

public class NFONexonCashBalanceResult extends NFOAPIResult
{
    /**
     * -1 marks an amount not supplied: it stays -1 on a nonzero errorCode or a missing or null
     * key, so a reply with only paidAmount 500 yields 500 and -1.
     */
    public long paidAmount = -1;
    public long freeAmount = -1;

    @Override
    public void parseResult(JSONObject jobj) throws JSONException
    {
        errorCode = jobj.getInt("errorCode");//0 for success
        errorText = jobj.getString("errorText");

        if (errorCode == 0) {
            JSONObject jobjResult = jobj.getJSONObject("result");
            if (!jobjResult.isNull("paidAmount")) {
                this.paidAmount = jobjResult.getLong("paidAmount");
            }
            if (!jobjResult.isNull("freeAmount")) {
                this.freeAmount = jobjResult.getLong("freeAmount");
            }
        }
    }
}
