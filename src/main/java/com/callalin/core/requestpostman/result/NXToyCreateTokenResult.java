/*
 * Holds the result of the CreateNPToken request. Every constructor chains into the three-argument
 * one, which tags the result with the CreateNPToken request value and starts with an empty
 * ResultSet whose npToken stays null until filled.
 */
package com.callalin.core.requestpostman.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyCreateTokenResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public String npToken;
    }

    public ResultSet result;

    public NXToyCreateTokenResult(int returnCode, String returnMessage, String responseData) {
        super(returnCode, returnMessage, responseData,NXToyRequestTag.CreateNPToken.getValue());
        this.result = new ResultSet();
    }

    /**
     * Defaults to return code 0 with an empty message and empty response data.
     */
    public NXToyCreateTokenResult() {
        this(0, "", "");
    }

    public NXToyCreateTokenResult(int returnCode, String returnMessage) {
        this(returnCode, returnMessage, "");
    }
}
