/*
 * Builds an IMS POST to /playnow/signin/local that signs in a guest with a locally stored
 * credential. The credential itself is not sent. Its HMAC-SHA256 under a fixed key,
 * Base64-encoded, goes in local_credential_hash alongside the gid, country, device ID and play-now
 * user ID. The reply is parsed as NXPSignInGuestWithLocalCredentialResponse.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.ArrayMap;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyIMSRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPSignInGuestWithLocalCredentialResponse;

public class NXPSignInGuestWithLocalCredentialRequest extends NXToyIMSRequest {

    public NXPSignInGuestWithLocalCredentialRequest(
            @NonNull String gid,
            @NonNull String country,
            @NonNull String deviceId,
            @NonNull String playnowUid,
            @NonNull String localCredential) {
        // Fixed HMAC key used to hash the local credential.
        String PLAYNOW_SECRET = "PLAYNOW_SECRET";

        super.addPathToHttpURL("/playnow/signin/local");

        Map<String, Object> messageBody = new ArrayMap<>();
        messageBody.put("client_platform", "android");
        messageBody.put("gid", gid);
        messageBody.put("country", country);
        messageBody.put("playnow_uid", playnowUid);
        messageBody.put("device_id", deviceId);
        String credentialHash = "";
        // An empty credential skips hashing, and an empty local_credential_hash is sent.
        if (NXStringUtil.isNotEmpty(localCredential)) {
            try {
                // NO_WRAP keeps the Base64 text on one line with no trailing newline, so the hash
                // string has no extra characters.
                credentialHash = Base64.encodeToString(NXCrypto.encodeHmacSha256(PLAYNOW_SECRET, localCredential), Base64.NO_WRAP);
            } catch (Exception e) {
                // If hashing throws, the error is logged and the request is still built, with an
                // empty local_credential_hash.
                ToyLog.e("Catch exception. message is " + e.getMessage());
                e.printStackTrace();
            }
        }
        messageBody.put("local_credential_hash", credentialHash);

        super.setMessageBody(messageBody);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPSignInGuestWithLocalCredentialResponse.class);

    }
}
