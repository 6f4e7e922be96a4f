/*
 * Result type that the plate request names as its result class; the reply's title and items land
 * in the nested ResultSet.
 */
package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;

/**
 * Reply of the base plate request: the plate's title and its items.
 */
@Deprecated
@ExcludeFromDocs
public class NXToyPlateInfoResult extends NXToyResult {

    /**
     * Created eagerly, so result is never null after construction, though title and items may
     * still be null if the reply lacks them.
     */
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String title;
        public List<NXToyPlateInfo> items;
    }

    public NXToyPlateInfoResult(int code, String message, String messageDetail) {
        // Every instance carries the GetPlateInfo request tag, whichever constructor is used.
        super(code, message, messageDetail, NXToyRequestTag.GetPlateInfo.getValue());
    }

    public NXToyPlateInfoResult() {
        this(0, "", "");
    }
}
