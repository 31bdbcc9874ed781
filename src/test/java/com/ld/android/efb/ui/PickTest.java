/*
 * Exercises picking an aircraft. Clicks go straight to the map's marker listener, and panel()
 * reads the panel's fields back. The first polyline is the picked aircraft's track. Icon swaps are
 * awaited with waitFor, while panel text and track are checked right after the click. The second
 * test follows a pick into the detail screen started from the panel. It then edits the stored
 * records with changeAircraft and lets one reply through at a time, so the detail text follows the
 * edited record and the panel hides once the record is gone.
 */
package com.ld.android.efb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.amap.api.maps.model.PolylineOptions;
import com.ld.android.efb.AppTestBase;
import com.ld.android.efb.FyjApp;
import com.ld.android.fyj.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Jobs 5, 6 and 8: picking an aircraft on the map, closing the panel, the detail screen. */
public class PickTest extends AppTestBase {
    @Test
    public void pickShowsPanelAndTrackSwapsIconsAndCloseClearsIt() {
        start();
        // start() makes the activity the map's marker listener, so this calls the app's own click
        // handler.
        map.getOnMarkerClickListener().onMarkerClick(marker(7801));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fly_detail_view).getVisibility());
        // The panel order is callsign, registration, type, altitude, ICAO address and speed; a
        // speed of 472.5 is shown with its decimal.
        assertEquals(List.of("CES2301", "B-6136", "A388", "33000", "7801A1", "472.5"), panel());
        PolylineOptions track = map.getPolylines().get(0).getOptions();
        // Three track points, each coloured by color4altitude of its altitude, from 31000 up to
        // 33000.
        assertEquals(List.of(35.9, 35.92, 35.95), track.getPoints().stream().map(p -> p.latitude).toList());
        assertEquals(List.of(FyjApp.color4altitude(31000), FyjApp.color4altitude(32000), FyjApp.color4altitude(33000)), track.getColorValues());
        // color4altitude must vary with altitude, or the colour check above would prove nothing.
        assertNotEquals(FyjApp.color4altitude(1000), FyjApp.color4altitude(33000));
        waitFor(() -> icon(marker(7801)).contains("TypeA380_00.svg"));

        // A speed of 0 is left blank; the old pick gets its _FF icon back.
        map.getOnMarkerClickListener().onMarkerClick(marker(7802));
        assertEquals(List.of("CSN3366", "B-6543", "A320", "8600", "7802B2", ""), panel());
        // The first polyline now holds the new pick's two-point track.
        assertEquals(2, map.getPolylines().get(0).getOptions().getPoints().size());
        waitFor(() -> icon(marker(7802)).contains("Medium2Jet_00.svg") && icon(marker(7801)).contains("TypeA380_FF.svg"));

        // The close button hides the panel, removes every track and resets the picked id to 0.
        activity.findViewById(R.id.close_fly_detail_iv).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fly_detail_view).getVisibility());
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(0, FyjApp.getMapAirplaneId());
        waitFor(() -> icon(marker(7802)).contains("Medium2Jet_FF.svg"));
    }

    @Test
    public void detailScreenFollowsThePickAndPanelHidesWhenItLeavesTheFeed() throws Exception {
        start();
        map.getOnMarkerClickListener().onMarkerClick(marker(7803));
        activity.findViewById(R.id.fly_detail_view).performClick();
        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("flyDetailFromMap", false));
        FlyDetailActivity detail = Robolectric.buildActivity(FlyDetailActivity.class, intent).setup().get();
        assertTrue(text(detail.findViewById(R.id.fly_detail_tv)).contains("Call: B7301\n"));

        // Record 2 is aircraft 7803, so its new altitude reaches the open detail screen after one
        // reply.
        changeAircraft(data.getRoot(), aircraft -> aircraft.getJSONObject(2).put("Alt", 2500));
        nextReply(1);
        assertTrue(text(detail.findViewById(R.id.fly_detail_tv)).contains("Alt: 2500\n"));

        changeAircraft(data.getRoot(), aircraft -> aircraft.remove(2));
        nextReply(1);
        // With the record gone, the panel hides and the detail text is emptied.
        assertEquals(View.GONE, activity.findViewById(R.id.fly_detail_view).getVisibility());
        assertEquals("", text(detail.findViewById(R.id.fly_detail_tv)));
    }

    /**
     * Reads the six panel fields in a fixed order, so one assertion checks them all.
     */
    private List<String> panel() {
        return List.of(R.id.fly_detail_call_tv, R.id.fly_detail_reg_tv, R.id.fly_detail_type_tv, R.id.fly_detail_height_tv,
                R.id.fly_detail_icao_tv, R.id.fly_detail_speed_tv).stream().map(id -> text(activity.findViewById(id))).toList();
    }
}
