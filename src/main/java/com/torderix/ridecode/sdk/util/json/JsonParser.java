package com.torderix.ridecode.sdk.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON converter of the H5 bridge and the storage: objects to JSON text and back (Gson).
 */
public class JsonParser {

    /**
     * Gson instances are thread-safe, so this single instance can serve concurrent calls.
     */
    private final Gson gson = new Gson();

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    /** null when json is empty or not of the given shape. */
    public <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
