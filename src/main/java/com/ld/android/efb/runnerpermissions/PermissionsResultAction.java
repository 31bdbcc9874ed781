package com.ld.android.efb.runnerpermissions;

/** Hears the answer to a permission request. */
public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
