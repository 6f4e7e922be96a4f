/*
 * Holds the membership check answer.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether the Amazon user is a Twitch Prime member.
 */
public class NXPToyTwitchPrimeMembershipResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * This stays false until the field is set, so an unfilled result reads as not a member.
         */
        public boolean isPrimeMember;
    }

    public ResultSet result = new ResultSet();

    /**
     * Starts with error code 0 and empty texts. The shorter constructors ends in the
     * three-argument one, which always sets the membership request tag.
     */
    public NXPToyTwitchPrimeMembershipResult() {
        this(0, "", "");
    }

    public NXPToyTwitchPrimeMembershipResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPToyTwitchPrimeMembershipResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.VerifyTwitchPrimeMembership.getValue());
    }
}
