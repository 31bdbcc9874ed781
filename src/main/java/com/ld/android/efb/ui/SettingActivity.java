/*
 * Edits three feed settings in the app store: the hideOverRangeAircraft switch, the custom source
 * type text and a numeric source Id. onCreate fills the fields from the store, defaulting to
 * false, "0" and 0. save writes all three only when the Id parses, then returns RESULT_OK and
 * closes.
 */
package com.ld.android.efb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.efb.util.StringUtils;
import com.ld.android.fyj.R;

/** The feed's settings; saving them returns RESULT_OK. */
public class SettingActivity extends BaseActivity {
    private SharedStore appShareStore;
    private Switch hideOverRangeSw;
    private EditText customSourceEt;
    private EditText sourceIdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        appShareStore = ShareStoreManager.getInstance(this.getApplicationContext()).getAppShareStore();
        hideOverRangeSw = findViewById(R.id.hide_over_range_sw);
        customSourceEt = findViewById(R.id.custom_source_et);
        sourceIdEt = findViewById(R.id.source_id_et);
        hideOverRangeSw.setChecked(appShareStore.getBoolean("hideOverRangeAircraft", false));
        customSourceEt.setText(appShareStore.getString("customDataSourceType", "0"));
        sourceIdEt.setText(String.valueOf(appShareStore.getInt("customDataSourceId", 0)));
    }

    // 保存
    public void save(View v) {
        // This is checked before anything is written, so a bad Id leaves every stored setting
        // unchanged.
        int sourceId;
        try {
            // parseInt rejects blank, non-numeric or out-of-range text, such as "12a" or
            // "3000000000". The screen then stays open with a toast.
            sourceId = Integer.parseInt(sourceIdEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            toast("请输入数据源编号");
            return;
        }
        // A blank custom source means none, which the feed request reads as "0".
        String customSource = customSourceEt.getText().toString().trim();
        // Each put applies on its own. The three run only after the Id has parsed.
        appShareStore.putBoolean("hideOverRangeAircraft", hideOverRangeSw.isChecked());
        appShareStore.putString("customDataSourceType", StringUtils.isBlank(customSource) ? "0" : customSource);
        appShareStore.putInt("customDataSourceId", sourceId);
        // RESULT_OK is set only on a successful save; leaving by back gives the caller no OK.
        setResult(RESULT_OK);
        finish();
    }
}
