/*
 * Adds no fields; it only starts NXToyResult with a zero code and empty strings.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Answer to the finish request; only its result code is read.
 */
public class NXPFinishResult extends NXToyResult {
    public NXPFinishResult() {
        super(0, "", "");
    }
}
