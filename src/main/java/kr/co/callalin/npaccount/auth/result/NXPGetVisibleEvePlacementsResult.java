/*
 * Result carrying the list of visible placements. Its three constructors call the base directly
 * instead of chaining to one another, and none of them passes a request tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.eve.result.model.NXPVisibleEvePlacement;

public class NXPGetVisibleEvePlacementsResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    /**
     * Implicitly calls the base's no-argument constructor.
     */
    public NXPGetVisibleEvePlacementsResult() {
    }

    public NXPGetVisibleEvePlacementsResult(int httpResponseCode, String resultCode) {
        super(httpResponseCode, resultCode);
    }

    public NXPGetVisibleEvePlacementsResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg);
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Null until assigned, so code that loops over it must check first.
         */
        public List<NXPVisibleEvePlacement> placements;
    }
}
