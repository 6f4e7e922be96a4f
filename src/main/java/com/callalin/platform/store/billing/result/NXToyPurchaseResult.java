/*
 * Response holder for purchase verification; stamp_id and stamp_token start null until the parsed
 * answer sets them.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The stamp the server verified the vendor purchase against.
 */
public class NXToyPurchaseResult extends NXToyResult {
    public String stamp_id;
    public String stamp_token;

    public NXToyPurchaseResult() {
        super(0, "", "");
    }
}
