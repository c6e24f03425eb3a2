package com.torderix.sdk.core.util;

import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /** Whether the comma separated list holds item (or equals it). */
    public static boolean contains(String list, String item) {
        if (TextUtils.isEmpty(list) || TextUtils.isEmpty(item)) {
            return false;
        }
        for (String s : list.split(",")) {
            if (s.trim().equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the text is a literal: non-empty and only letters, digits, '_' or '-'. */
    public static boolean isLiteral(String s) {
        // matches() covers the whole text, so one other character anywhere fails.
        return !TextUtils.isEmpty(s) && s.matches("[A-Za-z0-9_\\-]+");
    }
}
