/*
 * Checks the aircraft list screen and the search screen against the reply data. Each test starts
 * the main activity, waits for the first reply and opens the second screen through a click. It
 * then reads the ListView rows as "callsign  registration  type" strings. changeAircraft edits the
 * stored records before nextReply(1), so the rows follow the next poll. A pick on either screen
 * sets FyjApp's picked id, and closing the screen hands control back to the map.
 */
package com.ld.android.efb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ld.android.efb.AppTestBase;
import com.ld.android.efb.FyjApp;
import com.ld.android.fyj.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Jobs 7 and 11: the aircraft list and the search screen. */
public class ListAndSearchTest extends AppTestBase {
    @Test
    public void listFollowsTheFeedAndAPickCentresTheMap() throws Exception {
        start();
        waitFor(() -> null != FyjApp.dataJson);
        // The aircraft counter is what opens the list.
        FlyMachineActivity list = open(activity.findViewById(R.id.right_tv), FlyMachineActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.fly_list);
        // All six records are listed, including the one the map draws no icon for.
        assertEquals(6, rows.getCount());

        changeAircraft(data.getRoot(), aircraft -> aircraft.remove(0));
        nextReply(1);
        assertEquals("CSN3366  B-6543  A320", rows.getItemAtPosition(0));
        // After the first record is removed and one more poll goes through, five rows remain and
        // CSN3366 comes first.
        assertEquals(5, rows.getCount());

        // After the removal, row 1 is aircraft 7803. The pick finishes the list, and once the list
        // is closed the camera target sits on that aircraft at 35.6, 118.4.
        shadowOf(rows).performItemClick(1);
        assertEquals(7803, FyjApp.getMapAirplaneId());
        assertTrue(list.isFinishing());
        close(list);
        assertEquals(35.6, map.getCameraPosition().target.latitude, 0);
        assertEquals(118.4, map.getCameraPosition().target.longitude, 0);
    }

    @Test
    public void searchFindsByCallsignRegistrationOrIcaoAndPicks() {
        start();
        waitFor(() -> null != FyjApp.dataJson);
        SearchActivity search = open(view(activity, "搜索"), SearchActivity.class);
        EditText field = (EditText) search.findViewById(R.id.search_et);
        ListView rows = (ListView) search.findViewById(R.id.fly_list);
        // An empty field lists nothing, not every aircraft.
        assertEquals(List.of(), rows(rows));
        field.setText("cca");
        // Lower-case "cca" finds both CCA callsigns, so the match ignores case.
        assertEquals(List.of("CCA1501  B-5501  B738", "CCA981  B-2086  B77W"), rows(rows));
        field.setText("B-6136");
        assertEquals(List.of("CES2301  B-6136  A388"), rows(rows));
        // A lower-case ICAO address finds B7301 as well.
        field.setText("7803c3");
        assertEquals(List.of("B7301  B-7301  EC35"), rows(rows));
        field.setText("XYZ");
        assertEquals(List.of(), rows(rows));

        field.setText("B7301");
        // The pick sets the id at once; the detail panel is checked after the next reply.
        shadowOf(rows).performItemClick(0);
        assertEquals(7803, FyjApp.getMapAirplaneId());
        close(search);
        nextReply(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fly_detail_view).getVisibility());
        assertEquals("B7301", text(activity.findViewById(R.id.fly_detail_call_tv)));
    }

    /**
     * Copies each item the adapter reports, so whole lists compare in order.
     */
    private static List<Object> rows(ListView rows) {
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.add(rows.getItemAtPosition(i));
        }
        return shown;
    }
}
