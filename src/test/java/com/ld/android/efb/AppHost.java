package com.ld.android.efb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ld.android.efb.ui.MainActivity;
import com.ld.android.fyj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

import feeds.FeedServer;

/**
 * The start (README): Robolectric, the app's host here, makes FyjApp from the manifest and starts
 * MainActivity, then runs the main looper in real time for -Dseconds (30 by default), printing
 * the app's log and the counter right_tv. The feeds' stand-in serves the sample data of
 * stubs/server/feeds to the app's fixed hosts through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void run() throws Exception {
        FeedServer feeds = new FeedServer(new File("stubs/server/feeds"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(feeds.port()));
        ShadowLog.stream = System.out;
        TextView counter = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.right_tv);
        String shown = null;
        for (long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 30); System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!counter.getText().toString().equals(shown)) {
                shown = counter.getText().toString();
                System.out.println("right_tv: " + shown);
            }
        }
        feeds.stop();
    }
}
