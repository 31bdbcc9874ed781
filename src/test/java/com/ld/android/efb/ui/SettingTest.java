/*
 * Checks that the settings screen refuses an empty source id and that what it saves is appended to
 * the next poll. The source id becomes feed and the custom source text becomes fCdsQ. The
 * hide-over-range switch adds the visible region's four bounds, all after the first poll's own
 * parameters.
 */
package com.ld.android.efb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Switch;

import com.amap.api.maps.model.LatLngBounds;
import com.ld.android.efb.AppTestBase;
import com.ld.android.efb.FyjApp;
import com.ld.android.fyj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 9: settings saved on the screen shape the next feed request. */
public class SettingTest extends AppTestBase {
    @Test
    public void savedSettingsShapeTheNextRequestAndAskForTheFullList() {
        start();
        waitFor(() -> null != FyjApp.dataJson);
        SettingActivity settings = open(view(activity, "设置"), SettingActivity.class);
        EditText sourceId = (EditText) settings.findViewById(R.id.source_id_et);
        assertEquals("0", sourceId.getText().toString());
        ((Switch) settings.findViewById(R.id.hide_over_range_sw)).setChecked(true);
        ((EditText) settings.findViewById(R.id.custom_source_et)).setText("LD");
        // An empty source id is refused with a toast, and the screen stays open.
        sourceId.setText("");
        view(settings, "保存").performClick();
        assertFalse(settings.isFinishing());
        assertEquals("请输入数据源编号", ShadowToast.getTextOfLatestToast());

        sourceId.setText("7");
        view(settings, "保存").performClick();
        assertTrue(settings.isFinishing());
        close(settings);
        nextReply(1);
        LatLngBounds region = map.getProjection().getVisibleRegion().latLngBounds;
        String first = polls().get(0);
        // Bounds go north, south, west, east, taken from the region's two corners.
        assertEquals(first + "&feed=7&fCdsQ=LD&fNBnd=" + region.northeast.latitude + "&fSBnd=" + region.southwest.latitude
                + "&fWBnd=" + region.southwest.longitude + "&fEBnd=" + region.northeast.longitude, polls().get(1));
        // The aircraft outside the map's region and the one without a position are left out.
        assertEquals("4", text(activity.findViewById(R.id.right_tv)));
    }
}
