package com.torderix.sdk.core.util;

import com.google.gson.reflect.TypeToken;
import com.torderix.storage.DataStore;

import java.util.HashMap;
import java.util.Map;

/** Map from the H5 pages' member ids to the ids the SDK keeps for them, stored by DataStore. */
public final class UserIdMapper {

    private static final UserIdMapper INSTANCE = new UserIdMapper();

    private UserIdMapper() {
    }

    public static UserIdMapper getInstance() {
        return INSTANCE;
    }

    /**
     * The stored JSON is read, changed and written back under this lock, so two binds in this
     * process cannot drop each other's entry. An existing memberId is overwritten, and a null map
     * read starts a new one.
     */
    public synchronized void bind(String memberId, String value) {
        Map<String, String> map = JsonUtil.fromJson(DataStore.getUserIdTransformMap(), new TypeToken<Map<String, String>>() {
        }.getType());
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(memberId, value);
        DataStore.saveUserIdTransformMap(JsonUtil.toJson(map));
    }
}
