// Stand-in for the AMap map SDK (README: stubs/).
package com.amap.api.maps.model;

import java.util.List;

public class Polygon {
    private final List<Polygon> map;
    private final PolygonOptions options;

    public Polygon(List<Polygon> map, PolygonOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    /**
     * Only drops it from the list; AMap erases the drawn shape.
     */
    public void remove() {
        map.remove(this);
    }
}
