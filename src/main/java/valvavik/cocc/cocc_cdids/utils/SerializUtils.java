package valvavik.cocc.cocc_cdids.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Objects kept by key in one SharedPreferences file (e.g. "Serializ" for the stations, "AtsStation"
 * for the train stations of each line), each stored as its JSON (Gson), so the beans need not be
 * Serializable. MyApplication checks these files for emptiness to see whether the data loaded.
 */
public class SerializUtils {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public SerializUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under key, replacing what was there.
     */
    public void setObject(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * The object stored under key, or null when there is none or it does not read as cls.
     */
    public <T> T getObject(String key, Class<T> cls) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Every stored object read as cls, in no particular order (entries that do not read as cls
     * are left out); a new list the caller may sort.
     */
    public <T> List<T> getAlL(Class<T> cls) {
        List<T> all = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (!(entry.getValue() instanceof String)) {
                continue;
            }
            try {
                T value = gson.fromJson((String) entry.getValue(), cls);
                if (value != null) {
                    all.add(value);
                }
            } catch (JsonParseException ignored) {
            }
        }
        return all;
    }

    /**
     * Removes every stored object.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
