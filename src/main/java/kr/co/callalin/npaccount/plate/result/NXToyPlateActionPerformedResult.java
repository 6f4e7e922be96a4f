/*
 * Result object whose public result string is filled in by whoever reports the action; code,
 * message and detail are handled by NXToyResult.
 */
package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * An action taken on a base plate item; result carries the item's payload as a string (its meta
 * as JSON, or a custom parameter).
 */
@ExcludeFromDocs
public class NXToyPlateActionPerformedResult extends NXToyResult {

    public String result;

    /**
     * Defaults to code 0 with an empty message and detail; result stays null until it is assigned.
     */
    public NXToyPlateActionPerformedResult() {
        this(0, "", "");
    }

    public NXToyPlateActionPerformedResult(int code, String message, String messageDetail) {
        super(code, message, messageDetail);
    }
}
