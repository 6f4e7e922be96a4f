/*
 * Builds an IMS POST to /playnow/code that requests a play-now code for a device, authenticated by
 * the game token in the x-ias-game-token header. The body uses snake_case keys, and the reply is
 * parsed as NXPIssuePlayNowCodeResponse.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyIMSRequest;

import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPIssuePlayNowCodeResponse;

public class NXPIssuePlayNowCodeRequest extends NXToyIMSRequest {

    public NXPIssuePlayNowCodeRequest(
            @NonNull String gid,
            @NonNull String country,
            @NonNull String deviceId,
            @NonNull String gameToken) {

        super.addPathToHttpURL("/playnow/code");

        Map<String, String> header = new ArrayMap<>();
        header.put("x-ias-game-token", gameToken);
        super.putMessageHeader(header);

        Map<String, Object> messageBody = new ArrayMap<>();
        // client_platform is a fixed value, not taken from any argument.
        messageBody.put("client_platform", "android");
        messageBody.put("gid", gid);
        messageBody.put("country", country);
        messageBody.put("device_id", deviceId);

        super.setMessageBody(messageBody);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPIssuePlayNowCodeResponse.class);
    }
}
