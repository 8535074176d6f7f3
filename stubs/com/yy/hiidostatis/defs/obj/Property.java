/*
 * Stand-in for the statistics SDK (com.yy.hiidostatis), which cannot be had here: the extra
 * key-value pairs of an event.
 */
package com.yy.hiidostatis.defs.obj;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Property {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /** The pairs as a JSON object, as they are sent. */
    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
