/*
 * Carries a response's return code, message and raw data by handing all three unchanged to
 * NXToyResult.
 */
package com.callalin.core.requestpostman.result;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXInsignResponse extends NXToyResult {
    public NXInsignResponse(int returnCode, String returnMessage, String responseData) {
        super(returnCode, returnMessage, responseData);
    }
}
