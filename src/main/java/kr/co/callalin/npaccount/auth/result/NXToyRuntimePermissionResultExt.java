/*
 * Wraps the runtime-permission data inside an NXToyResult, so the outcome also carries an error
 * code, message and detail. Only the four-argument constructor sets a request tag; the others
 * leave whatever the base three-argument constructor assigns.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyRuntimePermissionResultExt extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        public String[] permissions;
        public int[] grantResults;
        public int requestCode;
    }

    public ResultSet result = new ResultSet();

    public NXToyRuntimePermissionResultExt(int errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail);

    }

    public NXToyRuntimePermissionResultExt(int errorCode, String message, String errorDetail, int requestTag) {
        super(errorCode, message, errorDetail);
        // Assigned after super returns, overwriting the inherited requestTag field.
        this.requestTag = requestTag;
    }

    public NXToyRuntimePermissionResultExt() {
        this(0, "", "");
    }

    public NXToyRuntimePermissionResultExt(int errorCode, String message) {
        this(errorCode, message, "");
    }

}
