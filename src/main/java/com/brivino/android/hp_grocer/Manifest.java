/*
 * Exposes the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.brivino.android.hp_grocer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brivino.android.hp_grocer.permission.C2D_MESSAGE";
    }
}
