package net.evnotro.xmzj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Custom permission name under this app's package, used by JPush.
     */
    public static final class permission {
        /**
         * Permission required for JPush service.
         */
        public static final String JPUSH_MESSAGE = "net.evnotro.xmzj.permission.JPUSH_MESSAGE";
    }
}
