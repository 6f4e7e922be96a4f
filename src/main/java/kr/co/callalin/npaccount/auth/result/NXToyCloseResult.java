/*
 * Holds the close notice for a screen, with no request tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result handed to NPCloseListener when a screen closes; screenName tells which screen it was.
 */
public class NXToyCloseResult extends NXToyResult {

    /**
     * Starts with error code 0 and empty texts. All forms end in the three-argument super call,
     * which takes no request tag.
     */
    public NXToyCloseResult() {
        this(0, "", "");
    }

    public NXToyCloseResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyCloseResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    /**
     * Name of the closed screen, for example "today" or "ncs".
     */
    public String screenName = "";
}
