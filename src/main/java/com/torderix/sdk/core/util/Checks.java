package com.torderix.sdk.core.util;

import android.app.Activity;
import android.os.Build;

import com.torderix.a.a.session.AppEnv;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * Null/empty checks and small string helpers shared by the whole SDK.
 */
public final class Checks {

    /** Version of this SDK build; see RequestManager's VERSIONHEADER "YI1.6.2". */
    public static final String SDK_VERSION = "1.6.2";

    private Checks() {
    }

    /** null, an empty CharSequence, an empty collection, map or array. */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    public static boolean isNonNull(Object o) {
        return o != null;
    }

    public static boolean allNotEmpty(Object... values) {
        if (values == null) {
            return false;
        }
        for (Object v : values) {
            if (isEmpty(v)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllNotEmpty(Object... values) {
        return allNotEmpty(values);
    }

    public static boolean allNotNull(Object... values) {
        if (values == null) {
            return false;
        }
        for (Object v : values) {
            if (v == null) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllNotNull(Object... values) {
        return allNotNull(values);
    }

    public static boolean anyEmpty(Object... values) {
        return !allNotEmpty(values);
    }

    public static boolean isAnyEmpty(Object... values) {
        return !allNotEmpty(values);
    }

    public static boolean hasItems(Collection<?> c) {
        return c != null && !c.isEmpty();
    }

    public static boolean hasItems(Object[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isActivityValid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < 17 || !activity.isDestroyed();
    }

    /** Whether the given version is the version of this SDK. */
    public static boolean isVersionMatch(String version) {
        return SDK_VERSION.equals(version);
    }

    /** Concatenation of the string forms of all parts ("null" for null). */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object p : parts) {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    /** Cache key made of the parts, separated by '_'. */
    public static String joinKey(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('_');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /** Adds every element of from to to. */
    public static <T> void copyAll(Collection<? extends T> from, Collection<T> to) {
        if (from != null && to != null) {
            to.addAll(from);
        }
    }

    /** Replaces the content of to by the content of from. */
    public static <T> void moveAll(Collection<? extends T> from, Collection<T> to) {
        if (to == null) {
            return;
        }
        to.clear();
        if (from != null) {
            to.addAll(from);
        }
    }

    /** Text of an asset file of the app, null when it cannot be read. */
    public static String readAsset(String path) {
        try (InputStream in = AppEnv.getContext().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
