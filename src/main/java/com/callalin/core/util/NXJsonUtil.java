/*
 * Serializes and parses through three Gson instances built once from one builder recipe:
 * defaultGson omits null fields, serializeNullsGson writes them and does all parsing, and
 * prettyGson writes them indented. The String overloads first parse the text and hand it back
 * unchanged when it is not a JSON object. The JsonObject readers turn missing or mismatched
 * members into "", -1 or null instead of exceptions.
 */
package com.callalin.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.callalin.core_ktx.core.utils.Function0InstanceCreator;
import com.callalin.core_ktx.core.utils.Function1InstanceCreator;
import com.callalin.core_ktx.core.utils.Function2InstanceCreator;
import com.callalin.core_ktx.core.utils.Function3InstanceCreator;
import com.callalin.core_ktx.core.utils.Function4InstanceCreator;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;

import java.lang.reflect.Type;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import org.json.JSONObject;

/**
 * Gson helpers of the Java SDK, with the same rules as NXPJsonUtil: toJsonString keeps null
 * fields, toDefaultJsonString drops them, and no HTML escaping is done.
 */
public class NXJsonUtil {

    /**
     * Returns a fresh builder on each call, so the serializeNulls and pretty-printing options
     * added for one instance never reach another. The separate serializer and deserializer
     * registrations for JSONObject both apply, one when writing and one when reading.
     */
    private static GsonBuilder defaultGsonBuilder() {
        return new GsonBuilder()
                .registerTypeAdapter(JSONObject.class, new NXPJsonUtil.JSONObjectDeserializer())
                .registerTypeAdapter(JSONObject.class, new NXPJsonUtil.JSONObjectSerializer())
                .registerTypeAdapter(Function0.class, new Function0InstanceCreator())
                .registerTypeAdapter(Function1.class, new Function1InstanceCreator())
                .registerTypeAdapter(Function2.class, new Function2InstanceCreator())
                .registerTypeAdapter(Function3.class, new Function3InstanceCreator())
                .registerTypeAdapter(Function4.class, new Function4InstanceCreator())
                .disableHtmlEscaping();
    }

    /**
     * Built once when the class loads and shared by every call.
     */
    private static final Gson defaultGson = defaultGsonBuilder().create();
    private static final Gson serializeNullsGson = defaultGsonBuilder().serializeNulls().create();
    private static final Gson prettyGson = defaultGsonBuilder().serializeNulls().setPrettyPrinting().create();

    public static String toJsonString(Object src) {
        // Null fields are written: an object whose name field is null gives {"name":null}, where
        // toDefaultJsonString gives {}.
        return serializeNullsGson.toJson(src);
    }

    public static String toJsonString(Object src, Type typeOfSrc) {
        return serializeNullsGson.toJson(src, typeOfSrc);
    }

    public static String toDefaultJsonString(Object src) {
        return defaultGson.toJson(src);
    }

    /**
     * A JSON object text is rewritten without null fields; any other text is returned unchanged.
     */
    public static String toDefaultJsonString(String src) {
        try {
            JsonObject jsonObject = JsonParser.parseString(src).getAsJsonObject();
            // Parsing then rewriting drops JsonNull members, so {"a":null,"b":1} becomes {"b":1}.
            // Text that is not an object makes getAsJsonObject throw, and null or malformed text
            // fails in the parser; the catch returns src in every such case, null included.
            return defaultGson.toJson(jsonObject);
        } catch (Exception e) {
            return src;
        }
    }

    public static String toPrettyPrintingJsonString(Object src) {
        return prettyGson.toJson(src);
    }

    /**
     * A JSON object text is indented; any other text is returned unchanged.
     */
    public static String toPrettyPrintingJsonString(String src) {
        try {
            JsonObject jsonObject = JsonParser.parseString(src).getAsJsonObject();
            // Unlike toDefaultJsonString, prettyGson keeps null members while indenting.
            return prettyGson.toJson(jsonObject);
        } catch (Exception e) {
            return src;
        }
    }

    public static <T> T fromObject(String json, Class<T> clazz) {
        // serializeNulls changes only writing, so parsing behaves as with defaultGson: null text
        // gives null, and malformed text throws JsonSyntaxException.
        return serializeNullsGson.fromJson(json, clazz);
    }

    public static <T> T fromObject(String json, Type typeOfT) {
        return serializeNullsGson.fromJson(json, typeOfT);
    }

    public static <T> T fromObject(JsonElement json, Class<T> clazz) {
        return serializeNullsGson.fromJson(json, clazz);
    }

    public static <T> T fromObject(JsonElement json, Type typeOfT) {
        return serializeNullsGson.fromJson(json, typeOfT);
    }

    /**
     * Returns null when the text is not a JSON object (arrays, primitives, JSON null, bad text).
     */
    public static JsonObject fromJsonString(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        try {
            JsonElement jsonElement = JsonParser.parseString(jsonString);
            // Malformed text throws JsonSyntaxException, a JsonParseException caught below; arrays
            // and primitives parse fine and are turned into null here.
            return jsonElement.isJsonObject() ? jsonElement.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * An absent key, a JSON null or a value that is not a string primitive gives "".
     */
    public static String getStringFromJsonObject(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return "";
        }
        JsonElement element = jsonObject.get(key);
        // Numbers and booleans are primitives too, so {"k":5} gives "5" and {"k":true} gives
        // "true"; JsonNull, objects and arrays give "".
        if (element == null || !element.isJsonPrimitive()) {
            return "";
        }
        return element.getAsString();
    }

    /**
     * An absent key or a value that cannot be read as an int gives -1.
     */
    public static int getIntFromJsonObject(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return -1;
        }
        JsonElement element = jsonObject.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return -1;
        }
        try {
            // A string primitive is parsed, so {"k":"12"} gives 12, while "abc" or a boolean fails
            // with NumberFormatException; a stored -1 cannot be told apart from a miss.
            return element.getAsInt();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Reads the member as the given type; null when the key is absent or does not fit the type.
     */
    public static Object getObjectFromJsonObject(JsonObject jsonObject, String key, Type typeOfT) {
        if (jsonObject == null) {
            return null;
        }
        JsonElement element = jsonObject.get(key);
        if (element == null) {
            return null;
        }
        try {
            // Gson reports a value of the wrong shape as JsonSyntaxException, which this catch
            // covers.
            return serializeNullsGson.fromJson(element, typeOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Moves the member under a new name; nothing happens when the old name is absent.
     */
    public static void changeFieldName(JsonObject jsonObject, String fromName, String toName) {
        if (jsonObject == null || !jsonObject.has(fromName)) {
            return;
        }
        JsonElement element = jsonObject.remove(fromName);
        // JsonObject keeps insertion order, so a new name goes last: {"a":1,"b":2} with a renamed
        // to c gives {"b":2,"c":1}. A member already called toName keeps its place but takes the
        // moved value.
        jsonObject.add(toName, element);
    }
}
