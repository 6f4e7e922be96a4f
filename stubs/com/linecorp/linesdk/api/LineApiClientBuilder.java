// Stand-in for the LINE SDK for Android (com.linecorp.linesdk:linesdk), which no registry here serves:
// api.LineApiClientBuilder and the client it builds. The client answers from the session that the
// last login of its channel opened in this process; without one, the calls fail as the library's do
// when no access token is cached.
package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class LineApiClientBuilder {

    private static final Map<String, Session> SESSIONS = new HashMap<>();

    private final String channelId;

    /**
     * The context is ignored; the library uses it to reach its stored token, so sessions here last
     * only while the process does.
     */
    public LineApiClientBuilder(Context context, String channelId) {
        if (channelId == null || channelId.isEmpty()) {
            throw new IllegalArgumentException("channel id is empty");
        }
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new StandInClient(channelId);
    }

    /** Opened by LineLoginApi when a login succeeds. */
    public static void signIn(String channelId, LineCredential credential, LineProfile profile) {
        synchronized (SESSIONS) {
            SESSIONS.put(channelId, new Session(credential, profile));
        }
    }

    /** A LINE user id: "U" and 32 hex digits, here a digest of the channel the user signed in to. */
    public static String userIdOf(String channelId) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(channelId.getBytes(StandardCharsets.UTF_8));
            return "U" + hex(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String newToken() {
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        return hex(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static final class Session {
        final LineCredential credential;
        final LineProfile profile;

        Session(LineCredential credential, LineProfile profile) {
            this.credential = credential;
            this.profile = profile;
        }
    }

    private static final class StandInClient implements LineApiClient {
        private final String channelId;

        StandInClient(String channelId) {
            this.channelId = channelId;
        }

        private Session session() {
            synchronized (SESSIONS) {
                return SESSIONS.get(channelId);
            }
        }

        private static <T> LineApiResponse<T> noToken() {
            return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR,
                    new LineApiError("access token is null"));
        }

        @Override
        public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
            Session session = session();
            return session == null ? noToken() : LineApiResponse.createAsSuccess(session.credential.getAccessToken());
        }

        @Override
        public LineApiResponse<LineProfile> getProfile() {
            Session session = session();
            if (session == null) {
                return noToken();
            }
            if (session.profile == null) {
                return LineApiResponse.createAsError(LineApiResponseCode.SERVER_ERROR,
                        new LineApiError(403, "The profile scope was not granted."));
            }
            return LineApiResponse.createAsSuccess(session.profile);
        }

        @Override
        public LineApiResponse<LineCredential> verifyToken() {
            Session session = session();
            return session == null ? noToken() : LineApiResponse.createAsSuccess(session.credential);
        }

        @Override
        public LineApiResponse<?> logout() {
            synchronized (SESSIONS) {
                if (SESSIONS.remove(channelId) == null) {
                    return noToken();
                }
            }
            return LineApiResponse.createAsSuccess(new Object());
        }
    }
}
