/*
 * A field left unset keeps the Java default, so is_purchasable reads false unless the answer sets
 * it.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether the product can be bought in the user's country.
 */
public class NXToyCheckCountryResult extends NXToyResult {
    public boolean is_purchasable;

    public NXToyCheckCountryResult() {
        super(0, "", "");
    }
}
