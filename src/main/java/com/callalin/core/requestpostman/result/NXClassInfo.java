/*
 * Gives every model a JSON-based toString and a map view.
 */
package com.callalin.core.requestpostman.result;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.util.NXJsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the SDK's data models; a model prints as its JSON form.
 */
public class NXClassInfo {

    /**
     * The model's fields as a map of JSON values (nested models become maps, numbers doubles).
     */
    public Map<String, Object> toMap() {
        // Round-trips the model through JSON to get a generic map; e.g. an int field 3 comes back
        // as 3.0.
        Map<String, Object> map = NXJsonUtil.fromObject(NXJsonUtil.toJsonString(this),
                new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        // A null parse becomes an empty map, so callers always get a map.
        return map == null ? new LinkedHashMap<>() : map;
    }

    @Override
    public String toString() {
        try {
            return NXJsonUtil.toJsonString(this);
        } catch (RuntimeException | StackOverflowError e) {
            return super.toString();
        }
    }
}
