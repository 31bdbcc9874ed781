/*
 * Keeps one manager tied to an application context and opens the private preferences file "app"
 * through it. getInstance replaces the held manager when it is given a different application
 * context.
 */
package com.ld.android.efb.sharedstore;

import android.content.Context;

public class ShareStoreManager {
    private static ShareStoreManager instance;
    private final Context context;

    private ShareStoreManager(Context context) {
        this.context = context;
    }

    /** One manager for the application context it is given. */
    public static synchronized ShareStoreManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Application contexts are compared rather than the caller's own context, so every
        // activity of one app shares a single manager.
        if (null == instance || instance.context != appContext) {
            instance = new ShareStoreManager(appContext);
        }
        return instance;
    }

    /** The app's settings and saved data. */
    public SharedStore getAppShareStore() {
        return new SharedStore(context.getSharedPreferences("app", Context.MODE_PRIVATE));
    }
}
