/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.prirovio.billing;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.prirovio.candypangtest.permission.C2D_MESSAGE";
    }
}
