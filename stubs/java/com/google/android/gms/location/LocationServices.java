/*
 * Stand-in of Google Play services' fused location API (see README), which needs the Play
 * services app: only the members that the app calls. Its fixes come from the platform
 * LocationManager's GPS and network providers.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
