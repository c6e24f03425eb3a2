package com.torderix.lib.core.common.json;

import com.google.gson.JsonObject;

/**
 * Members of a JSON object parsed by JsonTreeParser.
 */
public class JsonMap {

    private final JsonObject object;

    JsonMap(JsonObject object) {
        this.object = object;
    }

    /** The member's value; a node of null when the object has no such member. */
    public JsonTreeParser.Node get(String key) {
        // Never returns null itself: a missing member gives a node whose asString() is null.
        return new JsonTreeParser.Node(object.get(key));
    }
}
