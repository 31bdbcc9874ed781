/*
 * Drives the airport and region layers through stored switches and the coverage screen, then reads
 * back what the map holds. Switch values go into store before start(). labels() collects the text
 * of each marker drawn as a TextView, which is how airports and labelled region points appear. The
 * first test needs the kept allAirPorts list to survive a restart after both the in-memory list
 * and airports.json are gone. The second opens and closes the coverage screen three times, showing
 * layers added, kept as they are, and removed.
 */
package com.ld.android.efb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.ld.android.efb.AppTestBase;
import com.ld.android.efb.FyjApp;

import org.junit.Test;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Jobs 3, 4 and 10: the airport and control-region layers and the coverage screen. */
public class LayersTest extends AppTestBase {
    @Test
    public void airportsAreKeptAndDrawnOnTheNextStartForTheTypesSwitchedOn() {
        store.putBoolean("showAirTypeSec", true);
        start();
        // allAirPorts appears in the store only once the airport reply has been handled and kept.
        waitFor(() -> null != store.getString("allAirPorts", null));

        // The next start draws the kept list before, and here without, a reply.
        FyjApp.airports = null;
        // With FyjApp.airports cleared and the file gone, only the stored list can supply these
        // labels.
        new File(data.getRoot(), "airports.json").delete();
        start();
        // Only the airports of the type switched on by showAirTypeSec appear.
        assertEquals(Set.of("日照", "潍坊"), labels());
    }

    @Test
    public void coverageSwitchesShowAndRemoveLayers() {
        store.putBoolean("showAirTypeFir", true);
        start();
        waitFor(() -> null != store.getString("allAirPorts", null));
        assertEquals(Set.of(), labels());

        CoverageActivity coverage = open(view(activity, "范围"), CoverageActivity.class);
        toggle(coverage, "showFlyRegion");
        toggle(coverage, "showAirTypeThr");
        close(coverage);
        // 17 region polygons, 13 labelled points and the airports of types 1 and 3.
        assertEquals(17, map.getPolygons().size());
        // 17 labels are the 13 region points plus four airports.
        assertEquals(17, labels().size());
        assertTrue(labels().containsAll(Set.of("ZA", "P429 P02", "临沂_VOR", "临沂", "青岛", "莒县", "沂南")));

        // Reopening and closing without a change must not draw any layer twice, so both counts
        // stay at 17.
        coverage = open(view(activity, "范围"), CoverageActivity.class);
        close(coverage);
        assertEquals(17, map.getPolygons().size());
        assertEquals(17, labels().size());

        coverage = open(view(activity, "范围"), CoverageActivity.class);
        toggle(coverage, "showFlyRegion");
        toggle(coverage, "showAirTypeFir");
        close(coverage);
        assertEquals(0, map.getPolygons().size());
        // With the regions and showAirTypeFir off, no polygons remain and only the airports left
        // under showAirTypeThr are labelled.
        assertEquals(Set.of("莒县", "沂南"), labels());
    }

    /**
     * Coverage switches carry their store key as the view tag; performClick flips the one found.
     */
    private static void toggle(CoverageActivity coverage, String key) {
        ((Switch) coverage.getWindow().getDecorView().findViewWithTag(key)).performClick();
    }

    /** The texts of the map's labelled markers: airports and region points. */
    private HashSet<String> labels() {
        HashSet<String> labels = new HashSet<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            // Aircraft icons are ImageViews, so this test keeps only text labels.
            if (marker.getOptions().getIcon().getView() instanceof TextView) {
                labels.add(((TextView) marker.getOptions().getIcon().getView()).getText().toString());
            }
        }
        return labels;
    }
}
