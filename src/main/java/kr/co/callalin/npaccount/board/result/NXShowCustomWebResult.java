/*
 * Result object for showing a custom web view. The shorter constructors chain to the
 * three-argument one with code 0 and empty strings, and result holds a ResultSet with no fields.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXShowCustomWebResult extends NXToyResult {

    public NXShowCustomWebResult() {
        this(0, "");
    }
    public NXShowCustomWebResult(int resultCode, String message) {
        this(resultCode, message, "");
    }
    public NXShowCustomWebResult(int resultCode, String message, String detailMessage) {
        // Every constructor ends here, so each instance carries the ShowCustomWeb tag value and
        // callers never supply a tag.
        super(resultCode, message, detailMessage, NXToyRequestTag.ShowCustomWeb.getValue());
    }
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
    }
}
