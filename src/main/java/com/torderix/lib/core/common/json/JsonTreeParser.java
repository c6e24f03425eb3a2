package com.torderix.lib.core.common.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Parses the JSON texts the H5 pages pass in into a tree: parse(text).asObject() gives the
 * object's members (null when the text is no JSON object), whose values are read with asString().
 */
public class JsonTreeParser {

    public Node parse(String json) {
        // Null, empty or malformed text gives a node of null instead of an exception, and
        // asObject() then returns null.
        if (json == null || json.isEmpty()) {
            return new Node(null);
        }
        try {
            return new Node(JsonParser.parseString(json));
        } catch (JsonParseException e) {
            return new Node(null);
        }
    }

    /** One value of the tree; a missing value is a node of null. */
    public static class Node {
        private final JsonElement element;

        Node(JsonElement element) {
            this.element = element;
        }

        /** The members of an object, null when the value is no object. */
        public JsonMap asObject() {
            return element != null && element.isJsonObject() ? new JsonMap(element.getAsJsonObject()) : null;
        }

        /** A string or number as text, an object or array as its JSON text, null for null or missing. */
        public String asString() {
            if (element == null || element.isJsonNull()) {
                return null;
            }
            // Primitives give their text ("12" for 12, "true" for true); objects and arrays give
            // their compact JSON.
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
    }
}
