/*
 * Stand-in of the Crashlytics / Fabric crash reporting service (see README): it reports nothing,
 * it only prints what the app sets up.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            System.out.println("fabric " + kit);
        }
        return new Fabric();
    }
}
