/*
 * Static helpers for strings: blank and empty checks, whitespace trimming on any CharSequence,
 * regex matching and counting, a loose email check, masking of emails and phone numbers, joining,
 * numeric checks, Base64 conversion through the Android codec, query-string parsing and formatting
 * that tolerates null. The methods keep no state and do not depend on each other's order. Several
 * of them, such as isValidEmail, getMaskedEmail and the numeric checks, first call isNull,
 * isNullOrEmpty or indexOf, so null input gives false or "" instead of an exception.
 */
package com.callalin.core.util;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NXStringUtil {

    /**
     * Treats null, and any string made only of characters at or below a space (String.trim's
     * rule), as empty, so "  \t" counts as null here.
     */
    public static boolean isNull(String str){
        if (str == null) return true;
        return str.trim().length() == 0;
    }

    public static boolean isNotNull(String str){
        return !isNull(str);
    }

    /**
     * Unlike isNullOrBlank, this does not treat a string of spaces as empty: " " gives false.
     */
    public static boolean isNullOrEmpty(@Nullable CharSequence charSequence){
        return null == charSequence || charSequence.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable CharSequence charSequence){
        return !isNullOrEmpty(charSequence);
    }

    public static boolean isNullOrBlank(@Nullable CharSequence charSequence) {
        if (charSequence == null) {
            return true;
        } else {
            return trim(charSequence).length() == 0;
        }
    }

    public static boolean isNotBlank(@Nullable CharSequence charSequence) {
        return !isNullOrBlank(charSequence);
    }

    public static CharSequence trim(@NonNull CharSequence charSequence) {
        // Uses the same rule as String.trim (any char at or below ' '), but works on any
        // CharSequence and returns the input object itself when nothing is removed.
        int startLen = charSequence.length();

        int start;
        int end;
        // The body is empty: the loop header alone moves start to the first kept character. For an
        // all-blank input it stops at startLen.
        for(start = 0; start < startLen && charSequence.charAt(start) <= ' '; ++start) {
        }

        end = startLen;

        // The start < startLen guard keeps end from going below zero. If a kept character exists,
        // the backward scan stops at it. If none exists, the loop never runs and
        // subSequence(startLen, startLen) gives an empty sequence.
        while(start < startLen && charSequence.charAt(end - 1) <= ' ') {
            --end;
        }

        return start <= 0 && end >= charSequence.length() ? charSequence : charSequence.subSequence(start, end);
    }

    public static String getCommaValue(double dval){
        // "#,###" groups by thousands and prints no fraction digits, rounding half-even: 1234567.5
        // becomes "1,234,568" and 2.5 becomes "2". The grouping symbol follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        return decimalFormat.format(dval);
    }

    public static boolean matchingPattern(String pattern, String targetString){
        // matches() requires the whole target to fit the pattern, not just a substring. The
        // pattern is compiled again on every call.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(targetString);
        return m.matches();
    }

    public static int getMatchCount(String pattern, String targetString){
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(targetString);

        // find(int) resets the matcher and throws when the position is past the end of the input,
        // hence the pos <= length bound.
        int pos = 0;
        int count = 0;
        while (pos <= targetString.length() && m.find(pos)) {
            count++;
            // After an empty match the position moves one past it, so the loop cannot find the
            // same spot forever. Example: "a*" on "ba" matches empty at 0, then "a" at 1..2, then
            // empty at 2, giving a count of 3.
            pos = m.end() == m.start() ? m.end() + 1 : m.end();
        }

        return count;
    }

    public static boolean containsEmail(String target){
        if(isNull(target)){
            return false;
        }
        // The pattern is anchored with ^ and $, so find() succeeds only when the entire string is
        // one address. Matching is case-insensitive, and the final label must have 2 to 6 letters.
        Pattern pattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(target);
        return matcher.find();
    }

    public static boolean isValidEmail(CharSequence target) {
        if (isNullOrEmpty(target)) {
            return false;
        } else {
            // Only the presence of an '@' anywhere is checked, so "@" alone passes.
            return indexOf(target, "@", 0) > -1;
        }
    }

    /**
     * Follows String.indexOf semantics for CharSequence. An empty needle returns fromIndex clamped
     * to 0..length, a negative fromIndex starts at 0, and -1 means not found.
     */
    public static int indexOf(CharSequence thiz, CharSequence other, int fromIndex) {
        int thizLen = thiz.length();
        int otherLen = other.length();
        if (fromIndex >= thizLen) {
            return otherLen != 0 ? -1 : thizLen;
        } else {
            if (fromIndex < 0) {
                fromIndex = 0;
            }

            if (otherLen == 0) {
                return fromIndex;
            } else {
                char firstOtherLetter = other.charAt(0);
                // This is the last start position at which the needle still fits. If the needle is
                // longer than the haystack, the value is negative and the loop never runs.
                int maxIndexOfOtherFirstLetter = thizLen - otherLen;

                for(int indexOfThiz = fromIndex; indexOfThiz <= maxIndexOfOtherFirstLetter; ++indexOfThiz) {
                    if (thiz.charAt(indexOfThiz) != firstOtherLetter) {
                        // Skips ahead to the next occurrence of the needle's first character.
                        do {
                            ++indexOfThiz;
                            if (indexOfThiz > maxIndexOfOtherFirstLetter) {
                                break;
                            }
                        } while(thiz.charAt(indexOfThiz) != firstOtherLetter);
                    }

                    if (indexOfThiz <= maxIndexOfOtherFirstLetter) {
                        int firstMatchingIndex = indexOfThiz + 1;
                        // This is one past the last haystack index that the rest of the needle
                        // must cover. Example: searching "ab@c" for "@" stops at index 2. Both
                        // firstMatchingIndex and indexOfOther are 3, the compare loop does
                        // nothing, and 2 is returned.
                        int indexOfOther = firstMatchingIndex + otherLen - 1;
                        int indexOfOtherLetter = 1;

                        while(firstMatchingIndex < indexOfOther && thiz.charAt(firstMatchingIndex) == other.charAt(indexOfOtherLetter)) {
                            ++firstMatchingIndex;
                            ++indexOfOtherLetter;
                        }

                        if (firstMatchingIndex == indexOfOther) {
                            return indexOfThiz;
                        }
                    }
                }

                return -1;
            }
        }
    }

    public static String getMaskedEmail(String email){
        if (!isValidEmail(email)) {
            return "";
        } else {
            return email.replaceAll("(^[^@]{" + (int)Math.ceil(email.split("@")[0].length() / 2.0) + "}|(?!^)\\G)[^@]", "$1*");
        }
    }

    public static String getMaskedPhoneNumber(String phoneNumber){
        if(isNull(phoneNumber)){
            return "";
        }
        StringBuilder masked = new StringBuilder();
        for(int index = 0 ; index < phoneNumber.length() ; index++){
            // Replaces every even index (counting from zero) with a star: "0101234" becomes
            // "*1*1*3*".
            if(index % 2 == 0){
                masked.append("*");
            }else{
                masked.append(phoneNumber.charAt(index));
            }
        }
        return masked.toString();
    }

    public static String changeStringListToString(List<String> list, String delimiter){
        StringBuilder builder = new StringBuilder();
        for(int index = 0 ; index < list.size() ; index++){
            builder.append(list.get(index));

            if(index != list.size() - 1){
                // A null or blank delimiter falls back to ", ". The separator goes only between
                // items, so an empty list gives "" and a single item is returned with no
                // separator.
                if(NXStringUtil.isNull(delimiter)){
                    builder.append(", ");
                }else{
                    builder.append(delimiter);
                }
            }
        }
        return builder.toString();
    }

    public static boolean isDecimal(String target){
        if(isNull(target)){
            return false;
        }

        final int N = target.length();
        for (int i = 0; i < N; i++) {
            // Character.isDigit also accepts non-ASCII digits. Any sign, decimal point or
            // surrounding space makes the result false.
            if (!Character.isDigit(target.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isInteger(String target){
        if(isNull(target)){
            return false;
        }
        try{
            // parseInt accepts a leading + or - but rejects values outside the int range and any
            // untrimmed whitespace. So " 12" gives false even though it passes the isNull check.
            Integer.parseInt(target);
        }catch(NumberFormatException e){
            return false;
        }
        return true;
    }

    public static boolean isNumeric(String target){
        if(isNull(target)){
            return false;
        }
        try{
            // parseDouble trims whitespace and accepts exponents as well as "NaN" and "Infinity",
            // so all of these count as numeric.
            Double.parseDouble(target);
        }catch(NumberFormatException e){
            return false;
        }
        return true;
    }

    public static String base64DecodeStr(String str){
        // A flags value of 0 is Base64.DEFAULT.
        return base64DecodeStr(str,0);
    }

    public static String base64DecodeStr(String str, int flags){
        if(isNull(str)){
            return "";
        }
        // The input becomes bytes through the platform default charset before decoding. The
        // decoded bytes are then read as UTF-8.
        byte[] temp = Base64.decode(str.getBytes(), flags);
        try{
            return new String(temp, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static String base64EncodeStr(@NonNull String str){
        // With DEFAULT, the Android encoder inserts a line break every 76 characters and ends the
        // output with a newline. The flags overload accepts other modes such as Base64.NO_WRAP.
        return base64EncodeStr(str, Base64.DEFAULT);
    }

    public static String base64EncodeStr(@NonNull String str, int flags){
        // String.getBytes here uses the platform default charset.
        return base64EncodeStr(str.getBytes(), flags);
    }

    public static String base64EncodeStr(byte[] binaryData, int flags){
        if(binaryData == null){
            return "";
        }
        try{
            return Base64.encodeToString(binaryData, flags);
        }catch (Exception e){
            // On failure the whole input byte array is written to the log and "" is returned.
            ToyLog.e("base64EncodeStr exception:" + e + ", data:" + Arrays.toString(binaryData));
        }
        return "";
    }


    public static String escapeNull(String str){
        if(str == null) return "";
        else return str;
    }

    public static Map<String, String> parseQueryString(String queryString){
        Map<String, String> map = new HashMap<>();
        for (String param : queryString.split("&")) {
            // split("=") drops trailing empty parts, so "a=" yields one part and is skipped, like
            // "a" and "a=b=c". Only pairs with exactly one key and one value are kept.
            String[] keyPair = param.split("=");
            if (keyPair.length != 2) {
                ToyLog.d("keyPair size:" + keyPair.length);
                continue;
            }
            try {
                // Only the value is URL-decoded: '+' becomes a space and %XX escapes are resolved.
                // A key repeated later overwrites the earlier value, and a malformed escape skips
                // just that pair.
                map.put(keyPair[0], URLDecoder.decode(keyPair[1], "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                ToyLog.e("encodingException message:" + e);
            }
        }
        return map;
    }

    public static String convertStringArrayToString(String[] array, String separator){
        StringBuilder builder = new StringBuilder();
        for(String value : array){
            // Trimming uses String.valueOf(separator), which matches append's handling of null (it
            // writes "null"), so a null separator is cut as four characters. Example: ["a","b"]
            // with "," builds "a,b," and trims it to "a,b".
            builder.append(value).append(separator);
        }
        // Drops the trailing separator; an empty array gives an empty string.
        return builder.substring(0, Math.max(0, builder.length() - String.valueOf(separator).length()));
    }

    @NonNull
    public static String formatString(@NonNull String format, Object... args){
        try {
            // If the format and the args do not fit, the exception is logged and the raw format
            // string is returned unformatted.
            return String.format(format, args);
        } catch (Exception e){
            ToyLog.e("formattedString exception:" + e);
            return format;
        }
    }

    @NonNull
    public static String getOrEmpty(@Nullable String str) {
        return getOrDefault(str, "");
    }

    @NonNull
    public static String getOrDefault(@Nullable String str, @NonNull String defaultValue) {
        return str == null ? defaultValue : str;
    }

}
