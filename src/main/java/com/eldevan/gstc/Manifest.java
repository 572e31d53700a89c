/*
 * Holds one permission name string as a compile-time constant for the rest of the app.
 */
package com.eldevan.gstc;

public final class Manifest {
    public static final class permission {
        public static final String gstc="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.eldevan.gstc";
    }
}
