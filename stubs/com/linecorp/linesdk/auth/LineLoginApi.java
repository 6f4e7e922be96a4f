// Stand-in for the LINE SDK for Android (com.linecorp.linesdk:linesdk), which no registry here serves:
// auth.LineLoginApi. The login screen of the LINE app is not on this host: getLoginIntent names the
// SDK's login activity and carries the request (channel id and scopes); the screen answers with that
// request, and getLoginResultFromIntent signs in the user it describes. The user's id is derived from
// the channel id, the access token is new for each login, and the session is kept for the
// LineApiClient of the same channel.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClientBuilder;

import java.util.ArrayList;
import java.util.List;

public final class LineLoginApi {

    static final String EXTRA_CHANNEL_ID = "com.linecorp.linesdk.channel_id";
    static final String EXTRA_SCOPES = "com.linecorp.linesdk.scopes";
    private static final String LOGIN_ACTIVITY = "com.linecorp.linesdk.auth.internal.LineAuthenticationActivity";
    private static final long TOKEN_LIFETIME_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private LineLoginApi() {}

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent()
                .setClassName(context, LOGIN_ACTIVITY)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putStringArrayListExtra(EXTRA_SCOPES, new ArrayList<>(Scope.convertToCodeList(params.getScopes())));
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR, "Callback intent is null");
        }
        String channelId = data.getStringExtra(EXTRA_CHANNEL_ID);
        if (channelId == null || channelId.isEmpty()) {
            return LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR, "Authentication result is not found.");
        }
        List<Scope> scopes = Scope.convertToScopeList(data.getStringArrayListExtra(EXTRA_SCOPES));

        String userId = LineApiClientBuilder.userIdOf(channelId);
        LineAccessToken token = new LineAccessToken(LineApiClientBuilder.newToken(),
                TOKEN_LIFETIME_MILLIS, System.currentTimeMillis());
        LineCredential credential = new LineCredential(token, scopes);
        // The display name is the user id and there is no picture, whereas the library fills both
        // from the LINE account.
        LineProfile profile = scopes.contains(Scope.PROFILE) ? new LineProfile(userId, userId, null) : null;
        // no email address is shared on this host
        LineIdToken idToken = scopes.contains(Scope.OPENID_CONNECT) ? new LineIdToken(userId, null) : null;

        LineApiClientBuilder.signIn(channelId, credential, profile);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, profile, idToken, credential, null);
    }
}
