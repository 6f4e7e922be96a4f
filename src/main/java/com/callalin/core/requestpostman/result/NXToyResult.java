/*
 * Every shorter constructor chains into the four-argument one and fills the missing parts with
 * defaults, so each field is always set.
 */
package com.callalin.core.requestpostman.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

/**
 * Base of every SDK result: the error triple the servers send (errorCode, errorText, errorDetail)
 * and the request tag telling which call the result answers. Subclasses add their own payload,
 * usually a field named result. A SUCCESS code is 0.
 */
public class NXToyResult {
    public int errorCode;
    public String errorText;
    public String errorDetail;
    public int requestTag;

    /**
     * The default is success with empty texts and tag -1.
     */
    public NXToyResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXToyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail) {
        // -1 is the request tag when none is given.
        this(errorCode, errorText, errorDetail, -1);
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
        this.requestTag = requestTag;
    }

    @Override
    public String toString() {
        // Prints only the base fields, so subclass payloads do not appear; e.g. a default result
        // prints NXToyResult{errorCode=0, errorText='', errorDetail='', requestTag=-1}.
        return getClass().getSimpleName() + "{errorCode=" + errorCode
                + ", errorText='" + errorText + "'"
                + ", errorDetail='" + errorDetail + "'"
                + ", requestTag=" + requestTag + "}";
    }
}
