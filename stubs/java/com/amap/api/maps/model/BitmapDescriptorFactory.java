// Stand-in for the AMap map SDK (README: stubs/): no tiles, no drawing; it keeps what the app puts on the map.
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}
