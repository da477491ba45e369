/*
 * Holds the push message permission name as a string constant.
 */
package com.taltaza.brightseek;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.taltaza.brightseek.permission.JPUSH_MESSAGE";
    }
}
