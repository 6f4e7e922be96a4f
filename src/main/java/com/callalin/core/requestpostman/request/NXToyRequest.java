/*
 * Base request holding the URL, method, headers, body and result class. Subclasses fill these in
 * before a postman sends the request. The URL is set whole first and then extended with paths.
 * Headers merge into one map and can be rewritten on read by an optional decorator.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyRequest {
    /**
     * putMessageHeader merges into this map, so a later value for the same key replaces the
     * earlier one.
     */
    private Map<String, String> messageHeader = new HashMap<>();
    private NXToyRequestMethod method = NXToyRequestMethod.GET;
    /**
     * Until a subclass sets one, the body is an empty byte array and the method is GET.
     */
    private byte[] messageBody = "".getBytes();
    private String httpURL = "";
    /**
     * Stays null until setResultClass is called.
     */
    private Class<? extends NXToyResult> resultClass;
    @Nullable
    private RequestHeaderDecorator requestHeaderDecorator;

    public void addPathToHttpURL(String s) {
        this.httpURL += s;
    }

    public Map<String, String> getMessageHeader() {
        // With a decorator set, callers get whatever it returns for the stored map. Without one,
        // they get the stored map itself.
        return requestHeaderDecorator != null ?
                requestHeaderDecorator.getMessageHeader(messageHeader) :
                messageHeader;
    }

    public void putMessageHeader(@NonNull Map<String, String> headers) {
        messageHeader.putAll(headers);
    }

    public String getHttpURL() {
        return httpURL;
    }

    public byte[] getMessageBody() {
        return messageBody;
    }

    public NXToyRequestMethod getMethod() {
        return method;
    }

    public Class<? extends NXToyResult> getResultClass() {
        return resultClass;
    }

    public void setHttpURLWithoutPath(String httpURL) {
        // This overwrites any path added so far, so it has to be called before addPathToHttpURL.
        this.httpURL = httpURL;
    }

    public void setMessageBody(byte[] body) {
        this.messageBody = body;
    }

    public void setMethod(NXToyRequestMethod method) {
        this.method = method;
    }

    public void setRequestHeaderDecorator(@Nullable RequestHeaderDecorator requestHeaderDecorator) {
        this.requestHeaderDecorator = requestHeaderDecorator;
    }

    public void setResultClass(Class<? extends NXToyResult> resultClass) {
        this.resultClass = resultClass;
    }
}
