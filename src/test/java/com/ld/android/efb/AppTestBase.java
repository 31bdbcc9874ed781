package com.ld.android.efb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.Glide;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.efb.ui.MainActivity;
import com.ld.android.fyj.R;
import com.lzy.okgo.request.GetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import feeds.FeedServer;
import okhttp3.OkHttpClient;

/** Starts the app as it starts, with the feeds' stand-in serving a copy of its sample data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    protected FeedServer feeds;
    protected SharedStore store;
    protected MainActivity activity;
    protected AMap map;
    private Intent opened;

    @Before
    public void startFeeds() throws Exception {
        FyjApp.dataJson = null;
        FyjApp.airports = null;
        FyjApp.setMapAirplaneId(0);
        for (String name : new String[]{"aircraft.json", "airports.json"}) {
            Files.copy(new File("stubs/server/feeds", name).toPath(), new File(data.getRoot(), name).toPath());
        }
        feeds = serveFeeds(data.getRoot());
        store = ShareStoreManager.getInstance(FyjApp.INSTANCE).getAppShareStore();
    }

    @After
    public void stopFeeds() throws Exception {
        // Replies still on their way reach this test's screens, not the next test's start.
        Field client = GetRequest.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        OkHttpClient calls = (OkHttpClient) client.get(null);
        waitFor(() -> 0 == calls.dispatcher().runningCallsCount());
        shadowOf(Looper.getMainLooper()).idle();
        Glide.tearDown();
        feeds.stop();
    }

    /** Starts the feeds' stand-in over a folder and points the app's fixed feed hosts at it. */
    public static FeedServer serveFeeds(File folder) throws IOException {
        FeedServer feeds = new FeedServer(folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(feeds.port()));
        return feeds;
    }

    protected void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        map = ((MapView) activity.findViewById(R.id.mapview)).getMap();
    }

    /** Runs the main looper until the condition holds, for 10 s at the most. */
    protected static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Lets the clock run on by the seconds given. */
    protected static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for a reply of the feed to replace FyjApp.dataJson, after the given seconds. */
    protected static void nextReply(int seconds) {
        JSONObject last = FyjApp.dataJson;
        later(seconds);
        waitFor(() -> FyjApp.dataJson != last);
    }

    /** What the app logged under its tag, in order. */
    protected static List<String> logged() {
        return ShadowLog.getLogsForTag("fyjApp").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The feed requests MainActivity made, in order. */
    protected static List<String> polls() {
        return logged().stream().filter(msg -> msg.startsWith("http://aircraft-feed.example/")).collect(Collectors.toList());
    }

    protected static void changeAircraft(File folder, Consumer<JSONArray> change) throws Exception {
        File file = new File(folder, "aircraft.json");
        JSONArray aircraft = JSON.parseArray(Files.readString(file.toPath()));
        change.accept(aircraft);
        Files.writeString(file.toPath(), aircraft.toJSONString());
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A view of the screen by its id's name, or else by its text. */
    public static View view(Activity screen, String idOrText) {
        int id = screen.getResources().getIdentifier(idOrText, "id", screen.getPackageName());
        ArrayList<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, idOrText, View.FIND_VIEWS_WITH_TEXT);
        return 0 != id ? screen.findViewById(id) : views.get(0);
    }

    /** Clicks a view of MainActivity and starts the screen it opens for a result. */
    protected <T extends Activity> T open(View view, Class<T> screen) {
        view.performClick();
        opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    /** Hands the result of the screen last opened back to MainActivity, as the system does. */
    protected void close(Activity screen) {
        shadowOf(activity).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The marker of an aircraft, once it has one. */
    protected Marker marker(int id) {
        waitFor(() -> null != find(map, id));
        return find(map, id);
    }

    /** The marker of an aircraft on the map, or null. */
    public static Marker find(AMap map, int id) {
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getObject() instanceof JSONObject && id == ((JSONObject) marker.getObject()).getIntValue("Id")) {
                return marker;
            }
        }
        return null;
    }

    /** The key MainActivity keeps a marker's icon under: asset, track and scale. */
    protected String icon(Marker marker) {
        try {
            Field field = MainActivity.class.getDeclaredField("allBitmapDescriptor");
            field.setAccessible(true);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) field.get(activity)).entrySet()) {
                if (entry.getValue() == marker.getOptions().getIcon()) {
                    return (String) entry.getKey();
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
