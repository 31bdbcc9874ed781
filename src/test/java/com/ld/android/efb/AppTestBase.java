package com.ld.android.efb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.Glide;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.efb.ui.MainActivity;
import com.ld.android.fyj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import feeds.FeedServer;

/** Starts the app as it starts, with the feeds' stand-in over a copy of its sample data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File data;
    protected FeedServer feeds;
    protected SharedStore store;
    protected MainActivity activity;
    protected AMap map;

    @Before
    public void startFeeds() throws Exception {
        FyjApp.dataJson = null;
        FyjApp.airports = null;
        FyjApp.setShowMapAirPlaneId(0);
        data = folder.getRoot();
        for (String name : new String[]{"aircraft.json", "airports.json"}) {
            Files.copy(new File("stubs/server/feeds", name).toPath(), new File(data, name).toPath());
        }
        feeds = new FeedServer(data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(feeds.port()));
        store = ShareStoreManager.getInstance(FyjApp.INSTANCE).getAppShareStore();
    }

    @After
    public void stopFeeds() {
        Glide.tearDown();
        feeds.stop();
    }

    protected void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        map = ((MapView) activity.findViewById(R.id.mapview)).getMap();
    }

    /** Runs the main looper until the condition holds, for 10 s at the most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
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

    /** Lets the clock run on to the next poll, and waits for its reply. */
    protected void nextPoll(int seconds) {
        int asked = feeds.requests.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        waitFor(() -> feeds.requests.size() > asked);
    }

    protected static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    /** The aircraft markers by their Id, once every aircraft with a position has its icon. */
    protected List<Marker> aircraftMarkers(int count) {
        waitFor(() -> aircraft().size() == count);
        return aircraft();
    }

    private List<Marker> aircraft() {
        return map.getMapScreenMarkers().stream().filter(m -> m.getObject() != null).collect(Collectors.toList());
    }
}
