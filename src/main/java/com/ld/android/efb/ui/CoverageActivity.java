package com.ld.android.efb.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.fyj.R;

/**
 * The map's layer switches. Each switch's tag in the layout is the store key it sets, and a
 * change is saved at once.
 */
public class CoverageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private SharedStore appShareStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coverage);
        appShareStore = ShareStoreManager.getInstance(this.getApplicationContext()).getAppShareStore();
        ViewGroup switches = findViewById(R.id.coverage_switches);
        for (int i = 0; i < switches.getChildCount(); i++) {
            Switch layerSwitch = (Switch) switches.getChildAt(i);
            layerSwitch.setChecked(appShareStore.getBoolean((String) layerSwitch.getTag(), false));
            layerSwitch.setOnCheckedChangeListener(this);
        }
        // However the screen is left, MainActivity redraws its layers.
        setResult(RESULT_OK);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        appShareStore.putBoolean((String) buttonView.getTag(), isChecked);
    }
}
