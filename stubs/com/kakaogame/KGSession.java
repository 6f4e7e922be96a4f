// Stand-in for the Kakao Games SDK (com.kakaogame), a partner SDK no registry serves:
// KGSession. The Kakao login page and KakaoTalk are not on this host: a login signs in the device's
// user at once, as one who accepts it with a Kakao account (not KakaoTalk), so the KakaoTalk features
// answer "not a KakaoTalk user" (7202). The player id and member key are digests of the app the user
// signs in to; the access token is new for each login; the session is kept in the stand-in's
// preferences. Callbacks run on the main thread.
package com.kakaogame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

public final class KGSession {

    static final int NOT_KAKAOTALK_USER = 7202;

    private static final String PREFS = "kakao_game_stand_in";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_PLAYER_ID = "player_id";
    private static final String KEY_MEMBER_KEY = "member_key";

    private static Context appContext;

    private KGSession() {}

    public static void start(Activity activity, KGResultCallback<Void> callback) {
        synchronized (KGSession.class) {
            appContext = activity.getApplicationContext();
        }
        post(callback, KGResult.<Void>success(null));
    }

    public static boolean isLoggedIn() {
        return getAccessToken() != null;
    }

    public static String getAccessToken() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_TOKEN, null);
    }

    static synchronized SharedPreferences prefs() {
        return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void login(Activity activity, KGResultCallback<Void> callback) {
        synchronized (KGSession.class) {
            if (appContext == null) {
                appContext = activity.getApplicationContext();
            }
        }
        String app = activity.getPackageName();
        prefs().edit()
                .putString(KEY_TOKEN, newToken())
                .putString(KEY_PLAYER_ID, digits("player:" + app, 10))
                .putString(KEY_MEMBER_KEY, digits("member:" + app, 10))
                .apply();
        post(callback, KGResult.<Void>success(null));
    }

    static void logout(KGResultCallback<Void> callback) {
        SharedPreferences prefs = prefs();
        if (prefs == null || prefs.getString(KEY_TOKEN, null) == null) {
            post(callback, KGResult.<Void>failure(401, "Not logged in."));
            return;
        }
        prefs.edit().clear().apply();
        post(callback, KGResult.<Void>success(null));
    }

    static KGLocalPlayer currentPlayer() {
        SharedPreferences prefs = prefs();
        if (prefs == null || prefs.getString(KEY_TOKEN, null) == null) {
            return null;
        }
        // no KakaoTalk on this host: no nickname or images, messages not allowed, no invites left
        KGKakaoProfile profile = new KGKakaoProfile(prefs.getString(KEY_MEMBER_KEY, null), null, null, null, false, 0, 0);
        return new KGLocalPlayer(prefs.getString(KEY_PLAYER_ID, null), profile);
    }

    /** The answer of a KakaoTalk feature: not logged in, or not a KakaoTalk user. */
    static <T> KGResult<T> talkFeature() {
        if (!isLoggedIn()) {
            return KGResult.failure(401, "Not logged in.");
        }
        return KGResult.failure(NOT_KAKAOTALK_USER, "Not a KakaoTalk user.");
    }

    static <T> void post(final KGResultCallback<T> callback, final KGResult<T> result) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }
    }

    private static String digits(String seed, int count) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, hash).toString(10).substring(0, count);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newToken() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
