/*
 * Replaces a log value with its SHA-256 digest written as lowercase hex.
 */
package com.callalin.platform.stat.analytics.feature.logfilter;

import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NPAHashingFilter implements INPAFilter {

    @Override
    public String filter(String value) {
        return sha256(value);
    }

    public String sha256(String value) {

        if (value == null) {
            return null;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            md.update(value.getBytes());
            value = bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            NPAExceptionManager.getInstance().writeException(e);
        }

        return value;
    }

    public String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits, so the 32-byte digest yields 64
            // characters; byte -1 becomes "ff" and byte 10 becomes "0a".
            sb.append(NPAStringUtil.formatWithUSLocale("%02x", b));
        }

        return sb.toString();
    }
}
