package com.ld.android.efb.util;

public class StringUtils {
    /** Two nulls are equal; a null and a string are not. */
    public static boolean equals(String a, String b) {
        return null == a ? null == b : a.equals(b);
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String s) {
        return null == s || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
