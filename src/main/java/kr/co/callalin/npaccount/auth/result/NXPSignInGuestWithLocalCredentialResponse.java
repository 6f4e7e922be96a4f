/*
 * Response to a guest sign-in with a local credential, carrying a single ticket string at the top
 * level.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXInsignResponse;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPSignInGuestWithLocalCredentialResponse extends NXInsignResponse {
    /**
     * Starts as an empty string rather than null. Only the three-argument constructor exists.
     */
    public String ticket = "";

    public NXPSignInGuestWithLocalCredentialResponse(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg);
    }
}
