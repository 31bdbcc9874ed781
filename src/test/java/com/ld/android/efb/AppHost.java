package com.ld.android.efb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.ld.android.efb.ui.MainActivity;
import com.ld.android.fyj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import feeds.FeedServer;

/**
 * The start (README): Robolectric, the app's host here, makes FyjApp from the manifest and starts
 * MainActivity, then runs the main looper in real time for -Dseconds (30 by default), printing
 * the app's log and the counter right_tv. The feeds' stand-in serves the sample data of
 * stubs/server/feeds to the app's fixed hosts through the JVM's proxy settings. As the system
 * would, the host hands a user's input to the screen on top: lines appended to the file -Dinput
 * ("tap <id or text>", "marker <Id>", "type <id> <text>", "row <n>", "back"), then starts the
 * screens MainActivity opens and hands their results back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<IntentForResult> requests = new ArrayList<>();
    private MainActivity main;

    @Test
    public void run() throws Exception {
        FeedServer feeds = AppTestBase.serveFeeds(new File("stubs/server/feeds"));
        ShadowLog.stream = System.out;
        // The manifest asks only for normal permissions, which the system grants at install.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        main = (MainActivity) screens.get(0).get();
        AMap map = ((MapView) main.findViewById(R.id.mapview)).getMap();
        String input = System.getProperty("input");
        BufferedReader commands = null == input ? null : Files.newBufferedReader(Paths.get(input));
        String counter = null;
        for (long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 30); System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!AppTestBase.text(main.findViewById(R.id.right_tv)).equals(counter)) {
                counter = AppTestBase.text(main.findViewById(R.id.right_tv));
                System.out.println("right_tv: " + counter);
            }
            while (null != commands && commands.ready()) {
                String[] words = commands.readLine().trim().split(" ", 3);
                Activity top = screens.get(screens.size() - 1).get();
                if ("back".equals(words[0])) {
                    top.finish();
                } else if ("marker".equals(words[0])) {
                    Marker marker = AppTestBase.find(map, Integer.parseInt(words[1]));
                    if (null != marker) {
                        map.getOnMarkerClickListener().onMarkerClick(marker);
                    }
                } else if ("row".equals(words[0])) {
                    shadowOf((ListView) AppTestBase.view(top, "fly_list")).performItemClick(Integer.parseInt(words[1]));
                } else if ("type".equals(words[0])) {
                    ((EditText) AppTestBase.view(top, words[1])).setText(words[2]);
                } else {
                    AppTestBase.view(top, words[1]).performClick();
                }
                switchScreens();
                shadowOf(Looper.getMainLooper()).idle();
                StringBuilder shown = new StringBuilder(String.format("map: %d markers, %d polylines, %d polygons%n%s:", map.getMapScreenMarkers().size(),
                        map.getPolylines().size(), map.getPolygons().size(), screens.get(screens.size() - 1).get().getLocalClassName()));
                print(screens.get(screens.size() - 1).get().getWindow().getDecorView(), shown);
                System.out.println(shown);
            }
        }
        feeds.stop();
    }

    /** Starts the screen MainActivity opened, or closes the top one and hands its result back. */
    private void switchScreens() throws ClassNotFoundException {
        Intent started = shadowOf(main).getNextStartedActivity();
        if (null != started) {
            requests.add(shadowOf(main).getNextStartedActivityForResult());
            screens.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup());
        }
        Activity top = screens.get(screens.size() - 1).get();
        if (top == main && top.isFinishing() && !top.isDestroyed()) {
            screens.get(0).pause().stop().destroy();
        } else if (top != main && top.isFinishing()) {
            screens.remove(screens.size() - 1).pause().stop().destroy();
            IntentForResult request = requests.remove(requests.size() - 1);
            if (null != request && request.requestCode >= 0) {
                shadowOf(main).receiveResult(request.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            }
        }
    }

    private static void print(View view, StringBuilder shown) {
        if (view instanceof TextView && view.isShown()) {
            shown.append(" | ").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
