/*
 * Result for a token registration that has no payload, only the base fields tagged with the
 * RegisterFbBizToken request tag. The no-argument and two-argument constructors supply 0 and empty
 * strings and chain to the tagged constructor.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPRegisterFbBizTokenResult extends NXToyResult {
    public NXPRegisterFbBizTokenResult() {
        this(0, "", "");
    }

    public NXPRegisterFbBizTokenResult(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public NXPRegisterFbBizTokenResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg, NXToyRequestTag.RegisterFbBizToken.getValue());
    }
}
