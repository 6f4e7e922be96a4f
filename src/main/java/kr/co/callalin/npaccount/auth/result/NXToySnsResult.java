/*
 * Carries an SNS provider outcome as a free-form map, with the request tag chosen by the caller so
 * one class serves several calls.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Result of an SNS provider call (connection status, user info, tokens, friends); the values the
 * provider handed back are kept by key.
 */
public class NXToySnsResult extends NXToyResult {

    /**
     * LinkedHashMap keeps keys in insertion order.
     */
    public Map<String, Object> result = new LinkedHashMap<>();

    public NXToySnsResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }
}
