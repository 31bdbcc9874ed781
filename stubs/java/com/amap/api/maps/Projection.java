// Stand-in for the AMap map SDK (README: stubs/).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** The view's pixels around the camera target, on 256-pixel Web Mercator tiles. */
    public VisibleRegion getVisibleRegion() {
        // Only target and zoom enter here; the SDK's region also follows bearing and tilt.
        double worldPixels = 256 * Math.pow(2, camera.zoom);
        double halfLng = width * 180 / worldPixels;
        double centreY = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(camera.target.latitude) / 2));
        double halfY = height * Math.PI / worldPixels;
        LatLng southwest = new LatLng(latitude(centreY - halfY), camera.target.longitude - halfLng);
        LatLng northeast = new LatLng(latitude(centreY + halfY), camera.target.longitude + halfLng);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(mercatorY)) - Math.PI / 2);
    }
}
