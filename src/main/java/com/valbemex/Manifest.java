/*
 * Holds the app's custom permission names as string constants in a nested permission class.
 */
package com.valbemex;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.terragodemo.comedinstall.permission.C2D_MESSAGE";
        public static final java.lang.String edgePermission = "com.valbemex.edgePermission";
    }
}
