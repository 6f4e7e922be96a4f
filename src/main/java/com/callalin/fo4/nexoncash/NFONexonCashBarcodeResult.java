/*
 * Parses the barcode endpoint's JSON reply into public fields. parseResult always reads errorCode
 * and errorText, and reads the result object only when errorCode is 0. Each optional key is copied
 * only when it is present and not JSON null, so an absent value stays null instead of failing the
 * parse. BarcodeInfo turns a stored Base64 string back into a Bitmap when asked.
 */
package com.callalin.fo4.nexoncash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.callalin.fo4.network.NFOAPIResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account's store barcodes from /nexoncash/nxp/barcode/. The list is kept in preferences as
 * JSON (NFOCashChargeBarcodeLocalInfo), so BarcodeInfo holds only plain fields.
 */
public class NFONexonCashBarcodeResult extends NFOAPIResult {

    public static class BarcodeInfo {
        public String barcodeNumber;
        /**
         * The barcode picture as Base64 image data, drawn at the width the request asked for.
         */
        public String barcodeImage;

        /**
         * Decodes the stored picture; throws on missing or broken data, which callers catch.
         */
        public Bitmap getBarcodeBitmap() {
            byte[] bytes = Base64.decode(barcodeImage, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    public String nexonComID;
    public String nexonSN;
    public String nexonNickname;
    public List<BarcodeInfo> barcodeList;

    @Override
    public void parseResult(JSONObject jsonObject) throws JSONException {
        // getInt and getString throw JSONException when the key is missing, so these two keys are
        // required in every reply, unlike the fields read below.
        errorCode = jsonObject.getInt("errorCode");
        errorText = jsonObject.getString("errorText");

        // On a non-zero errorCode every other field keeps its default of null, including
        // barcodeList.
        if (errorCode == 0) {
            JSONObject result = jsonObject.getJSONObject("result");

            if (!result.isNull("nexonComID")) {
                nexonComID = result.getString("nexonComID");
            }
            if (!result.isNull("nexonSN")) {
                nexonSN = result.getString("nexonSN");
            }
            if (!result.isNull("nexonNickname")) {
                nexonNickname = result.getString("nexonNickname");
            }
            if (!result.isNull("barcodeList")) {
                JSONArray array = result.getJSONArray("barcodeList");
                // An empty array gives an empty list, whereas a missing or null key leaves
                // barcodeList null.
                barcodeList = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    BarcodeInfo info = new BarcodeInfo();
                    if (!item.isNull("barcodeNumber")) {
                        info.barcodeNumber = item.getString("barcodeNumber");
                    }
                    if (!item.isNull("barcodeImage")) {
                        info.barcodeImage = item.getString("barcodeImage");
                    }
                    // Entries are added even when both keys are absent, so the list keeps the
                    // reply's order and count.
                    barcodeList.add(info);
                }
            }
        }
    }
}
