/*
 * Reply listing NPSNs as a flat list plus a map from a String key to lists of NPSNs. The
 * constructors chain into the three-argument one, which tags the result with GetNPSNs.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;
import java.util.Map;

@ExcludeFromDocs
public class NXToyNPSNsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyNPSNsResult() {
        this(0, "", "");
    }

    public NXToyNPSNsResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyNPSNsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetNPSNs.getValue());
    }

    public class ResultSet extends NXClassInfo{
        /**
         * Holds boxed Long values and is null until filled.
         */
        public List<Long> npSNs;

        /**
         * Null until filled; looking up a key the map lacks returns null, not an empty list.
         */
        public Map<String, List<Long>> linkWithSNS;
    }
}
