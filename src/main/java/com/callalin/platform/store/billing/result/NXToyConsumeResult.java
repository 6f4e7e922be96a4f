/*
 * Carries nothing beyond NXToyResult, which it starts with a zero code and empty strings.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Answer to the consume request; only its result code is read.
 */
public class NXToyConsumeResult extends NXToyResult {
    public NXToyConsumeResult() {
        super(0, "", "");
    }
}
