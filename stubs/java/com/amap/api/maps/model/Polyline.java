// Stand-in for the AMap map SDK (README: stubs/).
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
    private final List<Polyline> map;
    private final PolylineOptions options;

    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    /**
     * Only drops it from the list; AMap erases the drawn line.
     */
    public void remove() {
        map.remove(this);
    }
}
