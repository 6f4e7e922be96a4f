/*
 * Result holding a single integer exposure value.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPGetExposureLoginHistoryResult extends NXToyResult {

    /**
     * No initializer, so this is null unless something assigns it.
     */
    public ResultSet result;

    public class ResultSet {
        public int exposure;
    }


}
