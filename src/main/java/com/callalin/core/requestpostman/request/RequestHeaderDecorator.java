/*
 * Gives a request its final header map when it is read.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Adds headers to a request's own at the moment they are read (NXToyRequest.getMessageHeader),
 * without changing the stored ones.
 */
public interface RequestHeaderDecorator {
    /**
     * The stored headers may be null; return the full map to use in their place.
     */
    Map<String, String> getMessageHeader(@Nullable Map<String, String> messageHeader);
}
