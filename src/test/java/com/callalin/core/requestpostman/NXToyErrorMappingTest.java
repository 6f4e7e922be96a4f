/*
 * Checks two things. First, the numeric error codes agree across the SDK's NXToyErrorCode, the
 * Kotlin NXPErrorCode and AuthErrorCode, and map back to their constants. Second,
 * NXNetworkUtil.makeErrorResult keeps the caller's result class and convertLocalizedText replaces
 * network-error text by locale. TypedResult and NoDefaultConstructorResult are the two result
 * shapes passed to makeErrorResult: one it can instantiate and one it cannot.
 */
package com.callalin.core.requestpostman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXNetworkUtil;
import com.callalin.core_ktx.core.NXPErrorCode;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class NXToyErrorMappingTest {

    /**
     * Codes the servers send and the code compares with numbers: the SDK enum agrees with the
     * Kotlin NXPErrorCode and with AuthErrorCode, and each number names one constant.
     */
    @Test
    public void errorCodesKeepTheirNumbersAndMapBack() {
        // Names are collected first so Kotlin constants missing from the SDK enum are skipped;
        // valueOf would throw IllegalArgumentException for them.
        Set<String> names = new HashSet<>();
        for (NXToyErrorCode code : NXToyErrorCode.values()) {
            names.add(code.name());
        }
        for (NXPErrorCode kotlinCode : NXPErrorCode.values()) {
            if (names.contains(kotlinCode.name())) {
                // The constant's name is the assertion message, so a mismatch names the code that
                // drifted.
                assertEquals(kotlinCode.name(), kotlinCode.getCode(), NXToyErrorCode.valueOf(kotlinCode.name()).getCode());
            }
        }
        assertEquals(AuthErrorCode.InvalidAuth.value, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode());
        assertEquals(AuthErrorCode.TokenExpired.value, NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode());
        assertEquals(AuthErrorCode.AuthBannedUser.value, NXToyErrorCode.AUTH_BANNED_USER.getCode());
        assertEquals(AuthErrorCode.UserCancel.value, NXToyErrorCode.USER_CANCEL.getCode());
        // The Bolt cache replays exactly these two answers.
        assertEquals(-9, NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.getCode());
        assertEquals(-30, NXToyErrorCode.TOYSERVER_TOO_BUSY.getCode());

        Set<Integer> numbers = new HashSet<>();
        for (NXToyErrorCode code : NXToyErrorCode.values()) {
            // HashSet.add returns false for a number already seen, so the first duplicate fails
            // with its number. Each code must also convert back to the very same constant.
            assertTrue("duplicate number " + code.getCode(), numbers.add(code.getCode()));
            assertSame(code, NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(code.getCode()));
        }
        // A number no constant carries falls back to UNKNOWN_ERROR.
        assertSame(NXToyErrorCode.UNKNOWN_ERROR, NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(123456789));
    }

    /**
     * Has a no-argument constructor that passes 7 to the superclass. The test expects that 7 to
     * survive as requestTag after makeErrorResult fills in the error fields.
     */
    public static class TypedResult extends NXToyResult {
        public String payload = "set by constructor";

        public TypedResult() {
            super(NXToyErrorCode.SUCCESS.getCode(), "ok", "ok", 7);
        }
    }

    /**
     * Has no no-argument constructor, so makeErrorResult cannot build this class and returns a
     * plain NXToyResult with the error code.
     */
    public static class NoDefaultConstructorResult extends NXToyResult {
        public NoDefaultConstructorResult(int code) {
            super(code, "", "");
        }
    }

    /**
     * Error results come back as the caller's result type with the error triple, and a network
     * error's text is replaced by the locale's text.
     */
    @Test
    public void errorResultsKeepTheRequestedTypeAndGetLocalizedText() {
        NXToyResult result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_TIMEOUT.getCode(),
                "Network time out.", "detail", TypedResult.class);
        assertTrue(result instanceof TypedResult);
        assertEquals(NXToyErrorCode.NETWORK_TIMEOUT.getCode(), result.errorCode);
        assertEquals("detail", result.errorDetail);
        assertEquals(7, result.requestTag);

        NXToyResult fallback = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                "text", "detail", NoDefaultConstructorResult.class);
        assertSame(NXToyResult.class, fallback.getClass());
        assertEquals(NXToyErrorCode.PARSE_ERR1.getCode(), fallback.errorCode);

        // For en_US the exact English text is checked. For ko_KR the expectation comes from
        // getLocaleText, so the test does not depend on the translation's wording.
        NXNetworkUtil.convertLocalizedText("en_US", result);
        assertEquals("Request failed. Please check your network settings.", result.errorText);
        NXNetworkUtil.convertLocalizedText("ko_KR", result);
        assertEquals(NXNetworkUtil.getLocaleText("ko_KR", NXNetworkUtil.ResourceId.check_network), result.errorText);

        // A code without a localized text keeps the text it had.
        NXToyResult other = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "kept");
        NXNetworkUtil.convertLocalizedText("en_US", other);
        assertEquals("kept", other.errorText);
    }
}
