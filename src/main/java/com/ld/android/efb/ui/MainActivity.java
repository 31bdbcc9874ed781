/*
 * Shows live aircraft on an AMap map and polls an aircraft feed every second, redrawing markers
 * from the shared FyjApp.dataJson. loadData builds a query from the visible region and the stored
 * settings, then stores the parsed reply. initData then updates the counter and detail panel and
 * redraws markers through initMapMarker and initLine. The selected aircraft id lives in FyjApp (0
 * means none); marker clicks, the close button and onActivityResult change it and restyle markers
 * through initMarker. Airport markers and fixed control-region polygons are switched on or off by
 * initLayer from flags in the app SharedStore, and rendered aircraft icons are cached by icon,
 * heading and zoom scale.
 */
package com.ld.android.efb.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ld.android.efb.FyjApp;
import com.ld.android.efb.http.EncryptService;
import com.ld.android.efb.logger.Logger;
import com.ld.android.efb.runnerpermissions.PermissionsManager;
import com.ld.android.efb.runnerpermissions.PermissionsResultAction;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.efb.util.FastJsonUtils;
import com.ld.android.efb.util.NetworkUtils;
import com.ld.android.efb.util.StringUtils;
import com.ld.android.fyj.R;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The whole screen needs API 26 (O); the float Color.argb overload used in showFlyRegion is one
 * API-26 call it makes.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class MainActivity extends BaseActivity implements Handler.Callback, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener {
    /**
     * Map controller obtained from mMapView in onCreate; every marker, polygon and polyline in
     * this screen is added through it.
     */
    private AMap aMap;
    private MapView mMapView;

    /**
     * Airport markers grouped by layer key 11, 12 or 13, matching airport types 1, 2 and 3 in
     * initLayer; a key is present only while that layer is shown, and showAirport uses this to
     * skip redrawing.
     */
    private Map<Integer, ArrayList<Marker>> allAirport = new HashMap<>();
    /**
     * Filled by showFlyRegion and emptied by removeFlyRegion; initLayer redraws only when it is
     * null or empty.
     */
    private ArrayList<Polygon> allFlyRegion; // 飞行管制区
    private ArrayList<Marker> allFlyPoint; // 飞行管制区经纬度标识

    /**
     * Holds at most one polyline, the track of the selected aircraft, because initLine removes and
     * clears it on every call before adding one.
     */
    private ArrayList<Polyline> airPlaneLine; // 航班历史路线

    /**
     * Aircraft markers currently on the map, each tagged through setObject with its acList
     * JSONObject; onMarkerClick reads that tag and initMarker swaps entries in place.
     */
    private ArrayList<Marker> allAirPlaneMarker;

    private SharedStore appShareStore;

    /**
     * Icon cache keyed by asset URL, raw Trak value and scale factor joined with no separator, so
     * the same icon at another heading or zoom gets its own entry; entries are written only in
     * Glide callbacks and never removed.
     */
    private Map<String, BitmapDescriptor> allBitmapDescriptor = new HashMap<>();

    /**
     * Settings used for the last successfully parsed feed reply; loadData compares them with the
     * current settings and sends the incremental ldv/stm parameters only when all three still
     * match.
     */
    private boolean lastHideOverRangeAircraft;
    private String lastCustomDataSource;
    private int lastFeed;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The store must be set before loadData and initLayer run, since both read display flags
        // from it.
        appShareStore = ShareStoreManager.getInstance(this.getApplicationContext()).getAppShareStore();
        // 请求动态权限
        requestPermissions();
        // 初始化地图
        mMapView = findViewById(R.id.mapview);
        // The MapView needs its lifecycle calls forwarded, and onCreate must reach it before
        // getMap and any drawing.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        // Runs once here and registers this activity as the marker-click and camera listener.
        setUpMap();
        // Posting to the view's queue runs both requests after onCreate returns rather than inside
        // it.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                loadAirports();
                // loadData reschedules itself after each attempt, so this single call starts the
                // whole polling loop.
                loadData();
            }
        });

        // Runs before the airport request answers, so airport markers come from the copy stored by
        // an earlier loadAirports; with nothing stored, none appear until initLayer runs again
        // after a result with request code 100.
        initLayer();
    }

    // 初始化数据
    private void loadData() {
        // Without a network nothing is sent and this branch keeps rescheduling itself every second
        // until a network is available.
        if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            mMapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 1000);
            return;
        }

        // With the defaults false, "0" and 0, none of the optional query parameters below are
        // added.
        boolean hideOverRangeAircraft = appShareStore.getBoolean("hideOverRangeAircraft", false);
        String customDataSource = appShareStore.getString("customDataSourceType", "0");
        final int selectDataSourceId = appShareStore.getInt("customDataSourceId", 0);

        // The centre of the visible region is used as the query position, e.g. south 30 and north
        // 40 give lat 35.
        LatLngBounds aMapRegion = aMap.getProjection().getVisibleRegion().latLngBounds;
        LatLng regionSouth = aMapRegion.southwest;
        LatLng regionNorth = aMapRegion.northeast;

        double lat = (regionSouth.latitude + regionNorth.latitude) / 2;
        double lng = (regionSouth.longitude + regionNorth.longitude) / 2;

        // A computed latitude of exactly 0 is treated as no usable region and replaced by the same
        // point setUpMap centres on; only lat is tested, but both values are replaced.
        if (0 == lat) {
            lat = 35.879268;
            lng = 118.805691;
        }

        // For lat 35.0, lng 118.0, feed 3 and no other options the query becomes
        // trFmt=fa&lat=35.0&lng=118.0&feed=3.
        String url = String.format("trFmt=fa&lat=%s&lng=%s", String.valueOf(lat), String.valueOf(lng));

        if (selectDataSourceId != 0) {
            url = String.format("%s&feed=%d", url, selectDataSourceId);
        }

        if (!StringUtils.equals("0", customDataSource)) {
            url = String.format("%s&fCdsQ=%s", url, customDataSource);
        }

        // When aircraft outside the screen are hidden, the visible region's edges are sent: north
        // and south latitudes, then west and east longitudes.
        if (hideOverRangeAircraft) {
            url = String.format("%s&fNBnd=%s&fSBnd=%s&fWBnd=%s&fEBnd=%s", url,
                    String.valueOf(regionNorth.latitude), String.valueOf(regionSouth.latitude), String.valueOf(regionSouth.longitude), String.valueOf(regionNorth.longitude));
        }

        String lastDv = null;
        String stm = null;
        // Incremental values from the previous reply are reused only when feed, custom source and
        // hide option all equal those of that reply; otherwise a full list is requested.
        if (lastFeed == selectDataSourceId && hideOverRangeAircraft == lastHideOverRangeAircraft && StringUtils.equals(customDataSource, lastCustomDataSource)) {
            if (null != FyjApp.dataJson) {
                lastDv = FyjApp.dataJson.getString("lastDv");
                stm = FyjApp.dataJson.getString("stm");
            }
        }

        // lastDv and stm are taken from the previous reply's own JSON and appended together.
        if (null != lastDv) {
            url = String.format("%s&ldv=%s&stm=%s", url, lastDv, stm);
        }

        Logger.i("fyjApp", String.format("%s?%s", "http://aircraft-feed.example/AircraftList.json", url));

        // Each reply schedules the next poll: one second after a success, five seconds after an
        // error.
        EncryptService.getInstance().getData(String.format("%s?%s", "http://aircraft-feed.example/AircraftList.json", url), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A reply after the screen is destroyed neither touches its map nor polls again.
                if (isDestroyed()) {
                    return;
                }
                // A body that fails to parse leaves the previous data and recorded settings
                // unchanged, but the next poll is still scheduled below.
                JSONObject json = FastJsonUtils.parseObject(response.body());
                if (null != json) {
                    FyjApp.dataJson = json;
                    // Settings are recorded only together with a parsed reply, so the next
                    // request's ldv/stm belongs to the reply they were read from.
                    lastFeed = selectDataSourceId;
                    lastCustomDataSource = customDataSource;
                    lastHideOverRangeAircraft = hideOverRangeAircraft;
                    // initData redraws from FyjApp.dataJson, so the shared field has to be set
                    // first.
                    initData();
                    // 通知列表刷新
                    if (null != FyjApp.updateDataHandler) {
                        // Message 1000 goes to whichever list and detail handlers are currently
                        // set in FyjApp, so those screens refresh after every successful poll.
                        FyjApp.updateDataHandler.sendEmptyMessage(1000);
                    }
                    if (null != FyjApp.updateDetailDataHandler) {
                        FyjApp.updateDetailDataHandler.sendEmptyMessage(1000);
                    }
                }
                // Scheduled whether or not parsing succeeded, which keeps the loop alive.
                mMapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 1000);
            }

            @Override
            public void onError(Response<String> response) {
                Logger.i("fyjApp", "请求错误，请稍后再试");
                // Errors back off to five seconds before the next attempt.
                mMapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 5000);
            }
        });
    }

    /**
     * Called after each successful poll and on return from the settings screen (request 101);
     * before any reply has arrived it shows a toast instead of drawing.
     */
    private void initData() {
        if (null == FyjApp.dataJson) {
            toast("没有数据");
            return;
        }
        // The counter shows the full acList size, which includes entries without coordinates that
        // initMapMarker skips.
        if (null != FyjApp.dataJson.getJSONArray("acList") && FyjApp.dataJson.getJSONArray("acList").size() > 0) {
            ((TextView)findViewById(R.id.right_tv)).setText(String.valueOf(FyjApp.dataJson.getJSONArray("acList").size()));
        } else {
            ((TextView)findViewById(R.id.right_tv)).setText("0");
        }
        // Refreshes the panel for the selected aircraft; if that aircraft is no longer in acList
        // the panel hides.
        initMapFlyDetailView();

        // acList may be null here; initMapMarker then removes every aircraft marker and clears the
        // track.
        initMapMarker(FyjApp.dataJson.getJSONArray("acList"));
    }

    /**
     * A selected id of 0 means nothing is selected and hides the panel.
     */
    private void initMapFlyDetailView() {
        if (null == FyjApp.dataJson || 0 == FyjApp.getMapAirplaneId()) {
            findViewById(R.id.fly_detail_view).setVisibility(View.GONE);
            return;
        }
        JSONArray acList = FyjApp.dataJson.getJSONArray("acList");
        if (null == acList) {
            return;
        }
        JSONObject acObj = null;
        // Linear search by Id; getIntValue yields 0 for a missing Id, which cannot match because a
        // 0 selection already returned above.
        for (int i = 0, len = acList.size(); i < len; i++) {
            if (FyjApp.getMapAirplaneId() == acList.getJSONObject(i).getIntValue("Id")) {
                acObj = acList.getJSONObject(i);
                break;
            }
        }
        if (null == acObj) {
            findViewById(R.id.fly_detail_view).setVisibility(View.GONE);
            return;
        }
        // Re-enables the close button that closeFlyDetail disables when pressed.
        findViewById(R.id.close_fly_detail_iv).setEnabled(true);
        findViewById(R.id.fly_detail_view).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.fly_detail_call_tv)).setText(StringUtils.isBlank(acObj.getString("Call")) ? "" : acObj.getString("Call"));
        ((TextView)findViewById(R.id.fly_detail_reg_tv)).setText(StringUtils.isBlank(acObj.getString("Reg")) ? "" : acObj.getString("Reg"));
        ((TextView)findViewById(R.id.fly_detail_type_tv)).setText(StringUtils.isBlank(acObj.getString("Type")) ? "" : acObj.getString("Type"));
        ((TextView)findViewById(R.id.fly_detail_height_tv)).setText(StringUtils.isBlank(acObj.getString("Alt")) ? "" : acObj.getString("Alt"));
        ((TextView)findViewById(R.id.fly_detail_icao_tv)).setText(StringUtils.isBlank(acObj.getString("Icao")) ? "" : acObj.getString("Icao"));

        // Speed is shown only when present and greater than zero; a 0 or negative value leaves the
        // field empty.
        if (null == acObj.get("Spd")) {
            ((TextView)findViewById(R.id.fly_detail_speed_tv)).setText("");
        } else {
            if (acObj.getFloat("Spd") > 0) {
                ((TextView)findViewById(R.id.fly_detail_speed_tv)).setText(StringUtils.isBlank(acObj.getString("Spd")) ? "" : acObj.getString("Spd"));
            } else {
                ((TextView)findViewById(R.id.fly_detail_speed_tv)).setText("");
            }
        }
    }

    /**
     * Compass, zoom buttons, rotate and tilt gestures are turned off; only the scale bar is shown.
     */
    private void setUpMap() {
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setScaleControlsEnabled(true);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        initMapCustomStyle();
        // Zoom 6.5 gives initMapMarker a scale factor of 0.65 until the user zooms.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(6.5f));
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(35.879268, 118.805691)));
        // Marker clicks and camera stops are handled by this activity in onMarkerClick and
        // onCameraChangeFinish.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * Style bytes come from the asset style.data; any failure is only logged and the map keeps its
     * default look.
     */
    private void initMapCustomStyle() {
        InputStream input = null;
        try {
            input = getResources().getAssets().open("style.data");
            // The buffer is sized from available() and filled by a single read call.
            int length = input.available();
            byte[] buffer = new byte[length];
            input.read(buffer);

            CustomMapStyleOptions options = new CustomMapStyleOptions();
            options.setEnable(true);
            options.setStyleData(buffer);
            aMap.setCustomMapStyle(options);
        } catch (Exception e) {
            Logger.i("fyjApp", e.getMessage());
        } finally {
            // Closing in finally releases the asset stream whether styling succeeded or threw.
            try {
                if (null != input) {
                    input.close();
                }
            } catch (Exception e) {
                Logger.i("fyjApp", e.getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle events are forwarded to the MapView so it starts and stops rendering with the
        // screen.
        if (null != mMapView) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mMapView) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Releases the map view; a poll reply arriving afterwards returns early through the
        // isDestroyed check in loadData.
        super.onDestroy();
        if (null != mMapView) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.i("fyjApp", "requestCode is " + requestCode + " resultCode is " + resultCode);
        // Only RESULT_OK results act; the codes match those passed to open by the button handlers
        // below: 100 coverage, 101 settings, 104 aircraft list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // After the coverage screen the layers are rebuilt from the stored flags.
        if (requestCode == 100) {
            initLayer();
        } else if (requestCode == 101) {
            // After settings, markers are redrawn from the current data; a changed data source
            // takes effect at the next poll, when loadData compares settings.
            initData();
        } else if (requestCode == 104) {
            // After the aircraft list the camera moves to the selected aircraft, but only if it is
            // in the current data and has both coordinates.
            if (0 == FyjApp.getMapAirplaneId() || null == FyjApp.dataJson) {
                return;
            }
            JSONArray acList = FyjApp.dataJson.getJSONArray("acList");
            if (null == acList) {
                return;
            }
            JSONObject acObj = null;
            for (int i = 0, len = acList.size(); i < len; i++) {
                if (FyjApp.getMapAirplaneId() == acList.getJSONObject(i).getIntValue("Id")) {
                    acObj = acList.getJSONObject(i);
                    break;
                }
            }
            if (null == acObj || null == acObj.get("Lat") || null == acObj.get("Long")) {
                return;
            }
            // Coordinates are read as strings and then parsed, so numeric and text JSON values
            // both work.
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(acObj.getString("Lat")), Double.parseDouble(acObj.getString("Long")))));
        }
    }

    private void loadAirports() {
        // Unlike loadData there is no retry here; without a network the copy stored for initLayer
        // stays unchanged.
        if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            return;
        }
        EncryptService.getInstance().getData("http://airport-feed.example/airports", new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // 程序打印
                Logger.i("fyjApp", response.body());
                // The parsed array replaces FyjApp.airports, and the raw body is persisted under
                // allAirPorts only when it parsed, so initLayer can rebuild from it on a later
                // start.
                FyjApp.airports = FastJsonUtils.parseArray(response.body());
                if (null != FyjApp.airports) {
                    appShareStore.putString("allAirPorts", response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                toast("请求错误，请稍后再试");
            }
        });
    }

    private void initLayer() {
        Logger.i("fyjApp", "showregion is " + appShareStore.getBoolean("showFlyRegion", false));
        // The control region is drawn only once while the flag is on; turning the flag off removes
        // every polygon and label.
        if (appShareStore.getBoolean("showFlyRegion", false)) { // 显示管制区
            if (null == allFlyRegion || allFlyRegion.isEmpty()) {
                showFlyRegion();
            }
        } else {
            removeFlyRegion();
        }

        // Falls back to the stored JSON when no airport request has succeeded in this process.
        if (null == FyjApp.airports) {
            FyjApp.airports = FastJsonUtils.parseArray(appShareStore.getString("allAirPorts", null));
        }
        if (null == FyjApp.airports) {
            Logger.i("fyjApp", "null == FyjApp.airports is " + (null == FyjApp.airports));
            return;
        }
        int airportSize = FyjApp.airports.size();
        // 机场
        ArrayList<JSONObject> allAirports1 = new ArrayList<>();
        ArrayList<JSONObject> allAirports2 = new ArrayList<>();
        ArrayList<JSONObject> allAirports3 = new ArrayList<>();
        // Airports are split by type 1, 2 and 3, and any other type is ignored; each group maps to
        // layer key 11, 12 or 13.
        for (int i = 0; i < airportSize; i++) {
            JSONObject airportObj = FyjApp.airports.getJSONObject(i);
            if (airportObj.getInteger("type") == 1) {
                allAirports1.add(airportObj);
            } else if (airportObj.getInteger("type") == 2) {
                allAirports2.add(airportObj);
            } else if (airportObj.getInteger("type") == 3) {
                allAirports3.add(airportObj);
            }
        }
        // showAirport returns early when a layer is already drawn, so a flag that stays on keeps a
        // single set of markers.
        if (appShareStore.getBoolean("showAirTypeFir", false)) {
            showAirport(allAirports1, 11);
        } else {
            removeAirport(11);
        }

        if (appShareStore.getBoolean("showAirTypeSec", false)) {
            showAirport(allAirports2, 12);
        } else {
            removeAirport(12);
        }

        if (appShareStore.getBoolean("showAirTypeThr", false)) {
            showAirport(allAirports3, 13);
        } else {
            removeAirport(13);
        }
    }

    /**
     * Removes one airport layer and drops its key, which lets showAirport draw it again later; a
     * layer never shown returns at once.
     */
    private void removeAirport(int type) {
        ArrayList<Marker> allMarker = allAirport.get(type);
        if (null == allMarker) {
            return;
        }
        for (Marker marker : allMarker) {
            marker.remove();
        }
        aMap.removecache();
        allMarker.clear();
        allAirport.remove(type);
    }

    // 生成地图上的标识，每次先清空后生成
    private void initMapMarker(JSONArray acList) { // 地图标识
        // Old markers stay on the map until the new set has been added and only then are removed,
        // so the map is not blank between the two steps.
        ArrayList<Marker> oldMarkers = new ArrayList<>();
        if (null == allAirPlaneMarker) {
            allAirPlaneMarker = new ArrayList<>();
        } else {
            oldMarkers.addAll(allAirPlaneMarker);
            allAirPlaneMarker.clear();
        }
        JSONObject showLineObj = null;
        if (null != acList && 0 != acList.size()) {
            // Icon scale follows zoom: zoom/10 below 8, 0.85 for zoom 8.x, 1.0 above; e.g. zoom
            // 6.5 gives 0.65, zoom 8.4 gives 0.85 and zoom 12 gives 1.0.
            float screenScale = aMap.getCameraPosition().zoom / 10;
            if ((int)aMap.getCameraPosition().zoom == 8) {
                screenScale = 0.85f;
            }
            if ((int)aMap.getCameraPosition().zoom > 8) {
                screenScale = 1.0f;
            }
            if (screenScale > 1) {
                screenScale = 1;
            }
            // 批量显示
            int len = acList.size();
            ArrayList<MarkerOptions> markerOptions = new ArrayList<>();
            ArrayList<JSONObject> moObj = new ArrayList<>();
            // Entries without Lat or Long get no marker.
            for (int i = 0; i < len; i++) {
                JSONObject acObj = acList.getJSONObject(i);
                if (null == acObj.get("Lat") || null == acObj.get("Long")) {
                    continue;
                }
                // Returns width, height and icon name; the selected aircraft uses the _00 asset
                // and every other one the _FF asset.
                Object[] flySvgSizeAndName = getFlySvgName(acObj);
                String svgName;
                // This match also picks the aircraft whose track initLine draws at the end.
                if (acObj.getInteger("Id") == FyjApp.getMapAirplaneId()) {
                    showLineObj = acObj;
                    Logger.i("fyjApp", "line id is " + acObj.getInteger("Id"));
                    svgName = String.format("file:///android_asset/%s_00.svg", flySvgSizeAndName[2]);
                } else {
                    svgName = String.format("file:///android_asset/%s_FF.svg", flySvgSizeAndName[2]);
                }
                // A cached icon goes into the batch for a single addMarkers call, and moObj keeps
                // the JSON at the same index so the markers can be tagged afterwards.
                if (allBitmapDescriptor.containsKey(svgName + acObj.get("Trak") + screenScale)) {
                    BitmapDescriptor bitmapDescriptor = allBitmapDescriptor.get(svgName + acObj.get("Trak") + screenScale);
                    markerOptions.add(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(acObj.getDouble("Lat"), acObj.getDouble("Long"))).icon(bitmapDescriptor));
                    moObj.add(acObj);
                } else {
                    // Uncached icons are rendered by Glide into a rotated ImageView, and the
                    // marker is added in the Glide callback rather than in the batch below.
                    ImageView imageView = new ImageView(this);
                    if (null != acObj.get("Trak")) {
                        imageView.setRotation(acObj.getFloat("Trak"));
                    }
                    // Size is 2.5 times the icon's base size times the scale, e.g. Helicopter 32
                    // at scale 0.65 gives 52 by 52 pixels.
                    imageView.setLayoutParams(new LinearLayout.LayoutParams((int) (2.5 * (int) flySvgSizeAndName[0] * screenScale), (int) (2.5 * (int) flySvgSizeAndName[1] * screenScale)));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Copied to an effectively final local so the callback can build the cache key
                    // with it.
                    float scaleF = screenScale;
                    Glide.with(FyjApp.INSTANCE).load(svgName)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    imageView.setImageDrawable(resource);
                                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(imageView);
                                    Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(acObj.getDouble("Lat"), acObj.getDouble("Long"))).icon(bitmapDescriptor));
                                    // The key uses the scale captured when the load started, so a
                                    // later zoom change creates new entries instead of reusing
                                    // this size.
                                    allBitmapDescriptor.put(svgName + acObj.get("Trak") + scaleF, bitmapDescriptor);
                                    marker.setObject(acObj);
                                    allAirPlaneMarker.add(marker);
                                    // Returning false lets Glide still set the drawable on the
                                    // target as usual.
                                    return false;
                                }

                                // 返回值：这个事件是否被消费掉了
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // A failed load adds no marker for that aircraft in this
                                    // round.
                                    return false;
                                }
                            }).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
                }

            }

            // false keeps the camera where it is; markers are tagged by index, which relies on the
            // returned list following the order of the options.
            ArrayList<Marker> tmpMarkers = aMap.addMarkers(markerOptions, false);
            if (null != tmpMarkers) {
                allAirPlaneMarker.addAll(tmpMarkers);
                for (int i = 0, len1 = tmpMarkers.size(); i < len1; i++) {
                    tmpMarkers.get(i).setObject(moObj.get(i));
                }
                tmpMarkers.clear();
            }

            // Only now are the previous round's markers removed.
            for (Marker marker:oldMarkers) {
                marker.remove();
            }
            oldMarkers.clear();
            // Requests a garbage collection after the old markers and views have been dropped.
            System.gc();
        } else { // acList为空时，删除已存在的标识
            // With a null or empty list every old marker is removed and none is added.
            for (Marker marker:oldMarkers) {
                marker.remove();
            }
        }
        // Receives null when the selected aircraft is absent or lacks coordinates, which clears
        // the track.
        initLine(showLineObj);
    }

    private void initLine(JSONObject acObj) { // 路线信息标识
        // Any existing track is removed first, so passing null just clears it.
        if (null == airPlaneLine) {
            airPlaneLine = new ArrayList<>();
        } else {
            for (Polyline line : airPlaneLine) {
                line.remove();
            }
            airPlaneLine.clear();
        }
        if (null == acObj) {
            return;
        }
        JSONArray cots = acObj.getJSONArray("Cot");
        // Cot is a flat array read four values per point: latitude, longitude, a third value not
        // read here, and a value passed to FyjApp.color4altitude; at least 8 values, two points,
        // are needed to draw.
        if (null != cots && cots.size() >= 8) { // 画轨迹线
            int trackLen = cots.size();
            // Integer division drops a trailing partial group, e.g. 14 values give 3 points.
            int nodeNum = trackLen / 4;
            List<LatLng> latLng = new ArrayList<>();
            // 对应坐标点颜色
            ArrayList<Integer> colorList = new ArrayList<>();
            for (int j = 0; j < nodeNum; j++) {
                latLng.add(new LatLng(Double.parseDouble(String.valueOf(cots.get(j * 4 + 0))), Double.parseDouble(String.valueOf(cots.get(j * 4 + 1)))));
                if (cots.get(j * 4 + 3) != null) {
                    // The fourth value is parsed as a float and truncated to int before
                    // conversion, e.g. 10500.7 becomes 10500.
                    colorList.add(FyjApp.color4altitude((int)Float.parseFloat(String.valueOf(cots.get(j * 4 + 3)))));
                }
            }
            // Gradient colours come from colorList, one per point that had a fourth value, drawn
            // at width 8.
            Polyline polyline = aMap.addPolyline(new PolylineOptions().useGradient(true).colorValues(colorList).addAll(latLng).width(8));
            airPlaneLine.add(polyline);
        }
    }

    private void showAirport(ArrayList<JSONObject> airportList, int type) {
        if (null == airportList) {
            return;
        }
        // A layer already holding markers is left alone, so callers must remove it before
        // redrawing.
        if (null != allAirport.get(type) && !allAirport.get(type).isEmpty()) {
            return;
        }
        int len = airportList.size();
        ArrayList<Marker> markers = new ArrayList<>();
        int drawableRes = 0;
        // The layer key picks the icon drawable; any other key leaves 0, which means no drawable
        // under the name.
        switch (type) {
            case 11:
                drawableRes = R.drawable.ap1;
                break;
            case 12:
                drawableRes = R.drawable.ap2;
                break;
            case 13:
                drawableRes = R.drawable.ap3;
                break;
            default:
        }
        for (int i = 0; i < len; i++) {
            JSONObject airportObj = airportList.get(i);
            // Each marker icon is a bold black label with the airport name and the layer's
            // drawable beneath it, captured as a bitmap by fromView.
            TextView textView = new TextView(this);
            textView.setText(airportObj.getString("name"));
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(13f);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 加粗
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawableRes);
            markers.add(aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(airportObj.getDouble("lat"), airportObj.getDouble("lng"))).icon(BitmapDescriptorFactory.fromView(textView))));
        }
        // The list is stored even when empty; an empty list does not block a later redraw because
        // the check above also tests isEmpty.
        allAirport.put(type, markers);
    }

    /**
     * Removes every polygon and label marker but keeps both lists, so showFlyRegion can refill
     * them.
     */
    private void removeFlyRegion() {
        if (null != allFlyRegion) {
            for (Polygon polygon : allFlyRegion) {
                polygon.remove();
            }
            allFlyRegion.clear();
        }
        if (null != allFlyPoint) {
            for (Marker marker : allFlyPoint) {
                marker.remove();
            }
            allFlyPoint.clear();
        }
        aMap.removecache();
    }

    private void showFlyRegion() {
        // Coordinates are latitude, longitude pairs, eight numbers for each quadrilateral.
        String regionStr = "35.2666666666667,118.9,35.3166666666667,119,35.2083333333333,119.183333333333,35.1583333333333,119.083333333333,35.5166666666667,118.733333333333,35.55,118.833333333333,35.3833333333333,118.916666666667,35.35,118.816666666667,35.8333333333333,118.716666666667,35.8333333333333,118.833333333333,35.65,118.833333333333,35.65,118.716666666667,36.1166666666667,118.716666666667,36.1166666666667,118.833333333333,35.9333333333333,118.833333333333,35.9333333333333,118.716666666667,36.1166666666667,118.95,36.1166666666667,119.066666666667,35.9333333333333,119.066666666667,35.9333333333333,118.95,36.1166666666667,119.183333333333,36.1166666666667,119.3,35.9333333333333,119.3,35.9333333333333,119.183333333333,35.8333333333333,119.2,35.8333333333333,119.316666666667,35.65,119.316666666667,35.65,119.2,35.5666666666667,119.383333333333,35.65,119.416666666667,35.55,119.6,35.4666666666667,119.566666666667,35.95,119.266666666667,35.95,119.566666666667,35.6666666666667,119.45,35.6666666666667,119.233333333333,35.1555555555556,119.3,35.1638888888889,119.375,35.1194444444444,119.355555555556,35.1083333333333,119.280555555556,35.125,119.025,35.15,119.241666666667,35.1,119.216666666667,35.0708333333333,119,35.8333333333333,118.3,35.8333333333333,118.6,35.5166666666667,118.6,35.5166666666667,118.3,36.1166666666667,118.308333333333,36.1166666666667,118.6,35.9333333333333,118.6,35.9333333333333,118.308333333333,35.4347222222222,119.069444444444,35.5111111111111,119.129166666667,35.4333333333333,119.272222222222,35.3583333333333,119.2125,35.3027777777778,119.315277777778,35.3777777777778,119.377777777778,35.2986111111111,119.520833333333,35.2236111111111,119.459722222222,35.0333333333333,119.4,35.0333333333333,119.6,34.9666666666667,119.533333333333,34.9666666666667,119.333333333333,35,119,35.0166666666667,119.233333333333,34.95,119.15,34.9333333333333,118.966666666667";
        String[] region = regionStr.split(",");

        if (null == allFlyRegion) {
            allFlyRegion = new ArrayList<>();
        } else {
            allFlyRegion.clear();
        }

        // Each group of eight values makes one four-corner polygon; any remainder not divisible by
        // eight is dropped.
        int region2Len = region.length / 8;
        for(int i = 0; i < region2Len; i++) {
            ArrayList<LatLng> latLons = new ArrayList<LatLng>(5);
            latLons.add(new LatLng(Double.parseDouble(region[i * 8 + 0]), Double.parseDouble(region[i * 8 + 1])));
            latLons.add(new LatLng(Double.parseDouble(region[i * 8 + 2]), Double.parseDouble(region[i * 8 + 3])));
            latLons.add(new LatLng(Double.parseDouble(region[i * 8 + 4]), Double.parseDouble(region[i * 8 + 5])));
            latLons.add(new LatLng(Double.parseDouble(region[i * 8 + 6]), Double.parseDouble(region[i * 8 + 7])));

            // 添加多边形
            Polygon polygon = aMap.addPolygon(new PolygonOptions().addAll(latLons).fillColor(Color.argb(0.25f, 0.61960787f, 0.7372549f, 0.8901961f)).strokeColor(Color.parseColor("#9EBCDF")).strokeWidth(2));
            allFlyRegion.add(polygon);
        }

        // Labels follow as name, latitude, longitude triples; a name may contain a space.
        String regionPoints = "ZA,35.1833333333333,119.2,ZB,35.3583333333333,118.975,ZC,35.9447222222222,118.849444444444,ZD,35.5111111111111,119.129166666667,ZF,35.4233333333333,119.338333333333,ZG,35.2986111111111,119.520833333333,ZH,35.2258333333333,119.310555555556,ZZ,35.1416666666667,118.948611111111,日照_DRZ,35.4055555555556,119.323611111111,P116,35.935,119.034444444444,P54,35.5688888888889,118.985833333333,P429 P02,35.0175,118.933611111111,临沂_VOR,35.0502777777778,118.4025";

        String[] regionPointArr = regionPoints.split(",");

        if (null == allFlyPoint) {
            allFlyPoint = new ArrayList<>();
        } else {
            allFlyPoint.clear();
        }

        // Each triple becomes a text marker with no anchor and no JSON tag, so onMarkerClick
        // ignores clicks on them.
        int regionPointLen = regionPointArr.length / 3;
        for (int i = 0; i < regionPointLen; i++) {
            TextView textView = new TextView(this);
            int index = i * 3;
            textView.setText(regionPointArr[index + 0]);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(13f);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 加粗
            Marker marker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(regionPointArr[index + 1]), Double.parseDouble(regionPointArr[index + 2]))).icon(BitmapDescriptorFactory.fromView(textView)));
            allFlyPoint.add(marker);
        }

    }

    /**
     * 请求权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions() {
        // Asks for every manifest permission not yet granted; results are only logged and the map
        // starts either way.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {

            @Override
            public void onGranted() {
                Logger.d("fyjApp", "All permissions have been granted");
            }

            @Override
            public void onDenied(String permission) {
                Logger.e("fyjApp", "Permission " + permission + " has been denied");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system's answer to PermissionsManager so the action registered in
        // requestPermissions is called.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        Logger.d("fyjApp", "onRequestPermissionsResult ");
    }

    // 设置
    public void goSetting(View v) {
        // The button is disabled only around the open call and re-enabled straight away; code 101
        // brings the result back to onActivityResult.
        v.setEnabled(false);
        open(SettingActivity.class, 101);
        v.setEnabled(true);
    }

    // 搜索
    public void goSearch(View v) {
        v.setEnabled(false);
        // Code 105 has no branch in onActivityResult, so returning from search changes nothing on
        // this screen.
        open(SearchActivity.class, 105);
        v.setEnabled(true);
    }

    public void rightClick(View v) {
        v.setEnabled(false);
        // Code 104 makes onActivityResult centre the camera on the selected aircraft.
        open(FlyMachineActivity.class, 104);
        v.setEnabled(true);
    }

    public void rightSecClick(View v) {
    }

    // 地图范围
    public void goCoverage(View v) {
        v.setEnabled(false);
        // Code 100 makes onActivityResult rebuild the layers.
        open(CoverageActivity.class, 100);
        v.setEnabled(true);
    }

    // 飞机详细信息
    public void showFlyDetail(View v) {
        v.setEnabled(false);
        // Uses the open variant that takes a key and a boolean instead of a request code.
        open(FlyDetailActivity.class, "flyDetailFromMap", true);
        v.setEnabled(true);
    }

    // 关闭详细信息显示
    public void closeFlyDetail(View v) {
        // The close button stays disabled until initMapFlyDetailView shows the panel again.
        v.setEnabled(false);
        findViewById(R.id.fly_detail_view).setVisibility(View.GONE);
        initLine(null);

        // initMarker(null, id) only swaps the old selection back to its normal icon, so the id
        // must still be set when passed; the reset to 0 comes after.
        initMarker(null, FyjApp.getMapAirplaneId());
        FyjApp.setMapAirplaneId(0);
    }

    /**
     * Returns {width, height, name}, where the sizes are base pixels scaled later by initMapMarker
     * and initMarker.
     */
    private Object[] getFlySvgName(JSONObject airPlaneInfo) {
        String flySvgName = "Generic";
        Object[] flySvgSizeAndName = new Object[3];
        // getIntValue gives 0 for missing fields, so an aircraft with none of them set falls
        // through to Generic at 35 by 35.
        int wtc = airPlaneInfo.getIntValue("WTC");
        int engType = airPlaneInfo.getIntValue("EngType"); // 引擎种类标志
        int engMount = airPlaneInfo.getIntValue("engMount"); // 引擎位置标志
        int species = airPlaneInfo.getIntValue("Species");
        String planeType = airPlaneInfo.getString("Type");
        JSONArray engineArr = airPlaneInfo.getJSONArray("Engines");
        int engineCount = 0;
        if (null != engineArr) {
            engineCount = engineArr.size();
        }
        // Checks run top to bottom and the first match wins, so species and type codes override
        // the weight-class rules below.
        if (species == 7) {
            flySvgName = "GroundVehicle"; // 地面车辆
            flySvgSizeAndName[0] = 26;
            flySvgSizeAndName[1] = 24;
        } else if (species == 8) {
            flySvgName = "Tower"; // 塔
            flySvgSizeAndName[0] = 20;
            flySvgSizeAndName[1] = 20;
        } else if (species == 4) { // 直升机
            flySvgName = "Helicopter";
            flySvgSizeAndName[0] = 32;
            flySvgSizeAndName[1] = 32;
        } else if (StringUtils.equals(planeType, "BALL")) { // 热气球
            flySvgName = "Balloon";
            flySvgSizeAndName[0] = 20;
            flySvgSizeAndName[1] = 25;
        } else if (StringUtils.equals(planeType, "GLID")) { // 滑翔机
            flySvgName = "TypeGLID";
            flySvgSizeAndName[0] = 60;
            flySvgSizeAndName[1] = 60;
        } else if (StringUtils.equals(planeType, "A388")) { // A380
            flySvgName = "TypeA380";
            flySvgSizeAndName[0] = 60;
            flySvgSizeAndName[1] = 60;
        } else if (StringUtils.equals(planeType, "E6") || (StringUtils.isNotBlank(planeType) && planeType.length() == 4 && planeType.startsWith("A34"))) { // A340
            flySvgName = "TypeA340";
            flySvgSizeAndName[0] = 60;
            flySvgSizeAndName[1] = 60;
        } else if (wtc == 1 && engType != 3 && null != engineArr && engineArr.size() == 1) { // 轻型单引擎
            flySvgName = "Light1Prop";
            flySvgSizeAndName[0] = 32;
            flySvgSizeAndName[1] = 32;
        } else if (wtc == 1 && engType != 3) { // 轻型双引擎
            flySvgName = "Light2Prop";
            flySvgSizeAndName[0] = 36;
            flySvgSizeAndName[1] = 36;
        } else if (engType == 3 && (wtc == 1 || wtc == 2 && engMount == 1)) { // 小型喷气式
            flySvgName = "TypeGLFx";
            flySvgSizeAndName[0] = 40;
            flySvgSizeAndName[1] = 40;
        } else if (wtc == 2 && engineCount == 4 && engType == 3) { // 中型4喷气式引擎
            flySvgName = "Medium4Jet";
            flySvgSizeAndName[0] = 40;
            flySvgSizeAndName[1] = 40;
        } else if (wtc == 2 && engineCount != 4 && engType == 3) { // 中型两个以上喷气式引擎
            flySvgName = "Medium2Jet";
            flySvgSizeAndName[0] = 40;
            flySvgSizeAndName[1] = 40;
        } else if (wtc == 2 && engineCount != 4) { // 中型两个涡轮螺旋引擎
            flySvgName = "Medium2TurboProp";
            flySvgSizeAndName[0] = 40;
            flySvgSizeAndName[1] = 40;
        } else if (wtc == 3 && engineCount == 4) { // 大型4喷气式引擎
            flySvgName = "Heavy4Jet";
            flySvgSizeAndName[0] = 60;
            flySvgSizeAndName[1] = 60;
        } else if (wtc == 3 && engineCount != 4) { // 大型两个以上喷气式引擎
            flySvgName = "Heavy2Jet";
            flySvgSizeAndName[0] = 57;
            flySvgSizeAndName[1] = 57;
        } else if (engineCount == 4 && engType == 2) { // 4螺旋桨引擎
            flySvgName = "TurboProp";
            flySvgSizeAndName[0] = 40;
            flySvgSizeAndName[1] = 40;
        } else {
            flySvgName = "Generic";
            flySvgSizeAndName[0] = 35;
            flySvgSizeAndName[1] = 35;
        }
        flySvgSizeAndName[2] = flySvgName;
        return flySvgSizeAndName;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Airport and region markers carry no tag, so a click on them is consumed with no effect;
        // returning true also stops the map's default click handling.
        Object object = marker.getObject();
        if (null == object) {
            return true;
        }
        if (!(object instanceof JSONObject)) {
            return true;
        }
        JSONObject markerObject = (JSONObject) object;
        // Clicking the aircraft that is already selected does nothing.
        if (markerObject.getInteger("Id") == FyjApp.getMapAirplaneId()) {
            return true;
        }
        // The previous id must be passed before setMapAirplaneId overwrites it, or the old
        // marker keeps the selected icon.
        initMarker(markerObject, FyjApp.getMapAirplaneId()); // 更新marker样式
        FyjApp.setMapAirplaneId(markerObject.getInteger("Id"));

        // Panel and track are refreshed after the new id is stored, because initMapFlyDetailView
        // looks the aircraft up by that id.
        initMapFlyDetailView();
        initLine(markerObject);
        return true;
    }

    /**
     * Removes the clicked aircraft's marker and re-adds it with the _00 icon, then does the same
     * for oldFlyId with the _FF icon; with a null clickAcObj only the second part runs.
     */
    private void initMarker(JSONObject clickAcObj, int oldFlyId) {
        if (null == allAirPlaneMarker || allAirPlaneMarker.isEmpty()) {
            return;
        }
        // Same scale rule as initMapMarker; keeping them equal makes the cache keys match, so
        // icons are not rendered again at another size.
        float screenScale = aMap.getCameraPosition().zoom / 10;
        if ((int)aMap.getCameraPosition().zoom == 8) {
            screenScale = 0.85f;
        }
        if ((int)aMap.getCameraPosition().zoom > 8) {
            screenScale = 1.0f;
        }
        if (screenScale > 1) {
            screenScale = 1;
        }
        // 点击飞机marker特殊标识
        for (Marker marker:allAirPlaneMarker) {
            // Every marker in this list carries a JSONObject tag, set wherever it was added.
            JSONObject markerObj = (JSONObject) marker.getObject();
            if (null != clickAcObj && Objects.equals(markerObj.getInteger("Id"), clickAcObj.getInteger("Id"))) {
                Logger.i("fyjApp", "clickId is " + markerObj.getInteger("Id"));
                marker.remove();
                // The loop breaks right after removing, before the for-each iterator advances over
                // the changed list.
                allAirPlaneMarker.remove(marker);
                break;
            }
        }
        if (null != clickAcObj) {
            Object[] flySvgSizeAndName = getFlySvgName(clickAcObj);
            String svgName = String.format("file:///android_asset/%s_00.svg", flySvgSizeAndName[2]);
            // A cache hit adds the marker at once; otherwise Glide renders the icon and the marker
            // is appended in its callback.
            if (allBitmapDescriptor.containsKey(svgName + clickAcObj.get("Trak") + screenScale)) {
                BitmapDescriptor bitmapDescriptor = allBitmapDescriptor.get(svgName + clickAcObj.get("Trak") + screenScale);
                Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(clickAcObj.getDouble("Lat"), clickAcObj.getDouble("Long"))).icon(bitmapDescriptor));
                marker.setObject(clickAcObj);
                allAirPlaneMarker.add(marker);
            } else {
                ImageView imageView = new ImageView(this);
                if (null != clickAcObj.get("Trak")) {
                    imageView.setRotation(clickAcObj.getFloat("Trak"));
                }
                imageView.setLayoutParams(new LinearLayout.LayoutParams((int) (2.5 * (int) flySvgSizeAndName[0] * screenScale), (int) (2.5 * (int) flySvgSizeAndName[1] * screenScale)));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                float scaleF = screenScale;
                Glide.with(FyjApp.INSTANCE).load(svgName)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                imageView.setImageDrawable(resource);
                                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(imageView);
                                Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(clickAcObj.getDouble("Lat"), clickAcObj.getDouble("Long"))).icon(bitmapDescriptor));
                                allBitmapDescriptor.put(svgName + clickAcObj.get("Trak") + scaleF, bitmapDescriptor);
                                marker.setObject(clickAcObj);
                                allAirPlaneMarker.add(marker);
                                return false;
                            }

                            // 返回值：这个事件是否被消费掉了
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        }).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
            }
        }
        // 由飞机marker变形状
        JSONObject oldAcObj = null;
        // oldAcObj is reset on every non-match, so after the loop it is non-null only when a
        // marker with oldFlyId was found and removed.
        for (Marker marker:allAirPlaneMarker) {
            oldAcObj = (JSONObject) marker.getObject();
            if (oldAcObj.getInteger("Id") == oldFlyId) {
                Logger.i("fyjApp", "oldFlyId is " + oldFlyId);
                marker.remove();
                allAirPlaneMarker.remove(marker);
                break;
            } else {
                oldAcObj = null;
            }
        }
        if (null != oldAcObj) {
            Object[] oldFlySvgSizeAndName = getFlySvgName(oldAcObj);
            String oldSvgName = String.format("file:///android_asset/%s_FF.svg", oldFlySvgSizeAndName[2]);
            if (allBitmapDescriptor.containsKey(oldSvgName + oldAcObj.get("Trak") + screenScale)) {
                BitmapDescriptor bitmapDescriptor = allBitmapDescriptor.get(oldSvgName + oldAcObj.get("Trak") + screenScale);
                Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(oldAcObj.getDouble("Lat"), oldAcObj.getDouble("Long"))).icon(bitmapDescriptor));
                marker.setObject(oldAcObj);
                allAirPlaneMarker.add(marker);
            } else {
                ImageView imageView = new ImageView(this);
                if (null != oldAcObj.get("Trak")) {
                    imageView.setRotation(oldAcObj.getFloat("Trak"));
                }
                imageView.setLayoutParams(new LinearLayout.LayoutParams((int) (2.5 * (int) oldFlySvgSizeAndName[0] * screenScale), (int) (2.5 * (int) oldFlySvgSizeAndName[1] * screenScale)));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Copied into a final local because oldAcObj is reassigned in the loop and so
                // cannot be captured by the callback.
                JSONObject tmpoldAcObj = oldAcObj;
                float scaleF = screenScale;
                Glide.with(FyjApp.INSTANCE).load(oldSvgName)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                imageView.setImageDrawable(resource);
                                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(imageView);
                                Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(tmpoldAcObj.getDouble("Lat"), tmpoldAcObj.getDouble("Long"))).icon(bitmapDescriptor));
                                allBitmapDescriptor.put(oldSvgName + tmpoldAcObj.get("Trak") + scaleF, bitmapDescriptor);
                                marker.setObject(tmpoldAcObj);
                                allAirPlaneMarker.add(marker);
                                return false;
                            }

                            // 返回值：这个事件是否被消费掉了
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        }).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
            }
        }
    }

    /**
     * Every camera stop rebuilds all aircraft markers from the last reply, so icon size follows
     * the new zoom.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (null != FyjApp.dataJson) {
            initMapMarker(FyjApp.dataJson.getJSONArray("acList"));
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Returning false means this callback handles nothing, leaving any message to the Handler's
     * own handleMessage.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
