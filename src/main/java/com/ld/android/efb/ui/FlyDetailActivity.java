package com.ld.android.efb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ld.android.efb.FyjApp;
import com.ld.android.fyj.R;

import java.util.Map;

/** Every plain field of the aircraft picked on the map, one line each; its track is left out. */
public class FlyDetailActivity extends BaseActivity implements Handler.Callback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_detail);
        // MainActivity sends message 1000 here after each feed reply.
        FyjApp.updateDetailDataHandler = new Handler(Looper.getMainLooper(), this);
        showDetail();
    }

    /**
     * Called at start and on every message 1000, so the text always reflects the latest dataJson
     * and map pick.
     */
    private void showDetail() {
        StringBuilder text = new StringBuilder();
        // A null reply or a missing acList gives zero rounds, which leaves the text view empty.
        JSONArray acList = null == FyjApp.dataJson ? null : FyjApp.dataJson.getJSONArray("acList");
        for (int i = 0, len = null == acList ? 0 : acList.size(); i < len; i++) {
            JSONObject acObj = acList.getJSONObject(i);
            // Only entries whose Id equals the current map pick are written out.
            if (FyjApp.getMapAirplaneId() != acObj.getIntValue("Id")) {
                continue;
            }
            for (Map.Entry<String, Object> field : acObj.entrySet()) {
                // Array values such as the track are skipped. Every other value, a nested object
                // included, is printed with its string form.
                if (!(field.getValue() instanceof JSONArray)) {
                    text.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
                }
            }
        }
        ((TextView) findViewById(R.id.fly_detail_tv)).setText(text);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false for any other code leaves the message to the Handler's own handling.
        if (1000 != message.what) {
            return false;
        }
        showDetail();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the published handler so MainActivity stops sending updates to a screen that is
        // gone.
        FyjApp.updateDetailDataHandler = null;
    }
}
