/*
 * Checks two request-building paths. First, NXPEncryptableKt.encryptData turns a value map into
 * JSON bytes and encrypts them according to the NXPEncryptable's crypto type and key, checked by
 * decrypting with CipherUtil. Second, a request header decorator set on NXToyRequest is applied
 * each time getMessageHeader is called.
 */
package com.callalin.core_ktx.core.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.util.CipherUtil;
import com.callalin.core_ktx.core.networking.interfaces.NXPEncryptable;
import com.callalin.core_ktx.core.networking.interfaces.NXPEncryptableKt;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NXPRequestEncryptionTest {

    /**
     * The key is returned as a boxed long, the form the PRIVATE cipher is given here as the user's
     * npsn.
     */
    private static NXPEncryptable encryptable(NXPCryptoType type, long npsn) {
        return new NXPEncryptable() {
            @Override
            public Object getCryptoKey() {
                return npsn;
            }

            @Override
            public NXPCryptoType getCryptoType() {
                return type;
            }
        };
    }

    /**
     * A request body is its values as JSON, encrypted with the user's npsn: only the same npsn
     * reads it back. The common key is hidden in this build, so a COMMON body is not produced at
     * all rather than sent in plain text.
     */
    @Test
    public void bodyIsEncryptedWithTheUsersKey() {
        // LinkedHashMap keeps insertion order, so the serialized JSON can be compared as exact
        // text.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("guid", "1234567");
        values.put("count", 2);
        String json = "{\"guid\":\"1234567\",\"count\":2}";

        byte[] body = NXPEncryptableKt.encryptData(encryptable(NXPCryptoType.PRIVATE, 1234567L), values);
        assertNotNull(body);
        assertFalse(Arrays.equals(json.getBytes(StandardCharsets.UTF_8), body));
        byte[] plain = CipherUtil.Companion.decrypt(body, NXPCryptoType.PRIVATE, 1234567L);
        assertEquals(json, new String(plain, StandardCharsets.UTF_8));

        // With a different npsn, decryption must either fail (null) or give different text.
        byte[] otherUser = CipherUtil.Companion.decrypt(body, NXPCryptoType.PRIVATE, 7654321L);
        assertFalse(otherUser != null && json.equals(new String(otherUser, StandardCharsets.UTF_8)));

        // NONE returns the plain JSON bytes, and COMMON returns null, so no body is produced at
        // all.
        assertEquals(json, new String(NXPEncryptableKt.encryptData(encryptable(NXPCryptoType.NONE, 0L), values),
                StandardCharsets.UTF_8));
        assertNull(NXPEncryptableKt.encryptData(encryptable(NXPCryptoType.COMMON, 0L), values));
    }

    /**
     * Headers added by the postman's decorator appear when the headers are read, win over the
     * request's own, and leave the stored ones unchanged.
     */
    @Test
    public void headerDecoratorAddsHeadersOnRead() {
        NXToyRequest request = new NXToyRequest();
        Map<String, String> own = new HashMap<>();
        own.put("gid", "request");
        own.put("os", "A");
        request.putMessageHeader(own);
        request.setRequestHeaderDecorator(headers -> {
            // The decorator copies the map before changing it, so the request's stored headers
            // stay as they were.
            Map<String, String> decorated = new HashMap<>(headers);
            decorated.put("gid", "service");
            decorated.put("guid", "42");
            return decorated;
        });

        Map<String, String> sent = request.getMessageHeader();
        // The decorator's gid replaces the request's, guid is added, and os passes through
        // untouched.
        assertEquals("service", sent.get("gid"));
        assertEquals("42", sent.get("guid"));
        assertEquals("A", sent.get("os"));

        // With the decorator removed, reads return the stored headers again, without the
        // decorator's additions.
        request.setRequestHeaderDecorator(null);
        assertEquals("request", request.getMessageHeader().get("gid"));
        assertNull(request.getMessageHeader().get("guid"));
    }
}
