/*
 * Result for a user status request that adds no payload of its own and carries only the base
 * fields and a request tag. The no-argument and two-argument constructors fill missing values with
 * 0 and empty strings before reaching the tagged constructor.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPGetNexonUserStatusResult extends NXToyResult {

    public NXPGetNexonUserStatusResult(){
        this(0, "", "");
    }
    public NXPGetNexonUserStatusResult(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public NXPGetNexonUserStatusResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg, NXToyRequestTag.GetNexonUserStatus.getValue());
    }

}
