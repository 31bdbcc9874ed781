// Stand-in for the AMap map SDK (README: stubs/): no tiles, no drawing; it keeps what the app puts on the map.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
