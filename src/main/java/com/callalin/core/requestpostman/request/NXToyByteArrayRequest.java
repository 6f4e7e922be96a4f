/*
 * Delivers the response body to one listener as raw bytes: Volley calls parseNetworkResponse off
 * the main thread and then deliverResponse with its result.
 */
package com.callalin.core.requestpostman.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Volley request whose answer is the raw body: the postman decrypts and parses it itself.
 */
public class NXToyByteArrayRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;

    public NXToyByteArrayRequest(int method, String url, Response.Listener<byte[]> listener,
                                 Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // A null body becomes an empty array, so a successful parse always hands the listener an
        // array.
        byte[] data = response.data == null ? new byte[0] : response.data;
        // The response's cache headers decide how Volley may cache the body.
        return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // With no listener the body is dropped; errors still go to the error listener given to
        // super.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
