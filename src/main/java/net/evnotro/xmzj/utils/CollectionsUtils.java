/*
 * Null-tolerant helpers: null counts as empty, and a null array has length 0.
 */
package net.evnotro.xmzj.utils;

import java.util.Collection;

public class CollectionsUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
