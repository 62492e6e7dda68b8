/*
 * Stand-in of react-native-maps' AirMapUrlTile (see README): a map feature view that the map view
 * adds to and removes from its GoogleMap.
 */
package com.airbnb.android.react.maps;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;

public class AirMapUrlTile extends ViewGroup {

    public AirMapUrlTile(Context context) {
        super(context);
    }

    public void addToMap(GoogleMap map) {
    }

    public void removeFromMap(GoogleMap map) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
