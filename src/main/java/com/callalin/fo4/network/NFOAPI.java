/*
 * Sends JSON POST calls to the app's API server through the shared NFOVolley queue, encrypts each
 * body and decrypts each reply with the key chosen by the instance's crypt type, and hands the
 * outcome to a listener as a typed result object. request checks the stored access-token expiry
 * first. When the token expires within an hour it sends one refresh call; calls that arrive
 * meanwhile wait in NFOVolley's static list and are replayed through requestProcess once the new
 * token is stored. In requestProcess, getHeaders adds the token and the app and OS headers,
 * getBody supplies the encrypted bytes, parseNetworkResponse takes an ERROR-INFO header or
 * decrypts the body, and onResponse builds the result. The fields mIV, mHeaderErrorCode and
 * mHeaderErrorMsg carry state between these steps and are overwritten by every new call on the
 * same instance.
 */
package com.callalin.fo4.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance keeps one crypt type, one result class and one optional progress dialog for its
 * whole life; request shows the dialog and whichever callback ends the call dismisses it.
 */
public class NFOAPI<T extends NFOAPIResult> {
    /**
     * requestProcess appends these paths to the fixed https host, and request compares the four
     * auth paths case-insensitively to skip the token check.
     */
    public static final String MSERVER_AUTH_ACCESSTOKEN_PATH = "/auth/accesstoken/";
    public static final String MSERVER_AUTH_COMMONKEY_PATH = "/auth/commonkey/";
    public static final String MSERVER_AUTH_REGISTER_PATH = "/auth/register/";
    public static final String MSERVER_AUTH_TERMS_DETAIL_PATH = "/auth/terms/detail/";
    public static final String MSERVER_AUTH_TERMS_PATH = "/auth/terms/";
    public static final String MSERVER_AUTH_UNREGISTER_PATH = "/auth/unregister/";
    public static final String MSERVER_CONF_PUSHKEY_EDIT_PATH = "/conf/pushkey/edit/";
    private static final String MSERVER_DOMAIN = "app-api.example";
    public static final String MSERVER_EDIT_DEVICE_ID = "/conf/deviceid/edit/";
    public static final String MSERVER_EDIT_PUSHTYPE_ACTIVE = "/v1/conf/pushtypeactive/edit/";
    public static final String MSERVER_GET_MAIN_APPUSER_EXTRADATA_PATH = "/v1/main/appuser/extradata/";
    public static final String MSERVER_GET_SELF_AUTH_TOKEN = "/v1/memberapi/encryption/encryptmobileapplogin/";
    public static final String MSERVER_NOTIBOX_LIST_PATH = "/noticebox/list/";
    public static final String MSERVER_PLAYTALK_CREATE_PATH = "/playtalk/create/";
    public static final String MSERVER_PLAYTALK_DELETE_PATH = "/playtalk/delete/";
    public static final String MSERVER_PLAYTALK_LIST_PATH = "/playtalk/list/";
    public static final String MSERVER_PLAYTALK_REPORT_PATH = "/playtalk/report/";
    private static final String MSERVER_PROTOCOL = "https://";
    public static final String MSERVER_PUSHACTIVE_EDIT_PATH = "/conf/pushactive/edit/";
    public static final String MSERVER_SETTING_TERMS_DETAIL_PATH = "/conf/terms/detail/";
    public static final String MSERVER_SETTING_TERMS_LIST_PATH = "/conf/terms/list/";
    public static final String MSERVER_TERMS_AGREE_PATH = "/conf/terms/agree/";
    public static final String MSERVER_TERMS_MULTI_AGREE_PATH = "/v1/conf/terms/agrees/";
    public static final String MSERVER_V5_MAIN_INIT = "/v5/main/init/";
    /**
     * Passed to listeners, with the default error string and a null result, when no server reply
     * could be used: a Volley error, or an exception while building the request or reading the
     * reply.
     */
    public static final int NFOAPI_ERROR = -999999999;

    /**
     * parseNetworkResponse sets this from the ERROR-INFO reply header on a Volley worker thread,
     * and onResponse reads it later; zero means the header was absent, and request and
     * requestProcess both reset it before sending.
     */
    private int mHeaderErrorCode;

    private String mHeaderErrorMsg;

    /**
     * Volley tag of the last call sent by requestProcess; it stays null while a call is only
     * waiting on a token refresh, so cancel has nothing to match then.
     */
    private String mRequestTAG;

    private Context mContext = null;

    private NFOPrefCtl mPref = null;

    /**
     * May be null. Only request shows it, so replayed queued calls reuse the dialog that their own
     * request showed.
     */
    private ProgressDialog mPd = null;

    /**
     * Picks the key for encrypt and decrypt: COMMON uses the stored common key, ENC the stored enc
     * key, and NONE sends and reads plain UTF-8. The access-token refresh ignores this setting and
     * always uses the enc key.
     */
    private CRYPTTYPE mCryptType = CRYPTTYPE.NONE;

    private int mIVSize = 16;

    /**
     * Shared by encrypt and decrypt, so a reply is decrypted with the IV of the last request this
     * instance sent; calls queued during a token refresh are therefore replayed each through the
     * instance that made them.
     */
    private byte[] mIV = new byte[16];

    private Class<T> mResultClass;

    public enum CRYPTTYPE {
        NONE,
        COMMON,
        ENC
    }

    /**
     * onComplete runs only for errorCode 0. onError gets either the server's code, text and result
     * object, or NFOAPI_ERROR, the default string and null, so implementations must cope with a
     * null result.
     */
    public interface NFOAPIListener<T extends NFOAPIResult> {
        void onComplete(T result);

        void onError(int errorCode, String errorText, T result);
    }

    /**
     * The context serves string resources, package info and the NFOVolley singleton; the
     * preference singleton supplies the keys, the tokens and the expiry that every call reads.
     */
    public NFOAPI(Context c, ProgressDialog pd, Class<T> clsResult, CRYPTTYPE cryptType) {
        NFOPrefCtl pref = NFOPrefCtl.getInstance();
        this.mContext = c;
        this.mPref = pref;
        this.mPd = pd;
        this.mCryptType = cryptType;
        this.mResultClass = clsResult;
    }

    /**
     * Creates the empty result by reflection, so T needs an accessible no-argument constructor. On
     * failure it returns null; the first field write in onResponse then throws, and the catch
     * there reports NFOAPI_ERROR.
     */
    private T getResultClass() {
        try {
            return this.mResultClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Draws a fresh random IV into mIV on every call, even for NONE, and then encrypts with the
     * key chosen by mCryptType. If anything throws, the result is an empty array and the request
     * goes out with an empty body instead of failing here.
     */
    private byte[] encrypt(String origText) {
        byte[] encryptBytes = new byte[0];
        try {
            new SecureRandom().nextBytes(this.mIV);
            CRYPTTYPE cryptType = this.mCryptType;
            if (cryptType == CRYPTTYPE.COMMON) {
                encryptBytes = NFOCrypto.encrypt(this.mPref.getCommonKey(), origText, this.mIV);
            } else if (cryptType == CRYPTTYPE.ENC) {
                encryptBytes = NFOCrypto.encrypt(this.mPref.getEncKey(), origText, this.mIV);
            } else {
                encryptBytes = origText.getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptBytes;
    }

    /**
     * Same as encrypt but always with the enc key; the refresh reply is read back by
     * decryptForAccessToken.
     */
    private byte[] encryptForAccessToken(String origText) {
        byte[] encryptBytes = new byte[0];
        try {
            new SecureRandom().nextBytes(this.mIV);
            return NFOCrypto.encrypt(this.mPref.getEncKey(), origText, this.mIV);
        } catch (Exception e) {
            e.printStackTrace();
            return encryptBytes;
        }
    }

    /**
     * Returns an empty string when decryption throws, for example on a wrong key or bad padding;
     * onResponse then cannot parse "" as JSON and reports NFOAPI_ERROR.
     */
    private String decrypt(byte[] cryptBytes) {
        String result = "";
        try {
            CRYPTTYPE cryptType = this.mCryptType;
            if (cryptType == CRYPTTYPE.COMMON) {
                return NFOCrypto.decrypt(this.mPref.getCommonKey(), cryptBytes, this.mIV);
            }
            if (cryptType == CRYPTTYPE.ENC) {
                return NFOCrypto.decrypt(this.mPref.getEncKey(), cryptBytes, this.mIV);
            }
            return new String(cryptBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Enc-key counterpart of decrypt for the refresh reply, with the same empty-string result on
     * failure.
     */
    private String decryptForAccessToken(byte[] cryptBytes) {
        String result = "";
        try {
            return NFOCrypto.decrypt(this.mPref.getEncKey(), cryptBytes, this.mIV);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Entry point for callers: it resets the header error state, shows the dialog if there is one,
     * then either sends the call at once or refreshes the access token first. The expiry is stored
     * as an absolute time in milliseconds. For example, an expiry 30 minutes ahead leaves
     * 1,800,000 ms, which is not above 3,600,000, so a call to a non-auth path takes the refresh
     * path.
     */
    public void request(final String apiPath, final JSONObject args, @NonNull final NFOAPIListener listener) {
        this.mHeaderErrorCode = 0;
        this.mHeaderErrorMsg = "";
        ProgressDialog progressDialog = this.mPd;
        // The dialog is shown only when it is not already visible; show can throw if its window is
        // gone, and the catch lets the call go on.
        if (!(progressDialog == null || progressDialog.isShowing())) {
            try {
                this.mPd.show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // The access token is refreshed first when it expires within an hour, except for the auth calls
        if (this.mPref.getAccessTokenExpireDate() - System.currentTimeMillis() > 3600000 || apiPath.equalsIgnoreCase(MSERVER_AUTH_COMMONKEY_PATH) || apiPath.equalsIgnoreCase(MSERVER_AUTH_REGISTER_PATH) || apiPath.equalsIgnoreCase(MSERVER_AUTH_TERMS_PATH) || apiPath.equalsIgnoreCase(MSERVER_AUTH_TERMS_DETAIL_PATH)) {
            requestProcess(apiPath, args, listener);
            return;
        }
        final NFOVolley nfoVolley = NFOVolley.getInstance(this.mContext);
        // Only the first caller to get here sends the refresh. Calls that arrive meanwhile are
        // replayed once it succeeds, or sent an error callback on failure.
        if (!NFOVolley.checkAccessTokenExpire()) {
            // A refresh is already running; queue this request until it finishes
            NFOVolley.addRequestInfo(new NFOAPIRequestInfo(this, apiPath, args, listener));
            return;
        }
        try {
            // The refresh body is the stored npToken as JSON, encrypted with the enc key whatever
            // mCryptType is.
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("npToken", this.mPref.getNPToken());
            final byte[] requestBody = encryptForAccessToken(jsonParams.toString());
            // Method 1 is Volley's POST; the literal URL is the protocol, the domain and the
            // access-token path joined.
            Request<String> req = new StringRequest(1, "https://app-api.example/auth/accesstoken/", new Response.Listener<String>() {
                public void onResponse(String response) {
                    JSONObject jsonObject = null;
                    try {
                        // The refresh reply is read into the caller's result type only for
                        // errorCode and errorText; parseResult is not called here.
                        T result = NFOAPI.this.getResultClass();
                        // A nonzero header code wins and the body was never decrypted, so
                        // jsonObject stays null; the nonzero errorCode keeps control out of the
                        // branch that reads it.
                        if (NFOAPI.this.mHeaderErrorCode != 0) {
                            result.errorCode = NFOAPI.this.mHeaderErrorCode;
                            result.errorText = NFOAPI.this.mHeaderErrorMsg;
                        } else {
                            jsonObject = new JSONObject(response);
                            result.errorCode = jsonObject.getInt("errorCode");
                            result.errorText = jsonObject.getString("errorText");
                        }
                        int i = result.errorCode;
                        if (i == 0) {
                            JSONObject jsonResult = jsonObject.getJSONObject("result");
                            // The new expiry is kept only if it is not earlier than the stored
                            // one, and the token is replaced only together with it, so a reply
                            // that carries an older expiry leaves the stored token as it is.
                            if (!jsonResult.isNull("accessTokenExpireDate")) {
                                long accessExpreDate = jsonResult.getLong("accessTokenExpireDate");
                                if (accessExpreDate >= NFOAPI.this.mPref.getAccessTokenExpireDate()) {
                                    NFOAPI.this.mPref.setAccessTokenExpireDate(accessExpreDate);
                                    if (!jsonResult.isNull("accessToken")) {
                                        NFOAPI.this.mPref.setAccessToken(jsonResult.getString("accessToken"));
                                    }
                                }
                            }
                            NFOVolley.getInstance(NFOAPI.this.mContext);
                            // The order is: clear the flag, send the call that started the
                            // refresh, then send each queued call through the instance that queued
                            // it, so each uses its own crypt type and dialog.
                            NFOVolley.setIsCheckAccessToken(false);
                            NFOAPI.this.requestProcess(apiPath, args, listener);
                            List<NFOAPIRequestInfo> requestInfoList = NFOVolley.getRequestInfoList();
                            if (requestInfoList != null && requestInfoList.size() > 0) {
                                for (NFOAPIRequestInfo info : requestInfoList) {
                                    info.api.requestProcess(info.requestPath, info.args, info.listener);
                                }
                                // On refresh failure queued listeners get an error callback
                                // instead.
                                NFOVolley.clearRequestList();
                            }
                        } else {
                            // When the server rejects the refresh, this caller gets the server's
                            // code and text, while queued callers get only NFOAPI_ERROR and the
                            // default text.
                            if (listener != null) {
                                listener.onError(i, result.errorText, result);
                            }
                            if (NFOAPI.this.mPd != null && NFOAPI.this.mPd.isShowing()) {
                                try {
                                    NFOAPI.this.mPd.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The queue is copied before it is cleared and the flag reset, so the
                            // waiting listeners are still notified afterwards; every failure path
                            // of the refresh ends with these same steps.
                            List<NFOAPIRequestInfo> queued = NFOAPI.snapshotQueue();
                            NFOVolley.getInstance(NFOAPI.this.mContext);
                            NFOVolley.clearRequestList();
                            NFOVolley.getInstance(NFOAPI.this.mContext);
                            NFOVolley.setIsCheckAccessToken(false);
                            NFOAPI.this.notifyQueuedError(queued);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        if (listener != null) {
                            listener.onError(NFOAPI.NFOAPI_ERROR, NFOAPI.this.mContext.getString(R.string.api_default_errorText), null);
                        }
                        if (NFOAPI.this.mPd != null && NFOAPI.this.mPd.isShowing()) {
                            try {
                                NFOAPI.this.mPd.dismiss();
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                        List<NFOAPIRequestInfo> queued = NFOAPI.snapshotQueue();
                        NFOVolley.getInstance(NFOAPI.this.mContext);
                        NFOVolley.clearRequestList();
                        NFOVolley.getInstance(NFOAPI.this.mContext);
                        NFOVolley.setIsCheckAccessToken(false);
                        NFOAPI.this.notifyQueuedError(queued);
                    }
                }
            }, new Response.ErrorListener() {
                // Volley errors for the refresh, such as a timeout or no connection, arrive here
                // instead of in onResponse.
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        listener.onError(NFOAPI.NFOAPI_ERROR, NFOAPI.this.mContext.getString(R.string.api_default_errorText), null);
                    }
                    if (NFOAPI.this.mPd != null && NFOAPI.this.mPd.isShowing()) {
                        try {
                            NFOAPI.this.mPd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    List<NFOAPIRequestInfo> queued = NFOAPI.snapshotQueue();
                    NFOVolley.getInstance(NFOAPI.this.mContext);
                    NFOVolley.clearRequestList();
                    NFOVolley.getInstance(NFOAPI.this.mContext);
                    NFOVolley.setIsCheckAccessToken(false);
                    NFOAPI.this.notifyQueuedError(queued);
                }
            }) {
                // Returns the bytes encrypted once when the request was built, so a retry resends
                // the same body.
                public byte[] getBody() {
                    try {
                        return requestBody;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                // Runs on a Volley worker thread before onResponse. The returned string starts as
                // the status code and is replaced by the decrypted body only when no ERROR-INFO
                // header set a code. With ERROR-INFO {"code":7,"text":"..."}, for example, the
                // body is never decrypted and onResponse reads 7 and the text from the fields.
                protected Response<String> parseNetworkResponse(NetworkResponse r) {
                    String parsed;
                    if (r != null) {
                        parsed = String.valueOf(r.statusCode);
                        try {
                            for (String key : r.headers.keySet()) {
                                // Exact, case-sensitive key match. A header value that is not JSON
                                // with "code" and "text" throws into the catch below, and the
                                // status-code string stays as the result.
                                if (key.equals("ERROR-INFO")) {
                                    JSONObject objError = new JSONObject(r.headers.get(key));
                                    NFOAPI.this.mHeaderErrorCode = objError.getInt("code");
                                    NFOAPI.this.mHeaderErrorMsg = objError.getString("text");
                                }
                            }
                            if (NFOAPI.this.mHeaderErrorCode == 0) {
                                parsed = NFOAPI.this.decryptForAccessToken(r.data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        parsed = "";
                    }
                    // Always reported as a success, so server-side errors reach onResponse and are
                    // told apart there by errorCode.
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(r));
                }

                // Built when Volley sends the request, so the access token is read from prefs at
                // that moment; app-version is left out if the package lookup fails.
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("content-type", "application/json");
                    params.put("access-token", NFOAPI.this.mPref.getAccessToken());
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = NFOAPI.this.mContext.getPackageManager().getPackageInfo(NFOAPI.this.mContext.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (packageInfo != null) {
                        params.put("app-version", packageInfo.versionName);
                    }
                    params.put("os-type", "A");
                    params.put("os-version", Build.VERSION.RELEASE);
                    return params;
                }
            };
            // Tagged with the access-token path rather than mRequestTAG, so cancel on the caller's
            // instance does not remove the refresh.
            req.setTag(MSERVER_AUTH_ACCESSTOKEN_PATH);
            nfoVolley.getRequestQueue().add(req);
        } catch (Exception e3) {
            // Reached if building the JSON body or queuing the request throws; nothing was sent,
            // so the refresh state is unwound just as when the server rejects it.
            e3.printStackTrace();
            if (listener != null) {
                listener.onError(NFOAPI_ERROR, this.mContext.getString(R.string.api_default_errorText), null);
            }
            ProgressDialog progressDialog2 = this.mPd;
            if (progressDialog2 != null && progressDialog2.isShowing()) {
                try {
                    this.mPd.dismiss();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            List<NFOAPIRequestInfo> queued = snapshotQueue();
            NFOVolley.getInstance(this.mContext);
            NFOVolley.clearRequestList();
            NFOVolley.getInstance(this.mContext);
            NFOVolley.setIsCheckAccessToken(false);
            notifyQueuedError(queued);
        }
    }

    /**
     * Sends the call itself, with no token check and without showing the dialog. It runs directly
     * from request, after this instance's refresh, or from another instance's refresh when this
     * call was queued. A null params is sent as an empty JSON object.
     */
    public void requestProcess(String apiPath, JSONObject params, @NonNull final NFOAPIListener listener) {
        this.mHeaderErrorCode = 0;
        this.mHeaderErrorMsg = "";
        // The path is appended as it stands, so it must begin with a slash, as every path constant
        // here does.
        String url = "https://app-api.example" + apiPath;
        this.mRequestTAG = apiPath;
        JSONObject jsonParams = params == null ? new JSONObject() : params;
        try {
            NFOVolley nfoVolley = NFOVolley.getInstance(this.mContext);
            final byte[] requestBody = encrypt(jsonParams.toString());
            Request<String> req = new StringRequest(1, url, new Response.Listener<String>() {
                public void onResponse(String response) {
                    try {
                        // A header error skips body parsing. Otherwise errorCode and errorText
                        // come from the reply and parseResult fills the subclass fields; a
                        // JSONException from it lands in the catch as NFOAPI_ERROR.
                        T result = NFOAPI.this.getResultClass();
                        if (NFOAPI.this.mHeaderErrorCode != 0) {
                            result.errorCode = NFOAPI.this.mHeaderErrorCode;
                            result.errorText = NFOAPI.this.mHeaderErrorMsg;
                        } else {
                            JSONObject jsonObject = new JSONObject(response);
                            result.errorCode = jsonObject.getInt("errorCode");
                            result.errorText = jsonObject.getString("errorText");
                            result.parseResult(jsonObject);
                        }
                        int i = result.errorCode;
                        // errorCode 0 means success. Any other value, including a header code,
                        // goes to onError together with the result object.
                        if (i == 0) {
                            if (listener != null) {
                                listener.onComplete(result);
                            }
                        } else if (listener != null) {
                            listener.onError(i, result.errorText, result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError(NFOAPI.NFOAPI_ERROR, NFOAPI.this.mContext.getString(R.string.api_default_errorText), null);
                        }
                    }
                    // Runs after the listener on every reply path, including the catch, so a
                    // dialog still showing from a call the listener started on this instance is
                    // dismissed here too.
                    if (NFOAPI.this.mPd != null && NFOAPI.this.mPd.isShowing()) {
                        try {
                            NFOAPI.this.mPd.dismiss();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Network failures report NFOAPI_ERROR with the default message and a null result,
                // never the server's text.
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        listener.onError(NFOAPI.NFOAPI_ERROR, NFOAPI.this.mContext.getString(R.string.api_default_errorText), null);
                    }
                    if (NFOAPI.this.mPd != null && NFOAPI.this.mPd.isShowing()) {
                        try {
                            NFOAPI.this.mPd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }) {
                public byte[] getBody() {
                    try {
                        return requestBody;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                protected Response<String> parseNetworkResponse(NetworkResponse r) {
                    String parsed;
                    if (r != null) {
                        parsed = String.valueOf(r.statusCode);
                        try {
                            for (String key : r.headers.keySet()) {
                                if (key.equals("ERROR-INFO")) {
                                    JSONObject objError = new JSONObject(r.headers.get(key));
                                    NFOAPI.this.mHeaderErrorCode = objError.getInt("code");
                                    NFOAPI.this.mHeaderErrorMsg = objError.getString("text");
                                }
                            }
                            if (NFOAPI.this.mHeaderErrorCode == 0) {
                                parsed = NFOAPI.this.decrypt(r.data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        parsed = "";
                    }
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(r));
                }

                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("content-type", "application/json");
                    params.put("access-token", NFOAPI.this.mPref.getAccessToken());
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = NFOAPI.this.mContext.getPackageManager().getPackageInfo(NFOAPI.this.mContext.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (packageInfo != null) {
                        params.put("app-version", packageInfo.versionName);
                    }
                    params.put("os-type", "A");
                    params.put("os-version", Build.VERSION.RELEASE);
                    return params;
                }
            };
            // The tag lets cancel remove this call from the queue while it is still pending.
            req.setTag(this.mRequestTAG);
            nfoVolley.getRequestQueue().add(req);
        } catch (Exception e2) {
            // Failures while building the request report the same default error; unlike request,
            // there is no queue to unwind here.
            e2.printStackTrace();
            if (listener != null) {
                listener.onError(NFOAPI_ERROR, this.mContext.getString(R.string.api_default_errorText), null);
            }
            ProgressDialog progressDialog = this.mPd;
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    this.mPd.dismiss();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the shared list into a new one, or returns an empty list when there is none, so
     * callers can iterate after the shared list is cleared.
     */
    private static List<NFOAPIRequestInfo> snapshotQueue() {
        List<NFOAPIRequestInfo> list = NFOVolley.getRequestInfoList();
        return list == null ? new ArrayList<NFOAPIRequestInfo>() : new ArrayList<NFOAPIRequestInfo>(list);
    }

    /**
     * Sends NFOAPI_ERROR with the default text to each queued listener and dismisses the dialog of
     * the instance that queued the call; the text comes from this instance's context.
     */
    private void notifyQueuedError(List<NFOAPIRequestInfo> queued) {
        for (NFOAPIRequestInfo info : queued) {
            if (info.listener != null) {
                info.listener.onError(NFOAPI_ERROR, this.mContext.getString(R.string.api_default_errorText), null);
            }
            ProgressDialog pd = info.api.mPd;
            if (pd != null && pd.isShowing()) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cancels the Volley requests tagged with mRequestTAG, that is, the last call this instance
     * sent through requestProcess; any exception is caught and printed.
     */
    public void cancel() {
        try {
            NFOVolley.getInstance(this.mContext).getRequestQueue().cancelAll(this.mRequestTAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
