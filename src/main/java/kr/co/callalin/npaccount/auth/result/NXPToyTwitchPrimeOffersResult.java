/*
 * Holds the list of offers a game can grant.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Twitch Prime offers of the game.
 */
public class NXPToyTwitchPrimeOffersResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * Each offer is a loose key-to-value map rather than a typed class. The list starts empty,
         * not null.
         */
        public List<Map<String, Object>> offers = new ArrayList<>();
    }

    public ResultSet result = new ResultSet();

    /**
     * Starts with error code 0 and empty texts. The shorter constructors fill in the missing texts
     * and pass the offers request tag through the three-argument one.
     */
    public NXPToyTwitchPrimeOffersResult() {
        this(0, "", "");
    }

    public NXPToyTwitchPrimeOffersResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPToyTwitchPrimeOffersResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetTwitchPrimeOffers.getValue());
    }
}
