/*
 * Checks what start() leaves on the stub map, and which permissions the activity asks for and
 * logs. The map test reads the camera, UiSettings and custom style back from the stub, and
 * compares the style bytes with the style.data asset. The permission tests answer the recorded
 * request by calling onRequestPermissionsResult directly, or grant both permissions beforehand so
 * no request is made.
 */
package com.ld.android.efb.ui;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.amap.api.maps.UiSettings;
import com.ld.android.efb.AppTestBase;
import com.ld.android.efb.FyjApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Job 1: the start sets the map up and asks for the manifest's permissions. */
public class StartTest extends AppTestBase {
    @Test
    public void mapIsSetUpAsSetUpMapSays() throws Exception {
        start();
        assertEquals(35.879268, map.getCameraPosition().target.latitude, 0);
        assertEquals(118.805691, map.getCameraPosition().target.longitude, 0);
        // The stub's camera starts at (0, 0) and zoom 10, so these values prove the app moved it.
        assertEquals(6.5f, map.getCameraPosition().zoom, 0);
        UiSettings settings = map.getUiSettings();
        // The stub defaults zoom buttons, rotation and tilt to on, so the app must switch them
        // off.
        assertFalse(settings.isCompassEnabled() || settings.isZoomControlsEnabled() || settings.isRotateGesturesEnabled() || settings.isTiltGesturesEnabled());
        assertTrue(settings.isScaleControlsEnabled());
        assertTrue(map.getCustomMapStyle().isEnable());
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/style.data")), map.getCustomMapStyle().getStyleData());
        // The activity itself listens for marker clicks, which PickTest relies on when it calls
        // the listener directly.
        assertSame(activity, map.getOnMarkerClickListener());
    }

    @Test
    public void manifestPermissionsAreAskedAndEachAnswerLogged() {
        start();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both manifest permissions are asked for in one request, in this order.
        assertArrayEquals(new String[]{INTERNET, ACCESS_NETWORK_STATE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertTrue(logged().contains("All permissions have been granted"));

        // Only denied entries are logged, one line each, naming the permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
        assertTrue(logged().contains("Permission " + INTERNET + " has been denied"));
        assertFalse(logged().contains("Permission " + ACCESS_NETWORK_STATE + " has been denied"));
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        shadowOf(FyjApp.INSTANCE).grantPermissions(INTERNET, ACCESS_NETWORK_STATE);
        start();
        // Nothing is requested, yet the all-granted line is still logged.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(logged().contains("All permissions have been granted"));
    }
}
