/*
 * No fields of its own; the constructor passes a zero code and empty strings to NXToyResult.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Answer to the cancel request; only its result code is read.
 */
public class NXToyCancelResult extends NXToyResult {
    public NXToyCancelResult() {
        super(0, "", "");
    }
}
