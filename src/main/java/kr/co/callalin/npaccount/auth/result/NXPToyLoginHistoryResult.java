/*
 * Result holding a list of login history entries. It declares no constructor, so the implicit one
 * calls the base's no-argument constructor.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

@ExcludeFromDocs
public class NXPToyLoginHistoryResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        /**
         * Null until filled.
         */
        public List<NXPToyLoginHistory> histories;
    }

}
