/*
 * Static string tests that accept null instead of throwing: null counts as empty, two nulls are
 * equal, and a null string or affix never matches.
 */
package net.evnotro.xmzj.utils;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean startWith(String str, String prefix) {
        return str != null && prefix != null && str.startsWith(prefix);
    }

    public static boolean endWith(String str, String suffix) {
        return str != null && suffix != null && str.endsWith(suffix);
    }
}
