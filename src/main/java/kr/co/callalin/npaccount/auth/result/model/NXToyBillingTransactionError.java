/*
 * message and description start empty rather than null, so they can be shown without null checks.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The error of a failed store transaction; code 0 with empty texts means none.
 */
public class NXToyBillingTransactionError extends NXClassInfo {
    public int code;
    public String message = "";
    public String description = "";
}
