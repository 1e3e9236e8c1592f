/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.rennetix.yuejin;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.rennetix.yuejin.permission.JPUSH_MESSAGE";
    }
}
