package com.ld.android.efb;

import android.app.Application;
import android.graphics.Color;
import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class FyjApp extends Application {
    public static FyjApp INSTANCE;

    // The last reply of the aircraft feed, read by the map and by the list, search and detail screens.
    public static JSONObject dataJson;
    public static JSONArray airports;

    // The handlers of the open list and detail screens: message 1000 tells them to re-read dataJson.
    public static Handler updateDataHandler;
    public static Handler updateDetailDataHandler;

    // The Id of the aircraft picked on the map, 0 for none.
    private static int mapAirplaneId;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
    }

    public static int getMapAirplaneId() {
        return mapAirplaneId;
    }

    public static void setMapAirplaneId(int id) {
        mapAirplaneId = id;
    }

    /**
     * The track colour for an altitude in feet: the hue runs from red on the ground to violet at
     * 40000 ft and above.
     */
    public static int color4altitude(int altitude) {
        float ratio = Math.max(0, Math.min(altitude, 40000)) / 40000f;
        return Color.HSVToColor(new float[]{ratio * 270, 1f, 0.9f});
    }
}
