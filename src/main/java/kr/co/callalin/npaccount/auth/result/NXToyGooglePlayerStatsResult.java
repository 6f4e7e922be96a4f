/*
 * Holds the player statistics answer in a single model object.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;

/**
 * Play Games player statistics.
 */
public class NXToyGooglePlayerStatsResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * This stays null until filled, so readers must check it.
         */
        public NXToyGooglePlayerStats googlePlayerStats;
    }

    public ResultSet result = new ResultSet();

    /**
     * Starts with error code 0 and empty texts. The shorter constructors fill in the blanks and
     * always set the player stats tag.
     */
    public NXToyGooglePlayerStatsResult() {
        this(0, "", "");
    }

    public NXToyGooglePlayerStatsResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGooglePlayerStatsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPlayerStats.getValue());
    }
}
