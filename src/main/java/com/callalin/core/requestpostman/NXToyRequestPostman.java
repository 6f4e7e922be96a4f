/*
 * Sends HTTP requests through a Volley queue, either blocking for the reply or handing it to a
 * listener, and turns replies and failures into NXToyResult objects of the request's result class.
 * Both paths add the same identifying headers, decrypt bolt responses, parse JSON into the result
 * class, and map Volley errors by error type and HTTP status code to error codes. When a response
 * reports an expired token, the postman gets a new token, stores it on the request, publishes it
 * through tokenUpdateEvent and posts the request again. An invalid token is published for deletion
 * instead. Most exit paths overwrite the request body array with zeros, and a WAF IP block seen on
 * a 403 is broadcast to registered observers.
 */
package com.callalin.core.requestpostman;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXPToyEveRequest;
import com.callalin.core.requestpostman.request.NXToyBoaraRequest;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;
import com.callalin.core.requestpostman.request.NXToyCreateNPTokenRequest;
import com.callalin.core.requestpostman.request.NXToyIASRequest;
import com.callalin.core.requestpostman.request.NXToyIMSRequest;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.core.requestpostman.request.RequestHeaderDecorator;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXNetworkUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXWAFErrorObserver;
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.Games;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The constructor is public, so each instance owns its own started queue and observer list; only
 * the holder's instance is shared through getInstance.
 */
public class NXToyRequestPostman {
    /**
     * Created and started in the constructor. Both post paths add their Volley requests here.
     */
    private RequestQueue requestQueue;
    /**
     * A copy-on-write list lets notifyWafError iterate while another thread registers an observer,
     * without a ConcurrentModificationException.
     */
    private List<NXWAFErrorObserver> observerList = new CopyOnWriteArrayList<>();
    /**
     * Passed as the retry count of DefaultRetryPolicy. With a backoff multiplier of 1f, Volley
     * adds the current timeout to itself on each retry. The default policy therefore allows a
     * 30000 ms first attempt and one retry of 60000 ms.
     */
    public final int MAX_RETRIES_COUNT = 1;
    /**
     * Used twice: as the default per-attempt timeout, and as the fixed wait on the future in
     * postSyncRequest, whatever timeout the caller passed.
     */
    public final int TIME_OUT_MILLISECONDS = 30000;
    /**
     * Receives new tokens after a refresh and tokens to delete after an auth-not-valid reply,
     * keyed by the credential's guid.
     */
    private final NXPToyTokenUpdateEvent tokenUpdateEvent;

    /**
     * Lets the async token refresh hand the raw create-token result back to the code that must
     * re-post or fail the original request.
     */
    private interface NXTokenRefreshCallback {
        void invoke(@NonNull NXToyResult response);
    }

    /**
     * NoCache together with setShouldCache(false) in postRequest means responses are never served
     * from or stored in a cache.
     */
    public NXToyRequestPostman() {
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        tokenUpdateEvent = NXPToyTokenEventPublisherImpl.INSTANCE;
        // The queue starts its dispatcher threads here, so requests added later are processed at
        // once.
        requestQueue.start();
    }

    /**
     * The holder class is initialized on the first getInstance call, and that initialization
     * builds the shared instance.
     */
    private static class Singleton {
        private final static NXToyRequestPostman instance = new NXToyRequestPostman();
    }

    public static NXToyRequestPostman getInstance() {
        return Singleton.instance;
    }

    /**
     * Blocks the calling thread until a result is built, using a 30000 ms timeout and one retry.
     */
    public NXToyResult postSyncRequest(NXToyRequest toyRequest) {
        return postSyncRequest(toyRequest, new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, 1f));
    }

    /**
     * Same as the default overload, but with a caller-chosen per-attempt timeout and retry count
     * and a backoff multiplier of 1.
     */
    public NXToyResult postSyncRequest(NXToyRequest toyRequest, int timeoutMillis, int maxRetriesCount) {
        return postSyncRequest(toyRequest, new DefaultRetryPolicy(timeoutMillis, maxRetriesCount, 1f));
    }

    /**
     * Adds the request to the queue, waits on a RequestFuture, then decrypts or parses the bytes
     * according to the request type. It checks token error codes and may call itself again with
     * the refreshed request. A result is returned on every path shown, never null. The future is
     * completed through Volley's response delivery, so this must not block the thread that
     * delivery runs on.
     */
    private NXToyResult postSyncRequest(@NonNull NXToyRequest toyRequest, @NonNull RetryPolicy retryPolicy) {
        NXToyResult toyResult = null;
        byte[] responseBytes = null;

        // The decorator must be set before headers are read, both for the log below and for
        // getHeaders when Volley sends the request.
        toyRequest.setRequestHeaderDecorator(getRequestHeaderDecorator());

        // Logs the body before sending, because the body array is zeroed once the request
        // finishes.
        ToyLog.dd("### HTTPRequest : \n" + toyRequest.getMethod() + " " + toyRequest.getHttpURL()
                + "\nheader:" + NXJsonUtil.toPrettyPrintingJsonString(toyRequest.getMessageHeader())
                + "\nbody:" + NXJsonUtil.toPrettyPrintingJsonString(new String(toyRequest.getMessageBody())));

        // The same future serves as both success listener and error listener. A Volley error
        // therefore surfaces from get as an ExecutionException that wraps it.
        RequestFuture<byte[]> requestFuture = RequestFuture.newFuture();

        // The anonymous subclass reads headers and body from toyRequest at send time, so a retry
        // after a token update sends the updated values.
        Request request = new NXToyByteArrayRequest(toyRequest.getMethod().getValue(), toyRequest.getHttpURL(), requestFuture, requestFuture) {
            @Override
            public Map<String, String> getHeaders() {
                return toyRequest.getMessageHeader();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return toyRequest.getMessageBody();
            }
        };

        // The caller's policy governs Volley's own attempts. The wait below stays fixed at
        // TIME_OUT_MILLISECONDS regardless.
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);

        try {
            // A TimeoutException here means the future was not completed within 30000 ms, even if
            // Volley is still retrying under a longer policy.
            responseBytes = requestFuture.get(TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException exeExp) {
            if (exeExp.getCause() instanceof VolleyError) {
                toyResult = convertVolleyErrorToToyResult((VolleyError) exeExp.getCause(), toyRequest);
                clearMessageBody(toyRequest);

                return toyResult;
            } else {
                ToyLog.d("Catch exception. message is " + exeExp.getMessage());

                toyResult = NXNetworkUtil.makeErrorResult(
                        NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(),
                        "Fail to post request.",
                        NXToyRequestPostman.class.getSimpleName() + " fail to post " + toyRequest.getClass().getSimpleName() + " message is " + exeExp.getMessage(),
                        toyRequest.getResultClass());

                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), toyResult);
                clearMessageBody(toyRequest);

                return toyResult;
            }
        } catch (InterruptedException intExp) {
            ToyLog.d("Catch interrupt signal exception, but not receive response, message : " + intExp.getMessage());

            toyResult = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(),
                    "Catch interrupt signal exception, but not receive response.",
                    toyRequest.getClass().getSimpleName() + " catch interrupt signal exception, but not receive response."
                            + " fail to post " + toyRequest.getClass().getSimpleName() + " message is " + intExp.getMessage(),
                    toyRequest.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), toyResult);
            clearMessageBody(toyRequest);

            return toyResult;
        } catch (TimeoutException time) {
            ToyLog.d("Catch Network time out, Please check your network environment. ");

            toyResult = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.NETWORK_TIMEOUT.getCode(),
                    "Network time out.",
                    NXToyRequestPostman.class.getSimpleName() + " catch Network time out exception, Please check your network environment. : " + time,
                    toyRequest.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), toyResult);

            return toyResult;
        }

        // Only bolt responses are encrypted. Decryption uses the request's own crypto type and
        // key.
        if (toyRequest instanceof NXToyBoltRequest) {
            NXToyBoltRequest boltRequest = (NXToyBoltRequest) toyRequest;
            String responseDecryptedString;
            try {
                // Any exception from decryption, including from NXCrypto or building the String,
                // is turned into PARSE_ERR1 below.
                responseDecryptedString = decryptResponse(responseBytes,
                        boltRequest.getDecryptType(), boltRequest.getCryptoKey());
                if (NXStringUtil.isNotNull(responseDecryptedString)) {
                    ToyLog.dd("### HTTPResponse : " + responseDecryptedString);
                }
            } catch (Exception e) {
                NXToyResult result;
                e.printStackTrace();
                ToyLog.d("### HTTPResponse. Decrypt fail, and catch exception. message is " + e.getMessage());
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                        "Response decrypt fail.", NXToyRequestPostman.class.getSimpleName() +
                                " fail to decrypt, message is " + e.getMessage(), toyRequest.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                clearMessageBody(toyRequest);

                return result;
            }

            // The decrypted text is parsed like any other JSON response. An empty decrypted string
            // yields a SUCCESS result.
            toyResult = convertResponseToToyResult(responseDecryptedString, toyRequest.getResultClass());

            NXPAuthRequestCredential authRequestCredential = boltRequest.getAuthRequestCredential();
            // After an auth-not-valid reply, the stale token is published for deletion, and the
            // error result is still returned to the caller unchanged.
            if (toyResult.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
                handleServerAuthNotValidError(authRequestCredential);
            } else if (toyResult.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                // The refresh runs synchronously on this same thread through postSyncRequest, so
                // the caller waits for both the token request and the re-post.
                NXToyResult tokenResult = requestCreateNpToken(authRequestCredential);
                if (tokenResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String newToken = ((NXToyCreateTokenResult) tokenResult).result.npToken;
                    boltRequest.updateNpToken(newToken);
                    tokenUpdateEvent.onUpdateToken(boltRequest.getAuthRequestCredential().getGuid(), newToken);

                    // The re-post uses the default retry policy, not the one passed to this call.
                    // It repeats the whole pipeline, including another expiry check.
                    return postSyncRequest(boltRequest);
                } else {
                    NXToyResult errorResult = NXNetworkUtil.makeErrorResult(tokenResult.errorCode,
                            tokenResult.errorText, tokenResult.errorDetail, toyRequest.getResultClass());
                    clearMessageBody(boltRequest);

                    return errorResult;
                }
            }
        } else if (toyRequest instanceof NXToyPushRequest) {
            // The push, store and community branches parse exactly as the final else does. Only
            // bolt requests differ, by decrypting and checking token codes.
            toyResult = convertResponseToToyResult(new String(responseBytes), toyRequest.getResultClass());
        } else if (toyRequest instanceof NXToyStoreRequest) {
            toyResult = convertResponseToToyResult(new String(responseBytes), toyRequest.getResultClass());
        } else if (toyRequest instanceof NXToyCommunityRequest) {
            toyResult = convertResponseToToyResult(new String(responseBytes), toyRequest.getResultClass());
        } else {
            toyResult = convertResponseToToyResult(new String(responseBytes), toyRequest.getResultClass());
        }

        // Requests that implement NXPToyTokenExpiryHandler decide for themselves which error codes
        // mean unauthorized or expired. A bolt request that also implements it goes through both
        // checks.
        if (toyRequest instanceof NXPToyTokenExpiryHandler) {
            NXPToyTokenExpiryHandler expiryRequest = (NXPToyTokenExpiryHandler) toyRequest;
            // Results that validateAuth maps to neither case fall through to the common cleanup
            // and return.
            switch (expiryRequest.validateAuth(toyResult.errorCode)) {
                case UnauthorizedAuthToken:
                    handleServerAuthNotValidError(expiryRequest.getAuthRequestCredential());
                    break;
                case ExpiredAuthToken:
                    // Unlike the async path, the sync path always refreshes through
                    // NXToyCreateNPTokenRequest instead of the request's own refreshToken.
                    NXToyResult tokenResult = requestCreateNpToken(expiryRequest.getAuthRequestCredential());
                    if (tokenResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        String newToken = ((NXToyCreateTokenResult) tokenResult).result.npToken;
                        expiryRequest.updateWith(newToken);
                        tokenUpdateEvent.onUpdateToken(expiryRequest.getAuthRequestCredential().getGuid(), newToken);

                        // The re-posted request carries the token set by updateWith. Its result,
                        // cleanup included, becomes this call's result.
                        return postSyncRequest(toyRequest);
                    } else {
                        NXToyResult errorResult = NXNetworkUtil.makeErrorResult(tokenResult.errorCode,
                                tokenResult.errorText, tokenResult.errorDetail, toyRequest.getResultClass());
                        clearMessageBody(toyRequest);

                        return errorResult;
                    }
            }
        }

        // Runs only on the normal path. Retry and failure branches above clear the body themselves
        // before returning.
        clearMessageBody(toyRequest);

        // Logs the raw bytes, which for bolt requests are the encrypted form, not the decrypted
        // text logged earlier.
        ToyLog.dd("### HTTPSyncResponse :" + toyRequest.getHttpURL() + "\noriginalResponse : " + NXJsonUtil.toPrettyPrintingJsonString(new String(responseBytes)));

        return toyResult;
    }

    /**
     * Posts a create-token request for the credential and blocks until it returns. A failure is
     * logged and returned as-is for the caller to convert.
     */
    @NonNull
    private NXToyResult requestCreateNpToken(@NonNull NXPAuthRequestCredential authRequestCredential) {
        NXToyCreateNPTokenRequest newTokenRequest = new NXToyCreateNPTokenRequest(authRequestCredential);
        NXToyResult response = postSyncRequest(newTokenRequest);

        if (response.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            ToyLog.e("Refresh token failed. errorCode: " + response.errorCode + ", errorText: " + response.errorText + ", errorDetail: " + response.errorDetail);
        }

        return response;
    }

    /**
     * The lambda reads session and game state each time it runs, not when the decorator is
     * created. Headers built later therefore reflect the current guid and game identifiers.
     */
    private RequestHeaderDecorator getRequestHeaderDecorator() {
        return (messageHeader) -> {
            // The incoming map is copied, so the caller's map is never modified. A null map starts
            // the copy empty.
            Map<String, String> params = messageHeader != null ? new HashMap<String, String>(messageHeader) : new HashMap<String, String>();
            GameIdentifiers gamesInfo = Games.getInstance();
            NXPAuthRequestCredential authRequestCredential = NXToySessionManager.getInstance().getAuthRequestCredential();

            // put overwrites any caller-supplied value under the same key. Values that may be
            // missing go through getOrEmpty so each header key is always present.
            params.put("gid", NXPApplicationConfigManager.getInstance().getServiceId());
            params.put("guid", NXStringUtil.getOrEmpty(authRequestCredential.getGuid()));
            params.put("gsid", NXStringUtil.getOrEmpty(gamesInfo.getNXCMDServerID()));
            params.put("gcid", NXStringUtil.getOrEmpty(gamesInfo.getCharacterID()));
            params.put("world_id", NXStringUtil.getOrEmpty(gamesInfo.getWorldID()));
            params.put("channel_id", NXStringUtil.getOrEmpty(gamesInfo.getChannelID()));

            return params;
        };
    }

    /**
     * Non-blocking. The listener, when given, receives exactly one result per call chain, after
     * any token refresh and re-post.
     */
    public void postRequest(@NonNull NXToyRequest toyRequest, @Nullable NXToyRequestListener toyListener) {
        postRequest(toyRequest, new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, 1f), toyListener);
    }

    public void postRequest(@NonNull NXToyRequest toyRequest, int timeoutMillis, int maxRetriesCount,
                            @Nullable NXToyRequestListener toyListener) {
        postRequest(toyRequest, new DefaultRetryPolicy(timeoutMillis, maxRetriesCount, 1f), toyListener);
    }

    /**
     * Builds the error and response listeners that Volley calls on its delivery thread, then
     * queues the request. Results go only to the listener, which may be null.
     */
    public void postRequest(@NonNull NXToyRequest toyRequest, @NonNull RetryPolicy retryPolicy,
                            @Nullable NXToyRequestListener toyListener) {
        toyRequest.setRequestHeaderDecorator(getRequestHeaderDecorator());

        ToyLog.dd("### HTTPRequest : \n" + toyRequest.getMethod() + " " + toyRequest.getHttpURL()
                + "\nheader:" + NXJsonUtil.toPrettyPrintingJsonString(toyRequest.getMessageHeader()));

        // IAS and IMS requests use a separate error converter that also parses AuthFailureError
        // bodies. All other requests go through the general converter.
        Response.ErrorListener errListener = (VolleyError volleyError) -> {//error
            NXToyResult toyResult;
            // Because both branches zero the body before notifying, the listener never sees the
            // sent body.
            if (toyRequest instanceof NXToyIASRequest || toyRequest instanceof NXToyIMSRequest) {
                toyResult = convertVolleyInsignErrorToToyResult(volleyError, toyRequest);
            } else {
                toyResult = convertVolleyErrorToToyResult(volleyError, toyRequest);
            }

            clearMessageBody(toyRequest);

            if (toyListener != null) {
                toyListener.onComplete(toyResult);
            }
        };

        // The raw cast is needed because NXToyByteArrayRequest takes an untyped Response.Listener.
        // Responses always arrive as byte arrays.
        Response.Listener byteResListener = (Response.Listener<byte[]>) (response) -> {
            NXToyResult toyResult = null;

            if (toyRequest instanceof NXToyBoltRequest) {
                NXToyBoltRequest boltRequest = (NXToyBoltRequest) toyRequest;
                String serviceName = toyRequest.getClass().getSimpleName();
                String responseDecryptedString;
                try {
                    // Decryption failure is reported as PARSE_ERR5 here, whereas the sync path
                    // reports the same failure as PARSE_ERR1.
                    responseDecryptedString = decryptResponse(response, boltRequest.getDecryptType(), boltRequest.getCryptoKey());
                    ToyLog.dd("### " + serviceName + " HTTPResponse : " + responseDecryptedString);
                } catch (Exception e) {
                    e.printStackTrace();

                    ToyLog.d("### " + serviceName + " Decrypt fail, and catch exception. message is " + e.getMessage());
                    // The listener gets the decryption error immediately, and no token checks run
                    // on an undecryptable response.
                    toyResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR5.getCode(),
                            " fail to decrypt.", NXToyRequestPostman.class.getSimpleName()
                                    + " decrypt fail, and catch exception. message is : " + e.getMessage(),
                            boltRequest.getResultClass());
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController
                            .getInstance().getLocale(), toyResult);
                    clearMessageBody(toyRequest);
                    if (toyListener != null) {
                        toyListener.onComplete(toyResult);
                    }

                    return;
                }

                toyResult = convertResponseToToyResult(responseDecryptedString, boltRequest.getResultClass());

                NXPAuthRequestCredential authRequestCredential = boltRequest.getAuthRequestCredential();
                // As in the sync path, an auth-not-valid reply only publishes the token deletion.
                // The error result is then delivered normally below.
                if (toyResult.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
                    handleServerAuthNotValidError(authRequestCredential);
                } else if (toyResult.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                    // The refresh is itself an async postRequest. On success the original request
                    // is re-posted with the same listener. On failure the token error is copied
                    // into the request's result class.
                    requestCreateNpToken(authRequestCredential, (tokenResult) -> {
                        if (tokenResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            String newToken = ((NXToyCreateTokenResult) tokenResult).result.npToken;
                            boltRequest.updateNpToken(newToken);
                            tokenUpdateEvent.onUpdateToken(authRequestCredential.getGuid(), newToken);

                            // The re-post uses the default retry policy, not the one given to this
                            // call.
                            postRequest(boltRequest, toyListener);
                        } else {
                            NXToyResult errorResult = NXNetworkUtil.makeErrorResult(tokenResult.errorCode,
                                    tokenResult.errorText, tokenResult.errorDetail, toyRequest.getResultClass());
                            clearMessageBody(boltRequest);
                            if (toyListener != null) {
                                toyListener.onComplete(errorResult);
                            }
                        }
                    });
                    // Returning here keeps the listener from getting the expired-token result. It
                    // receives the outcome of the refresh chain instead.
                    return;
                }
            } else if (toyRequest instanceof NXToyBoaraRequest) {
                // Boara responses are plain text JSON whose field names are mapped before parsing.
                String responseString = new String(response);
                ToyLog.dd("### HTTPResponse : " + responseString);
                toyResult = convertBoaraResponseToToyResult(responseString, toyRequest.getResultClass());
            } else {
                String responseString = new String(response);
                ToyLog.dd("### HTTPResponse : " + responseString);
                toyResult = convertResponseToToyResult(responseString, toyRequest.getResultClass());
            }

            // In the async path the request supplies its own refreshToken. The success callback
            // updates the request, publishes the token and re-posts.
            if (toyRequest instanceof NXPToyTokenExpiryHandler) {
                NXPToyTokenExpiryHandler expiryRequest = (NXPToyTokenExpiryHandler) toyRequest;
                switch (expiryRequest.validateAuth(toyResult.errorCode)) {
                    case UnauthorizedAuthToken:
                        handleServerAuthNotValidError(expiryRequest.getAuthRequestCredential());
                        break;
                    case ExpiredAuthToken:
                        // On refresh failure the listener receives a plain NXToyResult built from
                        // the three error values, not an instance of the request's result class.
                        expiryRequest.refreshToken((String createdNewToken) -> {
                                    expiryRequest.updateWith(createdNewToken);
                                    tokenUpdateEvent.onUpdateToken(expiryRequest.getAuthRequestCredential().getGuid(), createdNewToken);

                                    postRequest(toyRequest, toyListener);
                                },
                                (errorCode, errorText, errorDetail) -> {
                                    clearMessageBody(toyRequest);
                                    if (toyListener != null) {
                                        toyListener.onComplete(new NXToyResult(errorCode, errorText, errorDetail));
                                    }
                                });
                        // Skips the delivery below, so only the refresh callbacks notify the
                        // listener.
                        return;
                }
            }

            clearMessageBody(toyRequest);

            if (toyListener != null) {
                toyListener.onComplete(toyResult);
            }
        };

        // Headers and body are read from toyRequest when Volley sends the request, so the values
        // set by updateNpToken or updateWith take effect on the re-post.
        Request request = new NXToyByteArrayRequest(toyRequest.getMethod().getValue(), toyRequest.getHttpURL(), byteResListener, errListener) {
            @Override
            public Map<String, String> getHeaders() {
                return toyRequest.getMessageHeader();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return toyRequest.getMessageBody();
            }
        };

        request.setRetryPolicy(retryPolicy);
        // Disables per-request caching, in addition to the NoCache queue.
        request.setShouldCache(false);

        requestQueue.add(request);
    }

    /**
     * Async counterpart of the blocking token request. The callback always runs, on success and on
     * failure, after any failure has been logged.
     */
    private void requestCreateNpToken(final @NonNull NXPAuthRequestCredential credential,
                                      final @NonNull NXTokenRefreshCallback refreshCallback) {
        ToyLog.d("Refresh token due to token expired.");

        postRequest(new NXToyCreateNPTokenRequest(credential), (NXToyResult response) -> {
            if (response.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.e("Refresh token failed. errorCode: " + response.errorCode + ", errorText: " + response.errorText + ", errorDetail: " + response.errorDetail);
            }

            refreshCallback.invoke(response);
        });
    }

    /**
     * Publishes the credential's current token for deletion under its guid. Nothing is published
     * when the credential holds no token.
     */
    private void handleServerAuthNotValidError(@NonNull NXPAuthRequestCredential authCredential) {
        String invalidToken = authCredential.getNpToken();
        if (invalidToken != null) {
            tokenUpdateEvent.onDeleteToken(authCredential.getGuid(), invalidToken);
        }
    }

    /**
     * Boara replies use code and message where the result classes expect errorCode and errorText.
     * This renames them on a parsed JSON object, then uses the common parser. For example,
     * {"code":5,"message":"x"} becomes {"errorCode":5,"errorText":"x"}.
     */
    private NXToyResult convertBoaraResponseToToyResult(String responseString, Class<? extends NXToyResult> responseClass) {
        if (responseString != null && responseString.length() > 0) {
            // Malformed JSON passes on untouched, and the common parser reports it as PARSE_ERR1.
            JsonElement jsonElement = null;
            try {
                jsonElement = JsonParser.parseString(responseString);
            } catch (JsonParseException e) {
                ToyLog.e("Boara response is not Json String. " + responseString);
            }
            // Arrays and primitives are passed on unchanged, because only objects have fields to
            // rename.
            if (jsonElement != null && jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                NXJsonUtil.changeFieldName(jsonObject, "code", "errorCode");
                NXJsonUtil.changeFieldName(jsonObject, "message", "errorText");
                responseString = jsonObject.toString();
            }
        }

        // Null and empty strings also reach this call, where they become a SUCCESS result.
        return convertResponseToToyResult(responseString, responseClass);
    }

    /**
     * Maps response text to a result. A null result class gives PARSE_ERR3. Null or empty text
     * gives SUCCESS. Text that fails to deserialize gives PARSE_ERR1 with the raw text as detail.
     */
    private NXToyResult convertResponseToToyResult(String responseString,
                                                   Class<? extends NXToyResult> responseClass) {
        // The null class is still passed to makeErrorResult, so the error result is built without
        // a target class.
        if (responseClass == null) {
            NXToyResult parseResult = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.PARSE_ERR3.getCode(),
                    NXToyRequestPostman.class.getSimpleName() + " fail to convert result. ResultClass is null, parsing fail",
                    "Response parsing fail",
                    responseClass
            );
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), parseResult);

            return parseResult;
        }

        // An empty body counts as success, for example a 204 reply with no content.
        if (responseString == null || responseString.length() == 0) {
            return NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.SUCCESS.getCode(),
                    "Success",
                    "Success",
                    responseClass
            );
        }

        NXToyResult toyResult = null;
        try {
            // Any exception from deserialization is caught, so a malformed body never escapes to
            // the listener or the sync caller.
            toyResult = NXJsonUtil.fromObject(responseString, responseClass);
        } catch (Exception e) {
            toyResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                    NXToyRequestPostman.class.getSimpleName() + " fail to convert result. Can not convert response to result class",
                    responseString, responseClass);
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), toyResult);
        }

        return toyResult;
    }

    /**
     * Checks transport-level errors first, then a 403 WAF block on bolt requests, then maps
     * ServerError bodies by HTTP status range and request type. Anything else becomes
     * UNKNOWN_ERROR.
     */
    private NXToyResult convertVolleyErrorToToyResult(VolleyError volleyError, NXToyRequest request) {
        NXToyResult commonError = parseVolleyCommonError(volleyError, request);

        if (commonError != null) {
            return commonError;
        }

        NetworkResponse networkResponse = volleyError.networkResponse;
        // A 403 body is parsed with the request's result class. The WAF code returns early and
        // notifies observers. Other 403 codes fall through to the general mapping below.
        if (networkResponse != null &&
                networkResponse.statusCode == 403 &&
                request instanceof NXToyBoltRequest) {
            NXToyResult errorResult = convertResponseToToyResult(new String(networkResponse.data), request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            // Observers are notified on the thread that runs this converter: Volley's delivery
            // thread for postRequest, or the caller's thread for postSyncRequest.
            if (errorResult.errorCode == NXToyErrorCode.TOYSERVER_WAF_IP_BLOCK.getCode()) {
                notifyWafError(errorResult.errorCode);
                return errorResult;
            }
        }

        NXToyResult errResult;
        // Only ServerError, including its subclasses, carries a body to parse here. Other Volley
        // errors, such as AuthFailureError, go to the UNKNOWN_ERROR branch at the end.
        if (volleyError instanceof ServerError) {
            if (volleyError.networkResponse == null) {
                ToyLog.d("Catch Server error, but not returns more detail info. " + volleyError.getMessage());
                errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(),
                        "Server error, but not returns more detail info.",
                        NXToyRequestPostman.class.getSimpleName() + "catch Server error, but not returns more detail info. : " + volleyError.getMessage(),
                        request.getResultClass());

                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errResult);

                return errResult;
            }
            String error = new String(volleyError.networkResponse.data);
            JsonObject jsonObject = null;
            try {
                JsonElement jsonElement = JsonParser.parseString(error);
                // Valid JSON that is not an object, such as an array or the literal null, is
                // rejected with PARSE_ERR1 just like unparsable text.
                if (jsonElement.isJsonNull() || !jsonElement.isJsonObject()) {
                    ToyLog.d("Catch Server error, but Error string is null or not Json String. " + error);
                    errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                            "Error string is null or not Json String.", NXToyRequestPostman.class.getSimpleName() +
                                    "catch Server error, but string is null or not Json String. : " + error, request.getResultClass());

                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errResult);
                    return errResult;
                } else {
                    jsonObject = jsonElement.getAsJsonObject();
                    ToyLog.d("Server error, Json Error String : " + jsonObject);
                }
            } catch (JsonParseException e) {
                ToyLog.e("Catch Server error, but string is not Json String. " + error);
                errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                        "Error string is not Json String.", NXToyRequestPostman.class.getSimpleName() +
                                "catch Server error, but Error string is not Json String. : " + error, request.getResultClass());

                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errResult);
                return errResult;
            }
            int httpStatusCode = volleyError.networkResponse.statusCode;

            // For 4xx codes, each request type reads its error fields under its own names. For
            // example, store requests use error_code, error and error_description, while push
            // requests use errorCode, error and errorDescription.
            if (httpStatusCode >= 400 && httpStatusCode < 500) {
                if (request instanceof NXToyPushRequest) {
                    errResult = NXNetworkUtil.makeErrorResult(jsonObject.get("errorCode").getAsInt(),
                            jsonObject.get("error").getAsString(), jsonObject.get("errorDescription").getAsString(), request.getResultClass());
                } else if (request instanceof NXToyBoltRequest || request instanceof NXPToyEveRequest) {
                    // If errorCode, errorText or errorDetail is missing, get returns null, and the
                    // resulting NullPointerException is mapped to PARSE_ERR1.
                    try {
                        errResult = NXNetworkUtil.makeErrorResult(jsonObject.get("errorCode").getAsInt(),
                                jsonObject.get("errorText").getAsString(), jsonObject.get("errorDetail").getAsString(),
                                request.getResultClass());
                    } catch (NullPointerException npe) {
                        ToyLog.e("NXToyBoltRequest Fail to parsing ErrorResponse, jsonObject:" + jsonObject);
                        errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                                "Response parsing fail.", NXToyRequestPostman.class.getSimpleName() +
                                        " fail to json parsing, message is " + npe.getMessage(), request.getResultClass());
                    }
                } else if (request instanceof NXToyStoreRequest) {
                    // Store errors use snake_case keys, unlike the other request types.
                    errResult = NXNetworkUtil.makeErrorResult(jsonObject.get("error_code").getAsInt(),
                            jsonObject.get("error").getAsString(), jsonObject.get("error_description").getAsString(), request.getResultClass());
                } else if (request instanceof NXToyCommunityRequest) {
                    // Missing community fields fall back to COMMUNITY_UNKNOWN_ERROR and empty
                    // strings instead of failing. For example, a 404 body {} gives
                    // COMMUNITY_UNKNOWN_ERROR with empty text and detail.
                    JsonElement errorCodeElement = jsonObject.get("errorCode");
                    JsonElement errorTextElement = jsonObject.get("error");
                    JsonElement errorDetailElement = jsonObject.get("errorDescription");

                    int errorCode = errorCodeElement != null ? errorCodeElement.getAsInt() : NXToyErrorCode.COMMUNITY_UNKNOWN_ERROR.getCode();
                    String errorText = errorTextElement != null ? errorTextElement.getAsString() : "";
                    String errorDetail = errorDetailElement != null ? errorDetailElement.getAsString() : "";

                    errResult = NXNetworkUtil.makeErrorResult(errorCode, errorText, errorDetail, request.getResultClass());
                } else {
                    errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                            "Unknown request type.", NXToyRequestPostman.class.getSimpleName() +
                                    " can not make error result, due to Unknown request type.", request.getResultClass());
                }
            } else if (httpStatusCode >= 500 && httpStatusCode < 600) {
                // Only community requests read their body on 500 or 503. Every other 5xx case,
                // including 502 for community, becomes TOYSERVER_INTERNAL_SERVER_ERROR.
                if ((httpStatusCode == 500 || httpStatusCode == 503) && request instanceof NXToyCommunityRequest) {
                    JsonElement errorCodeElement = jsonObject.get("errorCode");
                    JsonElement errorTextElement = jsonObject.get("error");
                    JsonElement errorDetailElement = jsonObject.get("errorDescription");

                    int errorCode = errorCodeElement != null ? errorCodeElement.getAsInt() : NXToyErrorCode.COMMUNITY_UNKNOWN_ERROR.getCode();
                    String errorText = errorTextElement != null ? errorTextElement.getAsString() : "";
                    String errorDetail = errorDetailElement != null ? errorDetailElement.getAsString() : "";

                    errResult = NXNetworkUtil.makeErrorResult(errorCode, errorText, errorDetail, request.getResultClass());
                } else {
                    errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(),
                            "Internal server error.", "Request success but toy internal server error. Please Check Toy Server environment.", request.getResultClass());
                }
            } else if (httpStatusCode >= 200 && httpStatusCode < 300) {
                // A 2xx status inside a ServerError is reported with the SUCCESS code but
                // redirection text.
                errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.SUCCESS.getCode(),
                        "Need to redirection.", "Request success but need to redirection. Please Check Toy's request postman.", request.getResultClass());
            } else if (httpStatusCode >= 300 && httpStatusCode < 400) {
                // The 3xx range maps to NEED_ADDITIONAL_ACTION, in the same way as in
                // handleVolleyInsignServerError.
                errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(),
                        "Need to additional action.", "Request success but need to additional action. Please Check Toy's request postman.", request.getResultClass());
            } else { //http status code 100 or other unknown HttpStatusCode
                // Covers 1xx and any status at or above 600.
                errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(),
                        request.getResultClass() + "Unknown error", "Please Check toy's request postman.", request.getResultClass());
            }

            // Localization runs once here for every status branch, after the error result has been
            // chosen.
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errResult);
            ToyLog.e("Convert Error response to error Result, HttpStatusCode : " + httpStatusCode + ", Error result is : \n " + errResult);
        } else {
            // Reached for any non-ServerError that parseVolleyCommonError did not recognise. This
            // result is not localized.
            ToyLog.e("Fail to convert error result. UnknownError. requestUrlString:" + request.getHttpURL() + ", volleyError:" + volleyError);
            errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "Fail to convert errorResponse ",
                    request.getResultClass() + " fail to convert error result. UnknownError.", request.getResultClass());
        }

        return errResult;
    }

    /**
     * Error converter for IAS and IMS requests. It shares the transport-level checks, then parses
     * the bodies of both ServerError and AuthFailureError.
     */
    private NXToyResult convertVolleyInsignErrorToToyResult(VolleyError volleyError, NXToyRequest request) {
        NXToyResult commonError = parseVolleyCommonError(volleyError, request);

        if (commonError != null) {
            return commonError;
        }

        // AuthFailureError is accepted alongside ServerError, so 401 and 403 bodies are parsed,
        // whereas the general converter turns AuthFailureError into UNKNOWN_ERROR.
        if (volleyError instanceof ServerError || volleyError instanceof AuthFailureError) {
            return handleVolleyInsignServerError(volleyError, request);
        } else {
            ToyLog.e("Fail to convert error result. UnknownError. requestUrlString:" + request.getHttpURL() + ", volleyError:" + volleyError);
            return NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "Fail to convert errorResponse ",
                    request.getResultClass() + " fail to convert error result. UnknownError.", request.getResultClass());
        }
    }

    /**
     * Produces a result from a server error body. A missing response gives INVALID_ARGS, a
     * non-object body gives PARSE_ERR1, and a 3xx status gives NEED_ADDITIONAL_ACTION. Any other
     * status deserializes the whole body into the result class.
     */
    private NXToyResult handleVolleyInsignServerError(VolleyError volleyError, NXToyRequest request) {
        NXToyResult errResult;
        // Error texts here come directly from getErrorText for the current locale, instead of a
        // later convertLocalizedText call.
        if (volleyError.networkResponse == null) {
            ToyLog.d("Catch Server error, but not returns more detail info. " + volleyError.getMessage());

            return NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(),
                    NXNetworkUtil.getErrorText(NXToyCommonPreferenceController.getInstance().getLocale(), NXToyErrorCode.INVALID_ARGS.getCode()),
                    NXToyRequestPostman.class.getSimpleName() + "catch Server error, but not returns more detail info. : " + volleyError.getMessage(),
                    request.getResultClass());
        } else {
            String error = new String(volleyError.networkResponse.data);
            JsonElement jsonElement = null;
            try {
                jsonElement = JsonParser.parseString(error);
                // Throwing here sends parseable but non-object bodies through the same catch
                // block, and so to PARSE_ERR1, as unparsable text.
                if (jsonElement == null || jsonElement.isJsonNull() || !jsonElement.isJsonObject()) {
                    throw new JsonParseException("Error string is not Json String.");
                }
            } catch (JsonParseException e) {
                ToyLog.e("Catch Server error, but string is not Json String. " + error);
                return NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                        NXNetworkUtil.getErrorText(NXToyCommonPreferenceController.getInstance().getLocale(), NXToyErrorCode.PARSE_ERR1.getCode()),
                        NXToyRequestPostman.class.getSimpleName() + "catch Server error, but Error string is not Json String. : " + error,
                        request.getResultClass());
            }

            ToyLog.d("Server error, Json Error String : " + jsonElement.getAsJsonObject());
            int httpStatusCode = volleyError.networkResponse.statusCode;

            // Only the 3xx range is special-cased. 4xx and 5xx bodies are trusted to match the
            // result class fields.
            if (httpStatusCode >= 300 && httpStatusCode < 400) {
                errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(),
                        "Need to additional action.",
                        "Request success but need to additional action. Please Check Toy's request postman.",
                        request.getResultClass());
            } else {
                // The body is deserialized as-is, so the server's own error code and text become
                // the result.
                errResult = NXJsonUtil.fromObject(error, request.getResultClass());
            }
        }

        return errResult;
    }

    /**
     * Maps network-level failures to fixed codes and returns null for anything else, so callers
     * know to inspect the HTTP response instead. The checks run in order, and the first match
     * wins.
     */
    @Nullable
    private static NXToyResult parseVolleyCommonError(VolleyError volleyError, NXToyRequest request) {
        // When volleyError is null, this returns an UNKNOWN_ERROR result built with the request's
        // result class.
        if (volleyError == null || request == null) {
            ToyLog.d("VolleyError is null or request is null.");

            NXToyResult errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                    "VolleyError or request is null.", NXToyRequestPostman.class.getSimpleName() + "'s VolleyError or request is null.",
                    request.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errResult);
            return errResult;
        }
        NXToyResult errResult;

        // The cause is tested first, so an unknown-host cause is reported as NETWORK_UNAVAILABLE
        // even when the error is also a NoConnectionError.
        if (volleyError.getCause() instanceof UnknownHostException) {
            UnknownHostException unknownHostException = (UnknownHostException) volleyError.getCause();
            ToyLog.d("Catch Network unavailable exception, Please check your network environment. " + unknownHostException.getMessage());
            errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_UNAVAILABLE.getCode(),
                    "Network unavailable.",
                    NXToyRequestPostman.class.getSimpleName() +
                            " catch unknown host exception, " +
                            "Please check your network environment. : " + unknownHostException.getMessage(),
                    request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errResult);
        } else if (volleyError.getCause() instanceof ConnectException || volleyError instanceof NoConnectionError) {
            ToyLog.d("Catch Connect exception, Please check Toy Server environment. " + volleyError.getMessage());
            errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(),
                    "Network connection exception.",
                    NXToyRequestPostman.class.getSimpleName() +
                            " catch Connection exception, " +
                            "Please check Toy Server environment.: " + volleyError,
                    request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errResult);
        } else if (volleyError instanceof TimeoutError) {
            ToyLog.d("Catch Network time out, Please check your network environment. " + volleyError.getMessage());
            errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_TIMEOUT.getCode(),
                    "Network time out.",
                    NXToyRequestPostman.class.getSimpleName() +
                            " catch Network time out exception, " +
                            "Please check your network environment. : " + volleyError,
                    request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errResult);
        } else if (volleyError instanceof ParseError) {
            // A Volley ParseError means Volley itself could not parse the response. It is mapped
            // to the same PARSE_ERR1 code used for JSON failures.
            errResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                    "Fail to parsing ErrorResponse.", NXToyRequestPostman.class.getSimpleName() +
                            " fail to parsing ErrorResponse. Volley's response parsingError. : " + volleyError,
                    request.getResultClass());
            ToyLog.e("Fail to parsing ErrorResponse, result:" + errResult);
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errResult);
        } else {
            // Null tells the caller that the error carries an HTTP response worth parsing.
            return null;
        }

        return errResult;
    }

    /**
     * Decrypts the raw response with the request's crypto type and key, then builds a String with
     * the platform default charset. Exceptions propagate to the callers, which turn them into
     * parse errors.
     */
    private String decryptResponse(byte[] response, NXToyCryptoType cryptoType, long cryptoKey) {
        ToyLog.d("Decrypt response using decrypt npsn key.");

        NXCrypto crypto = new NXCrypto();
        // A new NXCrypto is created per call, so no crypto state is kept between responses.
        return new String(crypto.decrypt(response, cryptoType, cryptoKey));
    }

    /**
     * Overwrites the byte array returned by getMessageBody with zeros. A null request or a null
     * body is ignored.
     */
    private void clearMessageBody(NXToyRequest request) {
        if (request == null) {
            return;
        }

        byte[] messageBody = request.getMessageBody();
        if (messageBody != null) {
            // Arrays.fill writes in place, so anything holding the same array, such as a later
            // retry that reads the body again, sees zeros.
            Arrays.fill(messageBody, (byte) 0);
        }
    }

    /**
     * Duplicates, judged by equals, are ignored, so an observer registered twice is notified once
     * per error.
     */
    public void addWafErrorObserver(@NonNull NXWAFErrorObserver observer) {
        if (observerList.contains(observer)) {
            return;
        }
        observerList.add(observer);
    }

    /**
     * Calls each observer in registration order with the WAF error code. An exception from one
     * observer stops the remaining ones and propagates to the converter.
     */
    private void notifyWafError(int errorCode) {
        for (NXWAFErrorObserver observer : observerList) {
            observer.onWafError(errorCode);
        }
    }
}
