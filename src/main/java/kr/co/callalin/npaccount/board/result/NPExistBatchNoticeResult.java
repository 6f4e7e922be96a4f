/*
 * Holds the reply to a batch-notice check; result starts as an empty ResultSet whose isExist reads
 * false until set.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NPExistBatchNoticeResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public boolean isExist = false;
    }
}
