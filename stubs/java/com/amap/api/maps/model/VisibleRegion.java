// Stand-in for the AMap map SDK (README: stubs/): no tiles, no drawing; it keeps what the app puts on the map.
package com.amap.api.maps.model;

public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
