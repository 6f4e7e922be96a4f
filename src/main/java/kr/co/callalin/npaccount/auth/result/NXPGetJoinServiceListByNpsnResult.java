/*
 * Result of a joined-service lookup that splits entries into a PC list and a mobile list of
 * NXPUserServiceInfo. Every constructor reaches the three-argument one, which tags the result with
 * the matching NXToyRequestTag value.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;

@ExcludeFromDocs
public class NXPGetJoinServiceListByNpsnResult extends NXToyResult {

    /**
     * Eager creation keeps result non-null, but both lists stay null until filled, so check them
     * before iterating.
     */
    @NonNull
    public ResultSet result = new ResultSet();

    public NXPGetJoinServiceListByNpsnResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg, NXToyRequestTag.GetJoinServiceListByNpsn.getValue());
    }

    public NXPGetJoinServiceListByNpsnResult() {
        this(0, "", "");
    }

    public NXPGetJoinServiceListByNpsnResult(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }


    public class ResultSet extends NXClassInfo {
        public List<NXPUserServiceInfo> pcList;
        public List<NXPUserServiceInfo> mobileList;

        /**
         * Package-private constructor, so code outside this package cannot build a ResultSet
         * directly.
         */
        ResultSet() {}
    }

}
