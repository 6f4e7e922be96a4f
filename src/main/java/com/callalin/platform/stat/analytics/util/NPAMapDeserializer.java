/*
 * Gson deserializer that turns a JSON tree into plain Java values by recursing through read.
 * Objects become HashMaps, arrays become ArrayLists, and primitives become Boolean, String, Long
 * or Double. The top-level value must be a JSON object, because deserialize casts the result to
 * Map.
 */
package com.callalin.platform.stat.analytics.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NPAMapDeserializer implements JsonDeserializer<Map<String, Object>> {
    @SuppressWarnings("unchecked")
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return (Map<String, Object>) read(json);
    }

    public Object read(JsonElement in) {
        if (in.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            JsonArray arr = in.getAsJsonArray();
            for (JsonElement anArr : arr) {
                list.add(read(anArr));
            }
            return list;
        } else if (in.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            JsonObject obj = in.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entitySet = obj.entrySet();
            for (Map.Entry<String, JsonElement> entry : entitySet) {
                map.put(entry.getKey(), read(entry.getValue()));
            }
            return map;
        } else if (in.isJsonPrimitive()) {
            JsonPrimitive prim = in.getAsJsonPrimitive();
            if (prim.isBoolean()) {
                return prim.getAsBoolean();
            } else if (prim.isString()) {
                return prim.getAsString();
            } else if (prim.isNumber()) {
                // Integers outside the long range, such as 9223372036854775808, also fail
                // parseLong and come back as Double.
                Number num = prim.getAsNumber();
                try {
                    // Whole numbers parse as Long; fractional or exponent forms throw here and
                    // fall back to double.
                    return Long.parseLong(num.toString());
                } catch (NumberFormatException e) {
                    return num.doubleValue();
                }
            }
        }
        // JSON null, and any primitive not matched above, maps to Java null, so maps can hold null
        // values for keys present in the JSON.
        return null;
    }
}
