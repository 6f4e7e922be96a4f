/*
 * Holds a response whose ResultSet carries a name and an integer type, on top of the base code and
 * message. The no-argument constructor gives a placeholder with HTTP code 0 and empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXAuthResult extends NXToyResult {

    /**
     * Created eagerly, so result is never null right after construction, even when the response
     * carries no body.
     */
    public ResultSet result = new ResultSet();

    public NXAuthResult(int httpResponseCode, String resultCode) {
        super(httpResponseCode, resultCode);
    }

    public NXAuthResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg);
    }

    public NXAuthResult() {
        this(0, "", "");
    }

    /**
     * Inner (non-static) class, so each ResultSet is tied to an enclosing NXAuthResult instance.
     */
    public class ResultSet extends NXClassInfo {
        public String name;
        public int type;
    }
}
