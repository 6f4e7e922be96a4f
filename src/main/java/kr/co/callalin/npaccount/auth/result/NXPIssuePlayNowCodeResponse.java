/*
 * Response for issuing a play-now code: the code string plus a ttl number, both at the top level
 * of an NXInsignResponse. The shorter constructors chain down with 0 and empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXInsignResponse;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPIssuePlayNowCodeResponse extends NXInsignResponse {
    /**
     * Gson reads this field from the JSON key playnow_code; ttl has no annotation, so it is
     * matched by its own field name.
     */
    @SerializedName("playnow_code")
    public String playNowCode = "";
    /**
     * Starts at 0 until filled in.
     */
    public long ttl = 0L;

    public NXPIssuePlayNowCodeResponse() {
        this(0, "", "");
    }

    public NXPIssuePlayNowCodeResponse(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public NXPIssuePlayNowCodeResponse(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg);
    }
}
