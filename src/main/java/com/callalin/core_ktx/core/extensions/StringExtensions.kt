/*
 * Adds String, ByteArray, JSONObject and Editable extensions. The Base64 text and e-mail helpers
 * forward to NXStringUtil, while the URL, digit, hex, bold-span and char-copy helpers are computed
 * here. The hex pair follows the same upper-case, two-digits-per-byte rule as NXByteUtil.
 */
package com.callalin.core_ktx.core.extensions

import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Base64
import com.callalin.core.util.NXStringUtil
import org.json.JSONObject

/**
 * Base64 without line breaks, so the text fits in URLs and JavaScript string literals.
 */
fun String.base64EncodeStr(): String = NXStringUtil.base64EncodeStr(this, Base64.NO_WRAP)

/**
 * JSONObject.toString gives compact JSON, which is then encoded without line breaks.
 */
fun JSONObject.base64EncodeStr(): String = toString().base64EncodeStr()

/**
 * Decodes Base64 (with or without line breaks) as UTF-8; blank input gives "".
 */
fun String.base64DecodeStr(): String = NXStringUtil.base64DecodeStr(this, Base64.DEFAULT)

/**
 * True when the text decodes as Base64 and encodes back to the same text (line breaks and
 * padding aside).
 */
fun String.isBase64Encoded(): Boolean {
    // Trimming lets surrounding spaces and newlines pass; the pattern then admits only Base64
    // letters, inner \n and at most two trailing '='.
    val text = trim()
    if (text.isEmpty() || !BASE64_PATTERN.matches(text)) {
        return false
    }
    return try {
        val decoded = Base64.decode(text, Base64.DEFAULT)
        // The round trip rejects text with non-zero leftover bits: "YQ" decodes to "a" and
        // re-encodes as "YQ", but "YR" also decodes to "a" and so fails. A single dangling char
        // such as "Y" makes the decoder throw, which gives false.
        Base64.encodeToString(decoded, Base64.NO_WRAP).trimEnd('=') == text.replace("\n", "").trimEnd('=')
    } catch (e: IllegalArgumentException) {
        false
    }
}

private val BASE64_PATTERN = Regex("^[A-Za-z0-9+/\\n]+={0,2}$")

/**
 * True when the whole text is one e-mail address.
 */
fun String.containsEmail(): Boolean = NXStringUtil.containsEmail(this)

/**
 * Masks the second half of the local part: "abcd@x.com" gives "ab**@x.com"; "" when the text is
 * no e-mail.
 */
fun String.getMaskedEmail(): String = NXStringUtil.getMaskedEmail(this)

/**
 * Only checks for an '@' somewhere in the text, like NXStringUtil.isValidEmail.
 */
fun String.isValidEmail(): Boolean = NXStringUtil.isValidEmail(this)

/**
 * True for an absolute http or https URL with a host.
 */
fun String?.isValidHttpUrl(): Boolean {
    if (this.isNullOrBlank()) {
        return false
    }
    val uri = try {
        java.net.URI(this.trim())
    } catch (e: java.net.URISyntaxException) {
        return false
    }
    val scheme = uri.scheme?.lowercase() ?: return false
    // The scheme check ignores case, so HTTPS counts; host is null for forms like "http:/path" or
    // a registry-style authority, which give false.
    return (scheme == "http" || scheme == "https") && !uri.host.isNullOrEmpty()
}

/**
 * True for a non-empty text of decimal digits only.
 */
fun String.isDigitsOnly(): Boolean = isNotEmpty() && all { it in '0'..'9' }

/**
 * "{}" in place of a null or empty JSON text.
 */
fun String?.orEmptyJsonString(): String = if (this.isNullOrEmpty()) "{}" else this

/**
 * Two hex digits per byte: "0A1B" gives [0x0A, 0x1B]; an odd length or a non-hex digit throws
 * IllegalArgumentException.
 */
fun String.hexStringToBytes(): ByteArray {
    require(length % 2 == 0) { "Hex string must have an even length: $length" }
    return ByteArray(length / 2) { index ->
        val high = Character.digit(this[index * 2], 16)
        val low = Character.digit(this[index * 2 + 1], 16)
        // The position in the message is the char index of the high digit.
        require(high >= 0 && low >= 0) { "Invalid hex digit at ${index * 2}" }
        ((high shl 4) or low).toByte()
    }
}

/**
 * Upper-case hex, two digits per byte.
 */
fun ByteArray.toHexString(): String {
    val builder = StringBuilder(size * 2)
    for (byte in this) {
        // Masking maps negative bytes to 128 to 255, so 0xFF gives "FF" instead of an out-of-range
        // index.
        val value = byte.toInt() and 0xFF
        builder.append(HEX_DIGITS[value ushr 4]).append(HEX_DIGITS[value and 0x0F])
    }
    return builder.toString()
}

private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

/**
 * Bold from start (inclusive) to end (exclusive); a range outside the text leaves it plain.
 */
fun String.toBoldSpannableString(start: Int, end: Int): SpannableString {
    val spannable = SpannableString(this)
    // start in 0..end means 0 <= start <= end; e.g. "Hello" with 0 and 2 bolds "He", while 3 and 9
    // leave the text plain.
    if (start in 0..end && end <= length) {
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}

/**
 * Copies the text without making a String of it, so a password can be wiped afterwards.
 */
fun Editable?.toCharArray(): CharArray {
    if (this == null) {
        return CharArray(0)
    }
    val chars = CharArray(length)
    // Same copy as NXCharUtil.getChars: Editable.getChars writes straight into the array and no
    // String of the text is made.
    getChars(0, length, chars, 0)
    return chars
}
