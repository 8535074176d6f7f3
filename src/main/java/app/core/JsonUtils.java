/*
 * Wraps one shared Gson instance to turn JSON text or trees into objects, arrays, maps and lists,
 * and objects back into JSON. HTML escaping is off, so characters such as <, > and = are written
 * as is rather than as unicode escapes. Type objects built at runtime with TypeToken stand in for
 * generic types that erasure would otherwise lose.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import tv.athena.klog.api.KLog;

public class JsonUtils {

    public static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * TypeToken.getArray builds the T[] type at runtime, e.g. User.class gives User[].
     */
    public static <T> T[] fromJsonArray(String json, Class<T> s) {
        Type sType = TypeToken.getArray(s).getType();
        return gson.fromJson(json, sType);
    }

    /**
     * For example, String.class and Integer.class yield Map<String, Integer>; without this, Gson
     * would return numeric values as Double.
     */
    public static <K, V> Map<K, V> fromJsonMap(String json, Class<K> k, Class<V> v) {
        Type sType = TypeToken.getParameterized(Map.class, k, v).getType();
        return gson.fromJson(json, sType);
    }

    /**
     * Any Throwable during serialization is logged and replaced with "{}", so callers cannot tell
     * a failure from an empty object.
     */
    public static String toJson(Object obj) {
        String data = null;
        try {
            data = gson.toJson(obj);
        } catch (Throwable e) {
            KLog.error("JsonParser", "liming", e, new Object[0]);
            data = "{}";
        }
        return data;
    }

    /**
     * Null or empty text gives an empty list. Malformed JSON throws from parse, and JSON that is
     * not an array makes getAsJsonArray throw. Each element is converted on its own, so cls needs
     * no list TypeToken.
     */
    public static <T> List<T> fromJsonList(String jsonString, Class<T> cls) throws Exception {
        List<T> list = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            JsonParser jp = new JsonParser();
            JsonArray jsonObjects = jp.parse(jsonString).getAsJsonArray();
            for (JsonElement item : jsonObjects) {
                list.add(gson.fromJson(item, cls));
            }
        }
        return list;
    }

    public static <T> List<T> fromJsonList(JsonArray jsonArray, Class<T> cls) throws Exception {
        List<T> list = new ArrayList<>();
        for (JsonElement item : jsonArray) {
            list.add(JsonUtils.fromJson(item, cls));
        }
        return list;
    }

    /**
     * Writes any Number as a JSON primitive keeping its value; a src that is not a Number fails
     * the cast with ClassCastException.
     */
    private static class NumberSerializer implements JsonSerializer {

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return serializeNumber((Number) src, typeOfSrc, context);
        }

        public JsonElement serializeNumber(Number src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

    }

}
