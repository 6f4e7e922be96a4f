/*
 * Carries a share outcome: the base error fields plus result.shareAppNo. All constructors chain to
 * the three-argument one, which always sets the Share request tag and fills missing texts with
 * empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of sharing; shareAppNo tells which share method was used.
 */
public class NXToyShareResult extends NXToyResult {

    public static class NXToyShareResultResult extends NXClassInfo {
        /**
         * Reads 0 until set.
         */
        public int shareAppNo;
    }

    /**
     * Never null after construction.
     */
    public NXToyShareResultResult result = new NXToyShareResultResult();

    public NXToyShareResult() {
        this(0, "", "");
    }

    public NXToyShareResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyShareResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.Share.getValue());
    }
}
