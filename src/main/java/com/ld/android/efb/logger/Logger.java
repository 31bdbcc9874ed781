package com.ld.android.efb.logger;

import android.util.Log;

/** Writes to the Android log; a null message is written as "null". */
public class Logger {
    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
