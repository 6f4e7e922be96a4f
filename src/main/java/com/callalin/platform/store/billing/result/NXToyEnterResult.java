/*
 * Both fields start at Java defaults, delivery_v2 false and public_key_data null, until the parsed
 * answer fills them.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Store settings for this client: delivery 2.0 on or off, and the ONE store license key.
 */
public class NXToyEnterResult extends NXToyResult {
    public boolean delivery_v2;
    public String public_key_data;

    public NXToyEnterResult() {
        super(0, "", "");
    }
}
