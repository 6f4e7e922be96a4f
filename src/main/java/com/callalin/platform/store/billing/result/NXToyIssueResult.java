/*
 * Response holder for the stamp issue call; its three string fields start null until the parsed
 * answer sets them.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The issued stamp, the encrypted user id and the developer payload for the vendor purchase.
 */
public class NXToyIssueResult extends NXToyResult {
    public String stamp_id;
    public String enc_user_id;
    public String payload;

    public NXToyIssueResult() {
        super(0, "", "");
    }
}
