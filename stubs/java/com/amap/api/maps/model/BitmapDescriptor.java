// Stand-in for the AMap map SDK (README: stubs/).
package com.amap.api.maps.model;

import android.view.View;

/** Keeps the view an icon was made from, where the map would keep its bitmap. */
public class BitmapDescriptor {
    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
