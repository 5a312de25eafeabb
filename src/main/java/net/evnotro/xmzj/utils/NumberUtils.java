package net.evnotro.xmzj.utils;

public class NumberUtils {

    /**
     * The number in a server value such as "12"; 0 where there is none.
     */
    public static long longOf(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
