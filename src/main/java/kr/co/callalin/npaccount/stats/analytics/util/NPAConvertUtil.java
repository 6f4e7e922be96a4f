/*
 * Static helpers that convert between JSON text, collections, numbers and UTC time strings. One
 * shared Gson instance backs the JSON methods. Three shared SimpleDateFormat objects, built once
 * in the static initializer, back the time methods; those methods are synchronized on the class
 * because SimpleDateFormat keeps mutable state. The number conversions return 0 instead of
 * throwing.
 */
package kr.co.callalin.npaccount.stats.analytics.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.callalin.platform.stat.analytics.util.NPAMapDeserializer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class NPAConvertUtil {
    private static final String NX_LOG_DATE_PATTERN = "yyyy-MM-dd";
    private static final String NX_LOG_TIME_DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String NX_LOG_TIME_RFC3339_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static SimpleDateFormat dateDefaultFormat = null;
    private static SimpleDateFormat dateRFC3339Format = null;
    private static SimpleDateFormat dateSimpleFormat = null;
    /**
     * HTML escaping is off and null values are written out. fromJson and parseToMap request
     * Map.class directly, so they go through NPAMapDeserializer.
     */
    public static Gson gson = new GsonBuilder().disableHtmlEscaping().registerTypeAdapter(Map.class, new NPAMapDeserializer()).serializeNulls().create();

    static {
        // Locale.US keeps digits and separators the same whatever the device locale is.
        Locale locale = Locale.US;
        dateRFC3339Format = new SimpleDateFormat(NX_LOG_TIME_RFC3339_PATTERN, locale);
        dateDefaultFormat = new SimpleDateFormat(NX_LOG_TIME_DEFAULT_PATTERN, locale);
        dateSimpleFormat = new SimpleDateFormat(NX_LOG_DATE_PATTERN, locale);
    }

    /**
     * Returns null for null input; otherwise returns the JSON produced by the shared gson, with
     * null values kept.
     */
    public static synchronized String convertMapToString(Map<String, Object> logInfo) {
        synchronized (NPAConvertUtil.class) {
            if (logInfo == null) {
                return null;
            }
            return gson.toJson(logInfo);
        }
    }

    public static Map<String, Object> fromJson(String contents) {
        return gson.fromJson(contents, Map.class);
    }

    public static List<Map<String, Object>> fromListJson(String contents) {
        return gson.fromJson(contents, new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    public static List<?> parseToList(String jsonStr) {
        return gson.fromJson(jsonStr, ArrayList.class);
    }

    public static Map parseToMap(String jsonStr) {
        return gson.fromJson(jsonStr, Map.class);
    }

    /**
     * Chooses a parser by the first character: '[' gives a list, '{' gives a map, and anything
     * else goes to parseToPrimitiveValue. A JSON syntax error is logged and the input string is
     * returned unchanged. An empty string makes charAt throw, and that exception is not caught
     * here.
     */
    public static Object parseToMultiCollection(String jsonStr) {
        Object result = jsonStr;
        try {
            switch (jsonStr.charAt(0)) {
                case '[':
                    return parseToList(jsonStr);
                case '{':
                    return parseToMap(jsonStr);
                default:
                    return parseToPrimitiveValue(jsonStr);
            }
        } catch (JsonSyntaxException e) {
            NPALogger.e("Can't parse jsonStr : " + jsonStr + ", JsonSyntaxException : " + e.getMessage());
            return result;
        }
    }

    /**
     * Only text that starts with a digit is treated as a number. It tries a long first, then a
     * double, and otherwise returns the original string. Example: "42" gives Long 42, "4.5" gives
     * Double 4.5, while "-3" and "4a" come back as strings.
     */
    public static Object parseToPrimitiveValue(String jsonStr) {
        char ch = jsonStr.charAt(0);
        try {
            if (isBetween(ch, '0', '9')) {
                return Long.valueOf(Long.parseLong(jsonStr));
            }
        } catch (NumberFormatException e) {
        }
        try {
            if (isBetween(ch, '0', '9')) {
                return Double.valueOf(Double.parseDouble(jsonStr));
            }
            return jsonStr;
        } catch (NumberFormatException e2) {
            return jsonStr;
        }
    }

    public static boolean isBetween(char ch, char min, char max) {
        return min <= ch && ch <= max;
    }

    /**
     * The SimpleDateFormat instances are shared static state and are used under the class lock. The
     * time zone is reset to UTC before every use. Returns null if formatting throws
     * IllegalArgumentException.
     */
    public static synchronized String convertToTimeString(long milliseconds) {
        String convertTime = null;
        try {
            dateRFC3339Format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // DateFormat.format accepts a Number as epoch milliseconds. Example: 0 gives
            // "1970-01-01T00:00:00.000Z". The trailing Z is literal text and only matches because
            // the zone is set to UTC first.
            convertTime = dateRFC3339Format.format(Long.valueOf(milliseconds));
        } catch (IllegalArgumentException e) {
            NPALogger.e("convertToTimeString : " + e.getMessage());
        }
        return convertTime;
    }

    /**
     * Example: 0 gives "1970-01-01". createNxLogFileName uses this result as the date prefix of
     * log file names.
     */
    public static synchronized String convertToSimpleDateString(long milliseconds) {
        String convertTime = null;
        try {
            dateSimpleFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            convertTime = dateSimpleFormat.format(Long.valueOf(milliseconds));
        } catch (IllegalArgumentException e) {
            NPALogger.e("convertToSimpleDateString : " + e.getMessage());
        }
        return convertTime;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss.SSS" as UTC. On a ParseException, date stays null and 0 is
     * returned.
     */
    public static synchronized long convertToUnixTime(String timeString) {
        Date date = null;
        try {
            dateDefaultFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = dateDefaultFormat.parse(timeString);
        } catch (ParseException e) {
            NPALogger.e("convertToUnixTime : " + e.getMessage());
        }
        return date == null ? 0 : date.getTime();
    }

    /**
     * A number gives its int value, numeric text is parsed, anything else gives 0.
     */
    public static Integer convertToInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Text is parsed as a double and then cast, so "12.9" gives 12, "-12.9" gives -12, and
            // values outside int range clamp to Integer.MIN_VALUE or MAX_VALUE. A Long passed as a
            // Number goes through intValue instead, which keeps only its low 32 bits.
            return value == null ? 0 : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A number gives its long value, numeric text is parsed, anything else gives 0.
     */
    public static long convertToLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : (long) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A null list gives null and an empty list gives "". Each map becomes one JSON line, with a
     * newline between entries but none after the last, so two maps give "{...}\n{...}".
     */
    public static String convertJsonToNdjson(List<Map<String, Object>> contentsList) {
        if (contentsList == null) {
            return null;
        }
        StringBuilder contents = new StringBuilder();
        int i = 1;
        for (Map<String, Object> logInfo : contentsList) {
            contents.append(gson.toJson(logInfo));
            if (i < contentsList.size()) {
                contents.append("\n");
            }
            i++;
        }
        return contents.toString();
    }
}
