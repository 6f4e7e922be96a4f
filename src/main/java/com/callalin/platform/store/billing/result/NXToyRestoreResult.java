/*
 * Response holder for restore, whose restore_stamps field starts null. Each RestoreStamp carries a
 * quantity, the stamp's id and token, and the product ids it covers. It also holds two payloads
 * that Utility.base64DecodeStr can turn back into text.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

/**
 * The stamps the server can restore for the user.
 */
public class NXToyRestoreResult extends NXToyResult {
    /**
     * One restorable stamp with its products and Base64 payloads.
     */
    public static class RestoreStamp {
        public int quantity;
        public String stamp_id;
        public String stamp_token;
        public List<String> product_ids;
        public String service_payload;
        public String stamp_payload;

        @Override
        public String toString() {
            // Prints every field, the token and both payloads included, on one brace-delimited
            // line.
            return "{" + "quantity:" + quantity + ", " + "stamp_id:" + stamp_id + ", " + "stamp_token:" + stamp_token + ", " + "product_ids:" + product_ids + ", " + "service_payload:" + service_payload + ", " + "stamp_payload:" + stamp_payload + "}";
        }
    }

    public List<RestoreStamp> restore_stamps;

    public NXToyRestoreResult() {
        super(0, "", "");
    }
}
