/*
 * Holds the country lookup answer.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The country the device is located in, as a letter code and as the engine's code number.
 */
public class NXToyCountryResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * The letter code starts as an empty string and the number starts at 0, so an unfilled
         * result shows no country rather than null.
         */
        public String country = "";
        public int countryCodeNumber;
    }

    public ResultSet result = new ResultSet();

    public NXToyCountryResult() {
        this(0, "", "");
    }

    /**
     * There is no two-argument constructor, so callers must pass an error detail.
     */
    public NXToyCountryResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetCountry.getValue());
    }
}
