/*
 * Stateless string helpers kept in one object: null and blank checks, a loose email check and
 * masking, query-string parsing, a char-code trim and substring search, joining and numeric
 * checks, Base64 conversion and building an InSign SSO URL from app config. getMaskedEmail relies
 * on isValidEmail, which uses isNullOrEmpty and the local indexOf. The String Base64 encoder
 * delegates to the ByteArray one. Most helpers return an empty string rather than null or an
 * exception when input is null, blank or fails to decode.
 */
package com.callalin.core_ktx.core.utils

import android.net.Uri
import android.util.Base64
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object NXPStringUtil {

    /**
     * Blank counts as null here, so "  " gives true, unlike isNullOrEmpty.
     */
    fun isNull(str: String?) = str.isNullOrBlank()

    fun isNotNull(str: String?) = !isNull(str)

    fun isNullOrEmpty(sequence: CharSequence?) = sequence == null || sequence.length == 0

    fun isNotEmpty(str: CharSequence?) = !str.isNullOrEmpty()

    fun getMaskedEmail(targetEmail: String): String {
        // Empty input or input without '@' returns an empty string.
        if (!isValidEmail(targetEmail)) return ""
        val surroundingChar = "@"


        val splitEmailSurroundingChar = targetEmail.split(Regex(surroundingChar)).dropLastWhile { it.isEmpty() }.toTypedArray()

        // Number of local-part chars left visible: half the part before the first '@', rounded up,
        // so 4 chars keep 2 and 5 keep 3.
        val splitMaskedMaxLengthFromUserId  =  kotlin.math.ceil((splitEmailSurroundingChar.get(0).length.toDouble() / 2)).toInt()

        // The first alternative matches the kept prefix plus one more char at the start. Each
        // later match is anchored by \G to the end of the previous one, so masking covers only the
        // run of non-'@' chars, stops at '@' and leaves the domain untouched.
        val maskingRegex =
            "(^[^$surroundingChar]{$splitMaskedMaxLengthFromUserId}|(?!^)\\G)[^$surroundingChar]"

        return targetEmail.replace(Regex(maskingRegex), "\$1*")

    }

    /**
     * Splits on '&' and then on '='. Only pieces that give exactly two parts are kept, so
     * "a=1&b&c=" gives {a=1}. Values are URL-decoded as UTF-8 and keys are not. A later duplicate
     * key overwrites an earlier one.
     */
    fun parseQueryString(queryString: String): Map<String, String> {
        val output = hashMapOf<String, String>()

        val parameters = queryString.split(Regex("&")).dropLastWhile { it.isEmpty() }

        parameters.forEach { parameter ->
            val pairs = parameter.split(Regex("=")).dropLastWhile { it.isEmpty() }
            if (pairs.size == 2) {
                // A value that fails to decode, such as a malformed %-escape, is skipped and the
                // exception is not rethrown.
                try {
                    output[pairs[0]] = URLDecoder.decode(pairs[1], "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.toString()
                } catch (e: IllegalArgumentException) {
                    e.toString()
                }
            }
        }
        return output
    }

    fun isNullOrBlank(sequence: CharSequence?) = sequence == null || sequence.isBlank()

    fun isNotBlank(sequence: CharSequence?) = !isNullOrBlank(sequence)

    // Strips leading and trailing characters up to and including the space character.
    fun trim(sequence: CharSequence): CharSequence {
        var length = sequence.length
        var start = 0
        while (start < length && sequence[start] <= ' ') {
            start++
        }
        while (start < length && sequence[length - 1] <= ' ') {
            length--
        }
        // Returns the same sequence object when nothing was stripped. An input made only of such
        // chars yields an empty subsequence.
        return if (start > 0 || length < sequence.length) sequence.subSequence(start, length) else sequence
    }

    // Plain substring search with the same contract as String.indexOf(String, Int).
    fun indexOf(source: CharSequence, target: CharSequence, fromIndex: Int): Int {
        val sourceCount = source.length
        val targetCount = target.length
        // Follows String.indexOf edge cases: a start at or past the end finds only an empty
        // target, reported at the source length.
        if (fromIndex >= sourceCount) {
            return if (targetCount == 0) sourceCount else -1
        }
        var index = if (fromIndex < 0) 0 else fromIndex
        if (targetCount == 0) {
            return index
        }
        val first = target[0]
        // Last index at which a full match can still begin.
        val max = sourceCount - targetCount
        while (index <= max) {
            // Look for the first character.
            if (source[index] != first) {
                index++
                while (index <= max && source[index] != first) {
                    index++
                }
            }
            // Found the first character, now compare the rest.
            if (index <= max) {
                // Example: for source "hello" and target "ll", the scan stops at index 2. Then
                // j=3, end=4, and source[3] equals target[1], so j reaches end and 2 is returned.
                var j = index + 1
                val end = j + targetCount - 1
                var k = 1
                while (j < end && source[j] == target[k]) {
                    j++
                    k++
                }
                if (j == end) {
                    return index
                }
            }
            index++
        }
        return -1
    }

    fun isValidEmail(email: CharSequence): Boolean {
        // Only checks that the text is non-empty and contains '@', so "@" alone passes.
        return !isNullOrEmpty(email) && indexOf(email, "@", 0) > -1
    }

    /**
     * Puts the delimiter between items only. A null or blank delimiter falls back to ", ", so
     * ["a","b"] with null gives "a, b". An empty list gives "".
     */
    fun changeStringListToString(stringList: List<String>, delimeter: String?): String {
        val builder = StringBuilder()
        for (i in 0 until stringList.size) {
            builder.append(stringList[i])
            if (i != stringList.size - 1) {
                if (isNull(delimeter)) {
                    builder.append(", ")
                } else {
                    builder.append(delimeter)
                }
            }
        }
        return builder.toString()
    }

    /**
     * True only if every char is a digit. Char.isDigit also counts non-ASCII digits. A sign or
     * decimal point fails, and an empty string returns true.
     */
    fun isDecimal(str: String): Boolean {
        for (i in 0 until str.length) {
            if (!str[i].isDigit()) return false
        }

        return true
    }

    /**
     * The Int range applies: "3000000000" fails isInteger but passes isNumeric, which also accepts
     * "1.5" and "1e3".
     */
    fun isInteger(str: String) = str.toIntOrNull() != null
    fun isNumeric(str: String) = str.toDoubleOrNull() != null

    @JvmOverloads
    fun base64DecodeStr(encodedStr: String, flags: Int = Base64.DEFAULT): String {
        if (isNull(encodedStr))
            return ""
        return try {
            String(Base64.decode(encodedStr.toByteArray(Charsets.UTF_8), flags), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmOverloads
    fun base64EncodeStr(originalString: String, flags: Int = Base64.DEFAULT): String? {
        return base64EncodeStr(originalString.toByteArray(Charsets.UTF_8), flags)
    }

    /**
     * A null array and an encoding failure both yield "".
     */
    fun base64EncodeStr(originalBytes: ByteArray?, flags: Int): String? {
        if (originalBytes == null) {
            return ""
        }

        return try {
            Base64.encodeToString(originalBytes, flags)
        } catch (e: Exception) {
            ""
        }
    }

    fun getOrEmpty(str: String?) = getOrDefault(str, "")

    fun getOrDefault(str: String?, defaultStr: String) = str ?: defaultStr

    /**
     * Appends the delimiter after every element, then cuts one delimiter length off the end, so
     * ["a","b"] with "," gives "a,b". A null element or delimiter is appended as the text "null".
     * The cut uses the same four-char length, so the two stay consistent.
     */
    fun convertStringArrayToString(strArr: Array<String?>, delimiter: String?): String {
        val builder = StringBuilder()
        for (str in strArr) {
            builder.append(str).append(delimiter)
        }
        // Drops the trailing delimiter. An empty array returns an empty string.
        return if (builder.isEmpty()) "" else builder.substring(0, builder.length - delimiter.toString().length)
    }

    /**
     * Reads the InSign server URL and service id from the config singleton on every call, then
     * appends the /sso path plus gid, game_token, redirect_uri and locale. Uri.Builder
     * percent-encodes the values.
     */
    fun createInSignSSOUrlString(npToken: String, redirectUrlString: String, locale: String): String {
        val baseURLString: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign)
        val gid: String = NXPApplicationConfigManager.getInstance().serviceId

        return Uri.parse(baseURLString).buildUpon()
            .appendPath("sso")
            .appendQueryParameter("gid",gid)
            .appendQueryParameter("game_token",npToken)
            .appendQueryParameter("redirect_uri",redirectUrlString)
            .appendQueryParameter("locale",locale)
            .build().toString()
    }

    /**
     * Gives the same result as getOrEmpty.
     */
    fun escapeNull(str: String?): String {
        return if (str == null) {
            ""
        } else {
            str
        }
    }
}
