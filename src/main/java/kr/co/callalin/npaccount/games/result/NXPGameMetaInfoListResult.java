/*
 * Holds the response of a meta-info list lookup: the inherited code, message, detail and request
 * tag, plus a result set that maps string keys to lists of game meta info.
 */
package kr.co.callalin.npaccount.games.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

@ExcludeFromDocs
public class NXPGameMetaInfoListResult extends NXToyResult {

    public NXPGameMetaInfoListResult() {
    }

    public NXPGameMetaInfoListResult(int code, String message) {
        super(code, message);
    }

    public NXPGameMetaInfoListResult(int code, String message, String detail, int requestTag) {
        super(code, message, detail, requestTag);
    }

    /**
     * Created eagerly, so result is non-null even for error results built by the four-argument
     * constructor.
     */
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public Map<String, List<NXPGameMetaInfo>> contents;
    }
}
