/*
 * Base screen with short toasts and two ways to start another screen. One starts it for a result
 * under a request code; the other starts it with a single boolean extra and expects no result.
 */
package com.ld.android.efb.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

public class BaseActivity extends Activity {
    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void open(Class<? extends Activity> activity, int requestCode) {
        startActivityForResult(new Intent(this, activity), requestCode);
    }

    public void open(Class<? extends Activity> activity, String extraName, boolean value) {
        startActivity(new Intent(this, activity).putExtra(extraName, value));
    }
}
