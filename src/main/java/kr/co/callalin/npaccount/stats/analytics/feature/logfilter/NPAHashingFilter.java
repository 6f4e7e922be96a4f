/*
 * Replaces a field's value with its SHA-256 digest in hex. filter delegates to sha256, which
 * hashes the string's bytes and passes the digest to bytesToHex.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.logfilter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import kr.co.callalin.npaccount.stats.analytics.util.NPAStringUtil;

public class NPAHashingFilter implements INPAFilter {
    /**
     * Each byte goes through the "%02x" pattern, giving two hex characters per byte. A 32-byte
     * SHA-256 digest therefore becomes a 64-character string, and an empty array gives "".
     */
    public String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        byte[] array = bytes;
        int length = array.length;
        int i = 0;

        while (i < length) {
            builder.append(NPAStringUtil.formatWithUSLocale("%02x", array[i]));
            i++;
        }

        return builder.toString();
    }

    @Override
    public String filter(String data) {
        return sha256(data);
    }

    public String sha256(String log) {
        // A null value comes back as null, which NPALogFilterManager treats as keeping the header
        // value unchanged.
        if (log == null) {
            return null;
        } else {
            // falls back to the original value if SHA-256 is unavailable
            String hashedData = log;
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(log.getBytes());
                byte digestData[] = digest.digest();
                hashedData = bytesToHex(digestData);
            } catch (NoSuchAlgorithmException exception) {
                NPAExceptionManager.getInstance().writeException(exception);
            }

            return hashedData;
        }
    }
}
