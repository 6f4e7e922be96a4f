// Stand-in for the SDK's server (its Bolt host, https://m-api.gamecorp.example), which is not
// reachable from this host: a Volley Network that the SDK's request queues (NXToyRequestPostman's and
// NXPBoltRequestPostmanCache's) use in its place. It opens a request with the keys it can have: the
// NPSN key of the request's npsn header, or none; a request sealed with the COMMON key (enterToy,
// sign-in) it cannot read, as any server without that key, so its error answer goes plain and the SDK
// fails to decrypt it. It answers /sdk/getUserInfo.nx and /sdk/logoutSVC.nx for the member that
// AppApiServer registers (its npsn and npToken; else 5001), logoutSVC ending that token; other paths
// get the server's error answer; requests to the SDK's other hosts find no host.
package com.callalin.fo4.server;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ToyApiServer implements Network {

    /** The member's Nexon account, as the SDK's server holds it. */
    public static final int USER_AGE = 27;
    public static final int USER_MAIN_AUTH_LEVEL = 2;

    /** The path of each request to the host, in order. */
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private String npToken = AppApiServer.USER_NP_TOKEN;

    @Override
    public synchronized NetworkResponse performRequest(Request<?> request) throws VolleyError {
        URI uri = URI.create(request.getUrl());
        if (!request.getUrl().startsWith(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt))) {
            throw new NoConnectionError(new UnknownHostException(uri.getHost()));
        }
        paths.add(uri.getPath());
        Map<String, String> headers = request.getHeaders();
        long npsn = headers.containsKey("npsn") ? Long.parseLong(headers.get("npsn")) : 0;
        NXToyCryptoType key = NXToyCryptoType.NPSN;
        JSONObject body = open(request.getBody(), key, npsn);
        if (body == null) body = open(request.getBody(), key = NXToyCryptoType.NONE, npsn);
        String reply;
        try {
            if (body == null) {
                return new NetworkResponse(200, error(AppApiServer.UNREADABLE, "The request could not be read.").getBytes(StandardCharsets.UTF_8), false, 0, new ArrayList<>());
            }
            JSONObject params = open(NXByteUtil.HexStringToBytes(headers.get("npparams")), key, npsn);
            boolean member = npsn == AppApiServer.USER_NPSN && npToken != null && params != null && npToken.equals(params.optString("npToken"));
            switch (uri.getPath()) {
                case "/sdk/getUserInfo.nx":
                    reply = !member ? error(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "Please sign in again.")
                            : ok(new JSONObject().put("npToken", npToken).put("npsn", npsn).put("guid", String.valueOf(npsn))
                            .put("nkUserInfo", new JSONObject().put("NexonSN", AppApiServer.USER_NEXON_SN)
                                    .put("NexonSNString", String.valueOf(AppApiServer.USER_NEXON_SN)).put("NexonID", AppApiServer.USER_NEXON_ID)
                                    .put("NickName", AppApiServer.USER_NICKNAME).put("Age", USER_AGE).put("MainAuthLevel", USER_MAIN_AUTH_LEVEL)));
                    break;
                case "/sdk/logoutSVC.nx":
                    if (member) npToken = null;
                    reply = !member ? error(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "Please sign in again.") : ok(new JSONObject());
                    break;
                default:
                    reply = error(AppApiServer.UNKNOWN_PATH, "This service is not available (" + uri.getPath() + ").");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new NetworkResponse(200, new NXCrypto().encrypt(reply.getBytes(StandardCharsets.UTF_8), key, npsn), false, 0, new ArrayList<>());
    }

    /** The request's JSON opened with the key, or null when it does not open with it. */
    private static JSONObject open(byte[] sealed, NXToyCryptoType key, long npsn) {
        byte[] plain = sealed == null ? null : new NXCrypto().decrypt(sealed, key, npsn);
        try {
            return plain == null ? null : new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }

    private static String ok(JSONObject result) throws JSONException {
        return new JSONObject().put("errorCode", 0).put("errorText", "").put("errorDetail", "").put("result", result).toString();
    }

    private static String error(int code, String text) throws JSONException {
        return new JSONObject().put("errorCode", code).put("errorText", text).put("errorDetail", "").toString();
    }
}
