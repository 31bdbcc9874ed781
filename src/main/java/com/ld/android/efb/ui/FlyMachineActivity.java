/*
 * Lists the aircraft of the shared feed reply, one row for each aircraft that matches, showing its
 * callsign, registration and type. refresh rebuilds the adapter and the list of shown aircraft
 * together, so a tapped row's position finds its aircraft. refresh runs at start and on each
 * message 1000 to the handler published in FyjApp. Subclasses narrow the rows by overriding
 * matches.
 */
package com.ld.android.efb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ld.android.efb.FyjApp;
import com.ld.android.efb.util.StringUtils;
import com.ld.android.fyj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The aircraft of the last feed reply, one row each. Picking one makes it the map's pick and
 * returns RESULT_OK.
 */
public class FlyMachineActivity extends BaseActivity implements Handler.Callback, AdapterView.OnItemClickListener {
    // The aircraft of the rows, in the same order.
    private final List<JSONObject> shown = new ArrayList<>();
    /**
     * Holds the row texts in the same order as shown.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.fly_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // MainActivity sends message 1000 here after each feed reply.
        FyjApp.updateDataHandler = new Handler(Looper.getMainLooper(), this);
        // Fills the list from whatever reply is already in FyjApp.dataJson, before the next update
        // arrives.
        refresh();
    }

    /** Whether an aircraft gets a row: here each does. */
    protected boolean matches(JSONObject acObj) {
        // Subclasses override this. It is called during onCreate's first refresh, before a
        // subclass has set its own fields.
        return true;
    }

    protected void refresh() {
        // Both lists are cleared together so they keep the same length and order.
        shown.clear();
        adapter.clear();
        JSONArray acList = null == FyjApp.dataJson ? null : FyjApp.dataJson.getJSONArray("acList");
        for (int i = 0, len = null == acList ? 0 : acList.size(); i < len; i++) {
            JSONObject acObj = acList.getJSONObject(i);
            if (!matches(acObj)) {
                continue;
            }
            StringBuilder row = new StringBuilder();
            // Each non-blank value is followed by two spaces, and the final trim removes the
            // trailing pair. For example, Call "CES123", a blank Reg and Type "A320" give "CES123
            // A320". A row with all three blank is an empty string.
            for (String key : new String[]{"Call", "Reg", "Type"}) {
                if (StringUtils.isNotBlank(acObj.getString(key))) {
                    row.append(acObj.getString(key)).append("  ");
                }
            }
            shown.add(acObj);
            adapter.add(row.toString().trim());
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (1000 != message.what) {
            return false;
        }
        refresh();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes shown, which matches the adapter rows. getIntValue reads a missing
        // Id as 0.
        FyjApp.setMapAirplaneId(shown.get(position).getIntValue("Id"));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SearchActivity inherits this, so closing either screen clears the one shared handler
        // field.
        FyjApp.updateDataHandler = null;
    }
}
