/*
 * Checks the aircraft feed from the outside, through the base class's helpers. After start() the
 * tests wait for FyjApp.dataJson to be set, then read the requested URLs from polls(), the counter
 * view and the map's markers. The first poll carries the centre of the visible region, and each
 * later poll adds values taken from the previous reply, so the order start, wait, nextReply
 * matters. A second test switches the shadow network off and on and removes aircraft.json to drive
 * the retry timing. The last test calls the private getFlySvgName through reflection with
 * hand-written JSON records.
 */
package com.ld.android.efb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.ld.android.efb.AppTestBase;
import com.ld.android.efb.FyjApp;
import com.ld.android.fyj.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

/** Jobs 2 and 12: the poll, the counter, the aircraft icons and their scale. */
public class AircraftFeedTest extends AppTestBase {
    /**
     * Every expected poll starts with this address; the query parameters the app appends are
     * checked piece by piece below.
     */
    private static final String FEED = "http://aircraft-feed.example/AircraftList.json?trFmt=fa";

    @Test
    public void pollCountsAircraftAndGivesEachWithAPositionItsIcon() {
        start();
        // Markers and the counter are read only after the first reply has been parsed into
        // FyjApp.dataJson.
        waitFor(() -> null != FyjApp.dataJson);
        LatLngBounds region = map.getProjection().getVisibleRegion().latLngBounds;
        // The expected string is built from the region's corners, as the app's URL must be. The
        // latitude midpoint of a Mercator region is not exactly the camera's latitude, so the
        // camera target would not match.
        assertEquals(FEED + "&lat=" + (region.southwest.latitude + region.northeast.latitude) / 2
                + "&lng=" + (region.southwest.longitude + region.northeast.longitude) / 2, polls().get(0));
        // The counter shows all 6 records, while only 5 markers are drawn below, because one
        // aircraft has no position and gets no icon.
        assertEquals("6", text(activity.findViewById(R.id.right_tv)));

        // Aircraft ids from the reply, each mapped to the SVG base name its record must select.
        Map<Integer, String> icons = Map.of(7801, "TypeA380", 7802, "Medium2Jet", 7803, "Helicopter", 7804, "Light1Prop", 7806, "Heavy2Jet");
        for (Map.Entry<Integer, String> aircraft : icons.entrySet()) {
            Marker marker = marker(aircraft.getKey());
            JSONObject acObj = (JSONObject) marker.getObject();
            assertEquals("file:///android_asset/" + aircraft.getValue() + "_FF.svg" + acObj.get("Trak") + "0.65", icon(marker));
            ImageView view = (ImageView) marker.getOptions().getIcon().getView();
            // The icon view is turned by the track value itself; a delta of 0 demands an exact
            // match.
            assertEquals(acObj.getFloatValue("Trak"), view.getRotation(), 0);
            // Drawn from the SVG, which is taller than wide, not from a bitmap decoder.
            assertTrue(view.getDrawable().getIntrinsicHeight() > view.getDrawable().getIntrinsicWidth());
        }
        // Exactly the five positioned aircraft are on the map; the sixth record adds no marker.
        assertEquals(5, map.getMapScreenMarkers().size());

        JSONObject first = FyjApp.dataJson;
        // first is kept before the next reply so that its lastDv and stm can be compared with what
        // the second poll appends to the first poll's URL.
        nextReply(1);
        assertEquals(polls().get(0) + "&ldv=" + first.getString("lastDv") + "&stm=" + first.getString("stm"), polls().get(1));
    }

    @Test
    public void noNetworkAndErrorRepliesRetryLater() {
        // The active network is saved so it can be restored, then replaced by a disconnected Wi-Fi
        // record.
        ConnectivityManager connectivity = (ConnectivityManager) FyjApp.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        start();
        // Three later() steps pass with no network, and no request goes out.
        later(3);
        assertTrue(polls().isEmpty());

        // Without aircraft.json in the data folder the next request fails, which the app reports
        // by logging its error message.
        new File(data.getRoot(), "aircraft.json").delete();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        later(1);
        assertEquals(1, polls().size());
        waitFor(() -> logged().contains("请求错误，请稍后再试"));
        // After the error, four later() steps bring no new poll and the fifth brings the second.
        // The retry after a failure therefore waits five steps.
        later(4);
        assertEquals(1, polls().size());
        later(1);
        assertEquals(2, polls().size());
    }

    @Test
    public void zoomRebuildsMarkersAtTheIconScaleOfTheNewZoom() {
        start();
        waitFor(() -> 5 == map.getMapScreenMarkers().size());
        // A380 icons are 60 wide: 2.5 × 60 × 0.65 at the start zoom, × 1 from zoom 9 on.
        assertEquals(97, marker(7801).getOptions().getIcon().getView().getLayoutParams().width);
        // The stub map applies the zoom at once and tells the camera listener, and the app drops
        // every marker right away.
        map.animateCamera(CameraUpdateFactory.zoomTo(9));
        assertEquals(0, map.getMapScreenMarkers().size());
        // The redraw comes after the zoom call returns, hence the wait.
        waitFor(() -> 5 == map.getMapScreenMarkers().size());
        // From zoom 9 the 0.65 factor becomes 1: 2.5 × 60 × 1 = 150.
        assertEquals(150, marker(7801).getOptions().getIcon().getView().getLayoutParams().width);
    }

    @Test
    public void iconFollowsSpeciesThenTypeThenWeightClass() throws Exception {
        // getFlySvgName is private, so it is looked up by reflection and opened with
        // setAccessible.
        Method getFlySvgName = MainActivity.class.getDeclaredMethod("getFlySvgName", JSONObject.class);
        getFlySvgName.setAccessible(true);
        // Each row holds a lenient-JSON record, the expected SVG name and the expected width. The
        // rows show the precedence: Species beats Type (Species 7 with A388 gives GroundVehicle),
        // and Type beats WTC. Engines and EngType decide only when no type matched. An unknown
        // type such as A34, or four jets with no WTC, falls to Generic.
        String[][] cases = {
                {"{Species:7,Type:'A388'}", "GroundVehicle", "26"}, {"{Species:8}", "Tower", "20"},
                {"{Species:4,WTC:3}", "Helicopter", "32"}, {"{Type:'BALL'}", "Balloon", "20"},
                {"{Type:'GLID'}", "TypeGLID", "60"}, {"{Type:'A388',WTC:2}", "TypeA380", "60"},
                {"{Type:'E6'}", "TypeA340", "60"}, {"{Type:'A343'}", "TypeA340", "60"}, {"{Type:'A34'}", "Generic", "35"},
                {"{WTC:1,Engines:[1]}", "Light1Prop", "32"}, {"{WTC:1,Engines:[1,1]}", "Light2Prop", "36"},
                {"{WTC:1,EngType:3}", "TypeGLFx", "40"}, {"{WTC:2,EngType:3,engMount:1}", "TypeGLFx", "40"},
                {"{WTC:2,EngType:3,Engines:[1,1,1,1]}", "Medium4Jet", "40"}, {"{WTC:2,EngType:3}", "Medium2Jet", "40"},
                {"{WTC:2,EngType:2}", "Medium2TurboProp", "40"}, {"{WTC:3,Engines:[1,1,1,1]}", "Heavy4Jet", "60"},
                {"{WTC:3,Engines:[1,1]}", "Heavy2Jet", "57"}, {"{EngType:2,Engines:[1,1,1,1]}", "TurboProp", "40"},
                {"{EngType:3,Engines:[1,1,1,1]}", "Generic", "35"}};
        // The activity is only constructed, not taken through its lifecycle; the reflective calls
        // need just an instance.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class).get();
        for (String[] c : cases) {
            // Slot 2 of the returned array holds the SVG name and slot 0 the width. The record
            // text is the assertion message, so a failing row names itself.
            Object[] icon = (Object[]) getFlySvgName.invoke(mainActivity, JSON.parseObject(c[0]));
            assertEquals(c[0], c[1], icon[2]);
            assertEquals(c[0], Integer.valueOf(c[2]), icon[0]);
        }
    }
}
