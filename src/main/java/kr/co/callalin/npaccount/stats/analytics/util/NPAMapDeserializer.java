/*
 * Converts a Gson JSON tree into plain Java values: objects become HashMaps, arrays become
 * ArrayLists, and primitives become Boolean, String, Long or Double. The conversion recurses
 * through nested containers. When registered with Gson it yields a Map<String, Object> for a JSON
 * object.
 */
package kr.co.callalin.npaccount.stats.analytics.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NPAMapDeserializer implements JsonDeserializer<Map<String, Object>> {
    /**
     * Recurses depth-first, so a nested value such as {"a":[1,{"b":true}]} becomes a map holding a
     * list that holds 1L and a map with b=true.
     */
    public Object read(JsonElement jsonElement) {
        if (jsonElement.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement element : jsonElement.getAsJsonArray()) {
                list.add(read(element));
            }
            return list;
        } else if (jsonElement.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), read(entry.getValue()));
            }
            return map;
        } else if (jsonElement.isJsonPrimitive()) {
            JsonPrimitive prim = jsonElement.getAsJsonPrimitive();
            if (prim.isBoolean()) {
                return prim.getAsBoolean();
            } else if (prim.isString()) {
                return prim.getAsString();
            } else if (prim.isNumber()) {
                // Whole numbers come back as long and any other number as double, e.g. 2.7
                // stays 2.7.
                Number num = prim.getAsNumber();
                // Parsing the number's text means a form such as "1e3" or "5.0", or a value
                // outside the long range, throws here and falls back to a double.
                try {
                    return Long.parseLong(num.toString());
                } catch (NumberFormatException e) {
                    return num.doubleValue();
                }
            }
        }

        // Reached for JSON null, so null is stored as the map value or list element.
        return null;
    }

    @Override
    public Map<String, Object> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // The root element is expected to be a JSON object; an array or primitive root fails this
        // cast, and a JSON null root returns null.
        return (Map<String, Object>) read(jsonElement);
    }
}
