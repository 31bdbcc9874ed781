package com.ld.android.efb.runnerpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.ld.android.efb.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {
    private static final PermissionsManager INSTANCE = new PermissionsManager();
    private static final int REQUEST_CODE = 1;

    // The action of the last request, told of each answer the activity hands on.
    private PermissionsResultAction action;

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for each permission the manifest names that is not granted yet. With none missing the
     * action hears onGranted at once; else it hears the answer through notifyPermissionsChange.
     */
    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        this.action = action;
        List<String> missing = new ArrayList<>();
        try {
            String[] requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : null == requested ? new String[0] : requested) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("fyjApp", e.getMessage());
        }
        if (missing.isEmpty()) {
            action.onGranted();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** Each denied permission is told to the action; onGranted follows only when none was denied. */
    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        if (null == action) {
            return;
        }
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                action.onDenied(permissions[i]);
            }
        }
        if (allGranted) {
            action.onGranted();
        }
    }
}
