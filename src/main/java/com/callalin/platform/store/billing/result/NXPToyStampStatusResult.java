/*
 * Response holder whose only field, tx_status, stays 0 unless the parsed answer sets it.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Delivery status of a stamp; tx_status is read through StampStatus.convertIntToStatus.
 */
public class NXPToyStampStatusResult extends NXToyResult {
    public int tx_status;

    public NXPToyStampStatusResult() {
        super(0, "", "");
    }
}
